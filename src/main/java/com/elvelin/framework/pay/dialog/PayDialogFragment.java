/*
 * Shows a dialog with no title, a transparent window background, and a confirm and a cancel
 * button, and it cannot be dismissed by back press or outside taps. Confirm only closes the
 * dialog, while cancel first calls the OnSelectListener and then closes it. Callers build it with
 * newInstance, then call setListener before the user can reach the cancel button, then show it.
 */
package com.elvelin.framework.pay.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;

import app.base.AppDialogFragment;

import com.selberix.rms.R;

public class PayDialogFragment extends AppDialogFragment {

    public OnSelectListener listener;

    public static PayDialogFragment newInstance() {
        PayDialogFragment fragment = new PayDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press and outside taps cannot close the dialog, so the two buttons are the only way
        // it closes.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is set, which is why
        // this runs at the start of view creation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        return inflater.inflate(R.layout.fragment_dialog_pay, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel path calls the listener without checking it, so setListener must have
                // been called before the user can tap cancel.
                listener.onCancel();
                dismiss();
            }
        });
    }

    public interface OnSelectListener{
        void onCancel();
    }
}
