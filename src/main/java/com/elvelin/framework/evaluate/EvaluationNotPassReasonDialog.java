/*
 * Bottom sheet where the user types a reason of up to 200 characters and confirms it. Each text
 * change recolors the confirm button according to whether any text is present. Confirm rejects
 * empty text with a toast. Otherwise it passes the text to the host activity, if that activity
 * implements ConfirmListener, and closes the sheet. The close button only dismisses.
 */
package com.elvelin.framework.evaluate;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selberix.rms.R;

import app.util.StringUtils;
import app.util.ToastUtils;
import app.common.ui.SimpleTextWatcher;

public class EvaluationNotPassReasonDialog extends BottomSheetDialogFragment {

    @BindView(R.id.content) public EditText content;
    @BindView(R.id.count) public TextView count;
    @BindView(R.id.confirm) public TextView confirm;

    /**
     * Button background tints, read in setupViews before the first updateConfirmButton call needs
     * them.
     */
    public int enabledColor, disabledColor;
    public ConfirmListener confirmListener;

    public interface ConfirmListener {

        void onFilledNotPassReason(String reason);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity becomes the listener only if it implements ConfirmListener; otherwise
        // the typed reason is dropped on confirm.
        if (getActivity() instanceof ConfirmListener) {
            confirmListener = (ConfirmListener) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_evaluation_not_pass_reason, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setupViews();
    }

    public void setupViews() {
        enabledColor = ContextCompat.getColor(getContext(), R.color.yellow_custom4);
        disabledColor = ContextCompat.getColor(getContext(), R.color.gray_custom14);

        // The length filter truncates typed or pasted text beyond 200 characters instead of
        // refusing the whole edit.
        content.setFilters(new InputFilter[] {new InputFilter.LengthFilter(200)});
        content.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        });

        // This first call sets the button for the starting text, because the watcher fires only on
        // later changes.
        updateConfirmButton();
    }

    public final void updateConfirmButton() {
        boolean hasReasonContent = hasReason();
        // The color is only a cue: the button is never disabled, and confirm repeats the empty
        // check itself.
        confirm.setTextColor(hasReasonContent ? 0xFF191A1C : 0xFFFFFFFF);
        // SRC mode makes the tint replace the background drawable's colors instead of blending
        // with them.
        confirm.getBackground().setColorFilter(hasReasonContent ? enabledColor : disabledColor, PorterDuff.Mode.SRC);
    }

    public final boolean hasReason() {
        String reason = content.getText().toString();
        return !StringUtils.isEmpty(reason);
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        String reason = content.getText().toString();
        if (StringUtils.isEmpty(reason)) {
            ToastUtils.showMessage("请填写不通过原因说明");
            return;
        }

        // Without a listener the sheet still closes, so the reason is lost.
        if (confirmListener != null)
            confirmListener.onFilledNotPassReason(reason);
        dismiss();
    }
}
