package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elvelin.framework.listener.OnConfirmListener;
import com.selberix.rms.R;

import app.base.AppDialogFragment;

/**
 * A notice with one button: a title, a message and the button's text.
 */
public class OkDialog extends AppDialogFragment {

    private OnConfirmListener confirmListener;

    public static OkDialog newInstance(String title, String msg, String ok) {
        OkDialog dialog = new OkDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("msg", msg);
        bundle.putString("ok", ok);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        return inflater.inflate(R.layout.dialog_ok, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) view.findViewById(R.id.title)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.msg)).setText(args.getString("msg"));
        TextView ok = (TextView) view.findViewById(R.id.confirm);
        ok.setText(args.getString("ok"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) confirmListener.onConfirm();
            }
        });
    }
}
