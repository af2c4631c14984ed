/*
 * Shows a dialog with no title, an image chosen by the type argument and two buttons. Cancel and
 * confirm each call their listener if one is set and then dismiss the dialog. The listeners are
 * plain fields, so after the system recreates the fragment they are null and the buttons only
 * dismiss, while type survives because it lives in the arguments Bundle.
 */
package app.punchcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.elvelin.framework.listener.OnCancelListener;
import com.elvelin.framework.listener.OnConfirmListener;
import com.selberix.rms.R;

import app.base.AppDialogFragment;

public class PunchCardDialog extends AppDialogFragment {
    public OnConfirmListener confirmListener;
    public OnCancelListener cancelListener;

    public static PunchCardDialog newInstance(int type) {
        PunchCardDialog dialog = new PunchCardDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before content is added to the window, so it is
        // done here before the layout is returned; the transparent background lets the layout's
        // own shape show.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        return inflater.inflate(R.layout.fragment_dialog_punchcard, null);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imgType = view.findViewById(R.id.img_type);
        // Only 1 maps to pic_shangban; 0 or any other value, including a missing argument that
        // reads as 0, shows pic_xiaban.
        int res = getArguments().getInt("type") == 1 ? R.drawable.pic_shangban : R.drawable.pic_xiaban;
        imgType.setImageResource(res);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null)
                    cancelListener.onCancel();
                dismiss();
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null)
                    confirmListener.onConfirm();
                dismiss();
            }
        });
    }
}
