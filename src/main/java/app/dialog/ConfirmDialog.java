package app.dialog;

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
 * A two-button confirm dialog: a title, a message, a confirm and a cancel button, and (with
 * newInstanceWithClose) a close button that dismisses it without calling either listener.
 * The texts travel in the arguments, so they survive recreation.
 */
public class ConfirmDialog extends AppDialogFragment {

    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;

    public static ConfirmDialog newInstance(String title, String msg, String confirm, String cancel) {
        return newInstanceWithClose(title, msg, confirm, cancel, false);
    }

    public static ConfirmDialog newInstanceWithClose(String title, String msg, String confirm, String cancel, boolean showClose) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("msg", msg);
        bundle.putString("confirm", confirm);
        bundle.putString("cancel", cancel);
        bundle.putBoolean("showClose", showClose);
        dialog.setArguments(bundle);
        return dialog;
    }

    /** The dialog with its default texts. */
    public static ConfirmDialog create() {
        return newInstance("提示", "确定要继续吗？", "确定", "取消");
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
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        return inflater.inflate(R.layout.dialog_confirm, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(args.getString("title"));
        title.setVisibility(TextUtils.isEmpty(args.getString("title")) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.msg)).setText(args.getString("msg"));
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        confirm.setText(args.getString("confirm"));
        cancel.setText(args.getString("cancel"));
        View close = view.findViewById(R.id.close);
        close.setVisibility(args.getBoolean("showClose") ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) confirmListener.onConfirm();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) cancelListener.onCancel();
            }
        });
    }
}
