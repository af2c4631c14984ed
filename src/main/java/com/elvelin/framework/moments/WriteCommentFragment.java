/*
 * Shows a bottom-anchored dialog with one text field for writing a comment. newInstance packs a
 * moment, an optional comment and a hint into the arguments, and onViewCreated reads them back
 * under the same keys. onCreate sets the theme, and onCreateView and onStart size and pin the
 * window. The keyboard is forced open when the dialog shows and hidden in onDismiss. The send
 * button is enabled only while the trimmed text is non-empty. Pressing it dismisses the dialog
 * and, if sendListener is set, hands it both entities and the trimmed text.
 */
package com.elvelin.framework.moments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elvelin.framework.moments.entity.CommentEntity;
import com.elvelin.framework.moments.entity.MomentsEntity;
import com.selberix.rms.R;

import app.base.AppDialogFragment;
import app.util.AppUtil;

public class WriteCommentFragment extends AppDialogFragment {
    /**
     * Receives the send callback; when it is null, pressing send only dismisses the dialog.
     */
    public onSendListener sendListener;

    public static WriteCommentFragment newInstance(MomentsEntity commentsEntity, CommentEntity commentEntity, String str) {
        WriteCommentFragment writeCommentFragment = new WriteCommentFragment();
        Bundle bundle = new Bundle();
        // Both entities travel as Serializable, so their classes must serialize. These keys must
        // match the ones read in onViewCreated.
        bundle.putSerializable("momentsEntity", commentsEntity);
        bundle.putSerializable("commentEntity", commentEntity);
        bundle.putString("hintStr", str);
        writeCommentFragment.setArguments(bundle);
        return writeCommentFragment;
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        getDialog().getWindow().getAttributes().alpha = 1.0f;
    }

    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Style 0 is STYLE_NORMAL. setStyle has to run here, before the dialog is built, for the
        // theme to apply.
        setStyle(0, R.style.AppTheme_Dialog_Bottom_Translate);
    }

    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard opens together with the dialog.
        getDialog().getWindow().setSoftInputMode(5);
        View inflate = layoutInflater.inflate(R.layout.moments_dialog_write_comment, null);
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 80 is Gravity.BOTTOM, which pins the dialog to the lower edge of the screen.
        attributes.gravity = 80;
        window.setAttributes(attributes);
        return inflate;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        // Hides the keyboard that the soft input mode forced open, before the dialog goes away.
        AppUtil.hideKeyboard(getActivity());
        super.onDismiss(dialogInterface);
    }

    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the full width and
            // its height follows the content.
            dialog.getWindow().setLayout(-1, -2);
        }
    }

    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        MomentsEntity commentsEntity = (MomentsEntity) getArguments().getSerializable("momentsEntity");
        final CommentEntity commentEntity = (CommentEntity) getArguments().getSerializable("commentEntity");
        String string = getArguments().getString("hintStr");
        final EditText editText = view.findViewById(R.id.input);
        final TextView textView = view.findViewById(R.id.send);
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                // Trimming keeps whitespace-only input from enabling send. Until the first edit,
                // the button keeps the enabled state given in its layout.
                textView.setEnabled(!TextUtils.isEmpty(editable.toString().trim()));
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Dismiss runs first. The listener still holds editText, so its text can still be
                // read for the callback.
                WriteCommentFragment.this.dismiss();
                if (WriteCommentFragment.getSendListener(WriteCommentFragment.this) != null) {
                    WriteCommentFragment.getSendListener(WriteCommentFragment.this).onSend(commentsEntity, commentEntity, editText.getText().toString().trim());
                }
            }
        });
        editText.setHint(string);
        editText.requestFocus();
    }

    public interface onSendListener {
        void onSend(MomentsEntity commentsEntity, CommentEntity commentEntity, String str);
    }

    public static  onSendListener getSendListener(WriteCommentFragment writeCommentFragment) {
        return writeCommentFragment.sendListener;
    }

    public void setSendListener(onSendListener sendListener) {
        this.sendListener = sendListener;
    }
}
