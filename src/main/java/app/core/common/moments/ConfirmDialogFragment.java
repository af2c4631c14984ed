/*
 * Shows a cancel/confirm alert whose message is the title given to newInstance. The title travels
 * in the fragment arguments, so it survives the fragment being recreated. The listener is a plain
 * field that the caller sets.
 */
package app.core.common.moments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.elvelin.framework.listener.OnConfirmListener;
import com.selberix.rms.R;

/**
 * 朋友圈的确认对话框（删除动态、删除评论）：标题即提问，“确定”时回调 OnConfirmListener。
 */
public class ConfirmDialogFragment extends DialogFragment {

    public static final String KEY_TITLE = "title";

    /**
     * This is not kept across recreation. After the system rebuilds the fragment it is null until
     * setListener is called again, and a confirm then only closes the dialog.
     */
    public OnConfirmListener listener;

    public static ConfirmDialogFragment newInstance(String title) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments, as with a fragment made by the plain constructor rather than
        // newInstance, the alert shows no message.
        String title = getArguments() != null ? getArguments().getString(KEY_TITLE) : null;
        return new AlertDialog.Builder(requireContext())
                .setMessage(title)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .create();
    }
}
