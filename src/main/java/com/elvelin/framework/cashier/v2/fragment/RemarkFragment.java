/*
 * Bottom dialog for editing a free-text remark. newInstance places the current remark in the
 * arguments. onViewCreated puts that text in the input, moves the cursor to its end and focuses it
 * with the keyboard forced visible. confirm dismisses and then passes the trimmed text to the
 * listener; cancel dismisses without a callback.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selberix.rms.R;

import app.dialog.BottomDialog2;

/**
 * 填写备注
 */
public class RemarkFragment extends BottomDialog2 {

    @BindView(R.id.input)
    public EditText input;

    public static RemarkFragment newInstance(String remark) {

        RemarkFragment fragment = new RemarkFragment();

        Bundle bundle = new Bundle();
        bundle.putString("remark", remark);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Not kept in the arguments, so after re-creation it stays null until set again, and confirm
     * then only dismisses.
     */
    public OnConfirmListener confirmListener;

    public void setOnConfirmListener(OnConfirmListener confirmListener) {

        this.confirmListener = confirmListener;
    }

    @OnClick(R.id.cancel)
    public void cancel() {

        dismiss();
    }

    @OnClick(R.id.confirm)
    public void confirm() {

        dismiss();

        if (confirmListener != null) {
            // Text that is only whitespace is still delivered, as an empty string.
            confirmListener.onConfirm(input.getText().toString().trim());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        setupWindow();
        // Touching outside the dialog does not close it, so the remark is not lost by a stray tap.
        getDialog().setCanceledOnTouchOutside(false);

        View view = inflater.inflate(R.layout.fragment_dialog_cashier_v2_remark, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Installed before requestFocus, so the initial focus below already forces the keyboard
        // open.
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if (hasFocus) {
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();

        // A null remark leaves the input empty. The cursor is moved only for non-empty text, to
        // the position after the last character, for example 3 for "abc".
        String remark = getArguments().getString("remark");
        input.setText(remark);
        if (!TextUtils.isEmpty(remark)) {
            input.setSelection(remark.length());
        }
    }

    public interface OnConfirmListener {

        void onConfirm(String input);
    }
}
