/*
 * Shows a bottom share dialog that does no sharing itself. Each of the three share buttons reports
 * a numeric code to the registered OnShareListener and then closes the dialog. The caller must
 * call setShareListener before a tap for the code to reach anything; with no listener a tap only
 * dismisses. The click wiring comes from the matching _ViewBinding class, which ButterKnife.bind
 * creates in onCreateView.
 */
package com.elvelin.framework.weapon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selberix.rms.R;

import app.base.AppDialogFragment;

public class BottomDetailShareDialogFragment extends AppDialogFragment {

    public OnShareListener shareListener;

    public void setShareListener(OnShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The transparent window background means only the inflated layout draws, not the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View v = inflater.inflate(R.layout.fragment_dialog_weapon_bottom_detail_share, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is not cancelable, so back presses and outside taps do nothing; only cancel
        // or a share button closes it.
        setCancelable(false);
        setStyle(0, R.style.AppTheme);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick
    public void cancel() {
        dismiss();
    }

    @OnClick
    public void llyt_share_wechat() {
        if (shareListener != null) {
            shareListener.onShare(1);
        }
        dismiss();
    }

    @OnClick
    public void llyt_share_timeline() {
        if (shareListener != null) {
            shareListener.onShare(2);
        }
        dismiss();
    }

    @OnClick
    public void llyt_share_save() {
        if (shareListener != null) {
            shareListener.onShare(3);
        }
        dismiss();
    }

    /**
     * Receives 1, 2 or 3 for the wechat, timeline and save buttons respectively.
     */
    public interface OnShareListener {
        void onShare(int type);
    }
}
