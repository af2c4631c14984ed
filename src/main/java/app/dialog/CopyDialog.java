/*
 * Builds a dialog with a title, a body text and one button whose label the caller chooses. The
 * three strings travel in the fragment arguments, so they survive the fragment being recreated.
 * Tapping the button copies the body text to the clipboard, shows a short "copied" toast and
 * closes the dialog.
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

import com.selberix.rms.R;

import app.base.AppDialogFragment;
import app.util.AppUtil;
import app.util.ToastUtils;

/** Shows a long text (an error report) that the user can copy to the clipboard with one button. */
public class CopyDialog extends AppDialogFragment {

    /**
     * Only the arguments Bundle carries the strings; any of them may be null, and the matching
     * view then shows nothing.
     */
    public static CopyDialog newInstance(String title, String text, String copy) {
        CopyDialog dialog = new CopyDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("text", text);
        args.putString("copy", copy);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog gets its content, so it is
        // requested here, before inflating; with the transparent background, only the layout's own
        // card shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.fragment_dialog_copy, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Falls back to an empty Bundle, so a dialog built without newInstance shows blank views
        // instead of failing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // Read once and captured as final, so the click listener copies exactly the text that is
        // shown.
        final String text = args.getString("text");
        ((TextView) view.findViewById(R.id.title)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.text)).setText(text);
        TextView copy = view.findViewById(R.id.copy);
        copy.setText(args.getString("copy"));
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.copyToClipboard(text);
                ToastUtils.showMessage("已复制");
                dismiss();
            }
        });
    }
}
