/*
 * Shows a dialog fragment pinned to the bottom of the screen, with the keyboard forced open, and
 * reports the entered text through one callback field. onCreate picks the theme and onCreateView
 * adjusts the dialog window before inflating the layout. onStart stretches the window to full
 * width, and onViewCreated wires the input and the button. onDismiss hides the keyboard however
 * the dialog was closed.
 */
package com.elvelin.framework.article;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selberix.rms.R;

import app.base.AppDialogFragment;
import app.util.AppUtil;

/**
 * Bottom sheet for writing a comment on an article: an input and a send button, enabled only
 * while the input holds text. Send closes the sheet and hands the trimmed text to the listener.
 */
public class WriteCommentFragment extends AppDialogFragment {

    /**
     * May stay null; a send then only closes the dialog.
     */
    public onSendListener sendListener;

    public interface onSendListener {
        void onSend(String content);
    }

    public static WriteCommentFragment newInstance() {
        return new WriteCommentFragment();
    }

    public void setOnSendListener(onSendListener listener) {
        this.sendListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // setStyle has to run here, before DialogFragment builds its dialog, or the theme is not
        // applied.
        setStyle(STYLE_NORMAL, R.style.AppTheme_Dialog_Bottom_Translate);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        Window window = getDialog().getWindow();
        // Works with requestFocus in onViewCreated so that the keyboard opens together with the
        // sheet.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        getDialog().setCanceledOnTouchOutside(true);
        return inflater.inflate(R.layout.article_dialog_write_comment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The width is set once the dialog is shown: the window fills the screen width and is
            // only as tall as its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        final EditText input = view.findViewById(R.id.input);
        final TextView send = view.findViewById(R.id.send);
        // The button starts disabled, and only afterTextChanged turns it on.
        send.setEnabled(false);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace counts as empty, so "   " keeps the button disabled while " hi "
                // enables it.
                send.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read and trimmed before dismiss(), and the emptiness check below
                // repeats the button's rule.
                String content = input.getText().toString().trim();
                dismiss();
                if (sendListener != null && !content.isEmpty()) {
                    sendListener.onSend(content);
                }
            }
        });
        input.requestFocus();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal: after a send, a back press or a touch outside.
        AppUtil.hideKeyboard(getActivity());
        super.onDismiss(dialog);
    }
}
