/*
 * Shows a title-less dialog with one text message and a confirm button that only dismisses it. The
 * text goes into the fragment's arguments through newInstance, and onViewCreated reads it back.
 * Because it lives in the arguments, it is restored when the fragment is recreated.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selberix.rms.R;

import app.base.AppDialogFragment;

public class TextDialogFragment extends AppDialogFragment {

    /**
     * Use this factory rather than the constructor, because onViewCreated reads the "text"
     * argument and getArguments returns null on an instance built without it.
     */
    public static TextDialogFragment newInstance(String text) {
        TextDialogFragment dialogFragment = new TextDialogFragment();
        Bundle args = new Bundle();
        args.putString("text", text);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must come before the dialog's content is set; the window background is swapped for a
        // transparent drawable so that the inflated layout draws the visible frame.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        return inflater.inflate(R.layout.fragment_dialog_text, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView txt = view.findViewById(R.id.txt);
        // A missing "text" key yields null, which shows an empty TextView.
        txt.setText(getArguments().getString("text"));

        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
