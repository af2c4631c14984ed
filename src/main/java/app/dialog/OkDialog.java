/*
 * Shows a titled message with one button whose label comes from the caller. The texts ride in the
 * fragment arguments, while the confirm listener is a plain field set after creation. Tapping the
 * button dismisses the dialog first and then calls the listener, if one was set.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

/** One-button notice: title, message and a button that closes it and tells the listener. */
public class OkDialog extends AppDialogFragment {

    /**
     * Held only in memory, not in the arguments, so it is null again after the system recreates
     * the fragment; the button then just closes the dialog.
     */
    private OnConfirmListener confirmListener;

    public static OkDialog newInstance(String title, String message, String button) {
        OkDialog dialog = new OkDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("button", button);
        dialog.setArguments(args);
        return dialog;
    }

    public void setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A title-less window with a transparent background leaves only the layout's own shape on
        // screen; the feature is requested before inflating, while the dialog has no content yet.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.fragment_dialog_ok, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty Bundle keeps the views blank rather than failing when no arguments were set.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ((TextView) view.findViewById(R.id.title)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.message)).setText(args.getString("message"));
        TextView button = view.findViewById(R.id.confirm);
        button.setText(args.getString("button"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the callback, so a listener that opens another dialog or
                // leaves the screen does so while this one is already closing.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }
}
