/*
 * Shows a two-button dialog whose texts, cancelability and request code come from the arguments
 * set in newInstance. Button clicks go to the host through DialogListener, and the request code
 * tells apart several dialogs shown by one host. The confirm button dismisses the dialog itself.
 * The cancel button only reports the click and hands the dialog to the listener, which must close
 * it.
 */
package com.elvelin.framework.order.detail.take_by_self;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.selberix.rms.R;

import app.util.StringUtils;

public class TakeBySelfOrderDetailDialog extends AppCompatDialogFragment {

    public DialogListener listener;

    /**
     * Arguments go into a Bundle rather than fields, so the fragment framework restores them when
     * it recreates the dialog.
     */
    public static TakeBySelfOrderDetailDialog newInstance(String title,
                                                          String content,
                                                          boolean cancelable,
                                                          String cancel,
                                                          String confirm,
                                                          int reqCode) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putBoolean("cancelable", cancelable);
        args.putString("cancel", cancel);
        args.putString("confirm", confirm);
        args.putInt("reqCode", reqCode);
        TakeBySelfOrderDetailDialog dialog = new TakeBySelfOrderDetailDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host context that implements DialogListener is kept; otherwise listener stays
        // null and clicks skip the callback.
        if (context instanceof DialogListener) {
            this.listener = (DialogListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_take_by_self_order, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // A transparent window background replaces the default dialog frame, so only the inflated
        // layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        ((TextView) view.findViewById(butterknife.R.id.title)).setText(getArguments().getString("title"));
        ((TextView) view.findViewById(R.id.content)).setText(getArguments().getString("content"));
        TextView btn_left = (TextView) view.findViewById(R.id.btn_left);
        // With false, a back press or an outside tap does not close the dialog, which leaves the
        // buttons as the only way out.
        setCancelable(getArguments().getBoolean("cancelable"));
        String cancel = getArguments().getString("cancel");
        // the cancel button is shown only when a label for it was given
        if (StringUtils.isNotEmpty(cancel)) {
            btn_left.setText(cancel);
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This does not dismiss; the listener receives the dialog so it can close it.
                    if (listener != null) {
                        listener.onDialogCancle(TakeBySelfOrderDetailDialog.this, getArguments().getInt("reqCode"));
                    }
                }
            });
        } else {
            btn_left.setVisibility(View.GONE);
            // The view with id line is hidden together with the missing cancel button.
            view.findViewById(R.id.line).setVisibility(View.GONE);
        }
        TextView btn_right = (TextView) view.findViewById(R.id.btn_right);
        btn_right.setText(getArguments().getString("confirm"));
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogConfirm(
                            getArguments().getInt("reqCode"));
                }
                // Dismiss runs after the callback, and it runs even when no listener is set.
                dismiss();
            }
        });
    }

    /**
     * Both callbacks receive the reqCode that was passed to newInstance.
     */
    public interface DialogListener {
        void onDialogConfirm(int reqCode);

        void onDialogCancle(TakeBySelfOrderDetailDialog dialog, int reqCode);
    }
}
