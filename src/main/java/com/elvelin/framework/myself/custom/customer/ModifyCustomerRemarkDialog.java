/*
 * Dialog for editing a customer remark. newInstance puts the starting text in the arguments and
 * keeps the save callback in a field. The view is filled from the arguments, and save passes the
 * trimmed text to the callback before closing. A clear button empties the field and is visible
 * only while there is text.
 */
package com.elvelin.framework.myself.custom.customer;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selberix.rms.R;

import app.base.AppDialogFragment;
import app.util.AppUtil;

public class ModifyCustomerRemarkDialog extends AppDialogFragment {
    /**
     * Held only in a field, not in the arguments, so a dialog that the system recreates has no
     * listener, and save then just dismisses.
     */
    public OnSaveListener listener;
    @BindView(R.id.et)
    public EditText et;
    @BindView(R.id.clear)
    public View clear;

    public interface OnSaveListener {
        void onSave(String newVal);
    }

    public static ModifyCustomerRemarkDialog newInstance(String val, OnSaveListener listener) {
        Bundle args = new Bundle();
        // The value may be null, in which case the field starts empty.
        args.putString("data", val);
        ModifyCustomerRemarkDialog fragment = new ModifyCustomerRemarkDialog();
        fragment.listener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.clear)
    public void clear() {
        // Setting null empties the field, and the text watcher then hides the button.
        et.setText(null);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.modify_customer_remark, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The watcher is added before the text is set, so a prefilled value shows the clear button
        // at once.
        addTextWatcher();
        initData();
    }

    public void addTextWatcher() {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // show the clear button only while there is text
                if (s.toString().length() > 0) {
                    clear.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the button's space, so the text field does not shift.
                    clear.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void initData() {
        et.setText(getArguments().getString("data"));
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // Width is 0.8 of the first value from AppUtil.getScreenSize(), so 1080 gives 864; the
        // height wraps the content.
        window.setLayout((int) (AppUtil.getScreenSize()[0] * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @OnClick
    public void onFinish() {
        dismiss();
    }

    @OnClick
    public void save() {
        // Without a listener the dialog still closes and the text is discarded.
        if (listener != null) {
            listener.onSave(et.getText().toString().trim());
        }
        dismiss();
    }
}
