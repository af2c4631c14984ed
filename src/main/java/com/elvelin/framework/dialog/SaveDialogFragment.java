/*
 * A dialog showing one tappable text from its arguments. Tapping it dismisses the dialog and then
 * passes the tapped view to listener, if one is set.
 */
package com.elvelin.framework.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selberix.rms.R;

import app.base.AppDialogFragment;

public class SaveDialogFragment extends AppDialogFragment {


    public static SaveDialogFragment newInstance(String text) {
        SaveDialogFragment f = new SaveDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        f.setArguments(bundle);
        return f;
    }

    public OnClickListener listener;

    public interface OnClickListener {
        void onClick(View view);
    }

    public void setListener(OnClickListener l) {
        listener = l;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title bar is removed before the layout is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.fragment_dialog_save, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textView = view.findViewById(R.id.text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss is requested before the listener runs, so the listener should not expect
                // the dialog to still be showing.
                dismiss();
                if (listener != null) listener.onClick(v);
            }
        });
        textView.setText(getArguments().getString("text"));

    }
}
