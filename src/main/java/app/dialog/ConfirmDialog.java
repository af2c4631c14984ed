/*
 * Builds a question dialog from up to four texts and a close flag, all stored in the fragment
 * arguments. onCreateView inflates it in a title-less, transparent window, and onViewCreated fills
 * the texts and wires the buttons. The listeners are plain fields that the caller sets after
 * creating the dialog.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elvelin.framework.listener.OnCancelListener;
import com.elvelin.framework.listener.OnConfirmListener;
import com.selberix.rms.R;

import app.base.AppDialogFragment;

/**
 * Two-button question dialog: title, message, confirm and cancel texts (and, with close, an X
 * that only closes it). Either button closes the dialog and then tells its listener.
 */
public class ConfirmDialog extends AppDialogFragment {

    /**
     * These are kept outside the arguments, so a dialog the system recreates has no listeners
     * until they are set again; its buttons then only close it.
     */
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;

    public static ConfirmDialog newInstance(String title, String message, String confirm, String cancel) {
        return newInstanceWithClose(title, message, confirm, cancel, false);
    }

    /**
     * With close false the X is hidden, and newInstance always passes false.
     */
    public static ConfirmDialog newInstanceWithClose(String title, String message, String confirm, String cancel, boolean close) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("confirm", confirm);
        args.putString("cancel", cancel);
        args.putBoolean("close", close);
        dialog.setArguments(args);
        return dialog;
    }

    /** After a task is handed in: asks whether to go and see the red envelopes. */
    public static ConfirmDialog create() {
        // Fixed texts for the task-submitted case; callers attach the confirm listener themselves.
        return newInstance("提示", "任务已提交，是否前往查看我的红包？", "前往", "取消");
    }

    public void setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both calls need getDialog() to be non-null, so this fragment must be shown as a dialog.
        // Removing the title has to happen before the dialog's content view is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Replaces the default window background so only the inflated layout is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.fragment_dialog_confirm, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing argument bundle is treated as empty: the layout texts stay as they are and the
        // X is hidden.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        setText((TextView) view.findViewById(R.id.title), args.getString("title"));
        setText((TextView) view.findViewById(R.id.message), args.getString("message"));
        setText((TextView) view.findViewById(R.id.confirm), args.getString("confirm"));
        setText((TextView) view.findViewById(R.id.cancel), args.getString("cancel"));
        View close = view.findViewById(R.id.close);
        close.setVisibility(args.getBoolean("close") ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means a listener that opens another dialog or
                // screen does so while this one is already closing.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    private static void setText(TextView view, String text) {
        // Null or empty text leaves the layout's own text in place, so a caller can pass null for
        // any part it does not want to change.
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }
}
