/*
 * Shows a non-cancelable dialog that binds a card number to a mobile phone after SMS code
 * verification. The card number arrives in the arguments and is kept as the message view's tag,
 * where bindCard later reads it. Text watchers on the phone and code fields decide which buttons
 * are enabled. Tapping the code button starts a 60-second countdown and posts a send_code request,
 * and confirming posts bind_card with card, code and phone. A successful bind notifies the confirm
 * listener and closes the dialog; any failure only shows a toast and leaves the dialog open.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.listener.OnCancelListener;
import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.base.AppDialogFragment;
import app.util.JsonUtils;
import app.util.UserEntityStore;

/**
 * 绑定卡号对话框
 */
public class BindDialogFragment extends AppDialogFragment {
    @BindView(R.id.title)
    public TextView title;
    @BindView(com.selberix.rms.R.id.msg)
    public TextView msg;
    @BindView(com.selberix.rms.R.id.confirm)
    public TextView confirm;
    @BindView(com.selberix.rms.R.id.cancel)
    public TextView cancel;
    @BindView(com.selberix.rms.R.id.mobile)
    public EditText mobile;
    @BindView(com.selberix.rms.R.id.code)
    public EditText code;
    @BindView(com.selberix.rms.R.id.get_code)
    public TextView get_code;

    /**
     * Created once in onViewCreated and started by get_code; while it runs, the code field's tag
     * is true, which stops refreshGetCodeState from re-enabling the code button.
     */
    public CountDownTimer countDownTimer;//倒计时，60秒

    /**
     * Both listeners are optional: cancel fires on the cancel button, confirm only after the
     * server reports a successful bind.
     */
    public OnCancelListener cancelListener;
    public OnConfirmListener confirmListener;

    /**
     * Packs the four display strings into the arguments bundle so they survive fragment
     * re-creation; onViewCreated reads them back by the same keys.
     */
    public static BindDialogFragment newInstance(String title, String card, String confirm, String cancel) {
        BindDialogFragment fragment = new BindDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("card", card);
        args.putString("confirm", confirm);
        args.putString("cancel", cancel);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Runs the optional cancel listener, then closes the dialog; together with a successful bind,
     * this is one of the two places in this class that dismiss it.
     */
    @OnClick
    public void cancel() {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        dismiss();
    }

    /**
     * Confirming does not close the dialog itself; bindCard closes it only when the server reports
     * success.
     */
    @OnClick
    public void confirm() {
        bindCard();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back presses and touches outside the dialog do not close it.
        setCancelable(false);
        // Dropping the title and making the window background transparent lets the inflated layout
        // draw its own frame.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        View view = inflater.inflate(R.layout.fragment_dialog_cashier_v2_bind, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //绑定卡号
        String card = getArguments().getString("card");
        this.title.setText(getArguments().getString("title"));
        msg.setText(String.format(getString(R.string.cashier_v2_bind_card_dialog_msg), card));
        // The raw card number is kept as the tag because the displayed text is a formatted
        // message; bindCard reads it back from here.
        msg.setTag(card);
        this.confirm.setText(getArguments().getString("confirm"));
        this.cancel.setText(getArguments().getString("cancel"));
        //监听手机号输入
        if (mobileTextWatcher == null) {
            mobileTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    refreshGetCodeState();
                    refreshConfirmState();
                }
            };
        }
        // Removing before adding keeps a single registration if onViewCreated runs again with the
        // same watcher instance.
        mobile.removeTextChangedListener(mobileTextWatcher);
        mobile.addTextChangedListener(mobileTextWatcher);
        //监听验证码输入
        if (codeTextWatcher == null) {
            // The code field only affects the confirm button; the code button depends on the phone
            // alone.
            codeTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    refreshConfirmState();
                }
            };
        }
        code.removeTextChangedListener(codeTextWatcher);
        code.addTextChangedListener(codeTextWatcher);
        //获取验证码
        if (countDownTimer == null) {
            // Counts down 60 seconds in one-second ticks; for example, 45300 ms left shows 45,
            // because integer division drops the fraction.
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    get_code.setText(String.format(getString(R.string.cashier_v2_bind_card_dialog_code_again), String.valueOf(millisUntilFinished / 1000)));
                }

                @Override
                public void onFinish() {
                    get_code.setText(R.string.cashier_v2_bind_card_dialog_code);
                    // Clearing the flag before refreshing lets refreshGetCodeState re-enable the
                    // button if the phone still has 11 characters.
                    code.setTag(false);
                    refreshGetCodeState();
                }
            };
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops further ticks from writing to views that are being released.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Kept as fields so the same instances can be removed and re-added when the view is
     * re-created.
     */
    public TextWatcher mobileTextWatcher;
    public TextWatcher codeTextWatcher;

    @OnClick
    public void get_code() {
        // The button is disabled and the flag set before the timer starts, so phone edits during
        // the countdown cannot re-enable it; the countdown runs whether or not the request
        // succeeds.
        get_code.setEnabled(false);
        code.setTag(true);
        countDownTimer.start();
        sendCode(mobile.getText().toString().trim());
    }

    /**
     * 发送验证码
     */
    public final void sendCode(String mobile) {
        ((SuperActivity) getActivity()).showProgressDialog(R.string.loading);
        JsonObject obj = new JsonObject();
        obj.addProperty("RewardTaskAction", "send_code");
        obj.addProperty("mobile", mobile);
        // The seller id comes from the stored user entity; bindCard posts to the same reward-task
        // endpoint and differs only in action and fields.
        obj.addProperty("seller_id", UserEntityStore.loadUserEntity().getSeller_id());
        AsyncHttpUtils.getInstance().post2(obj.toString(), ApiConstants.REWARD_TASK_ACTION, ApiConstants.REWARD_TASK_URL,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        // Only the response body is read; status code and error are not consulted,
                        // and exceptions thrown while handling are printed rather than rethrown.
                        try {
                            handleSendCodeResponse(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public final void handleSendCodeResponse(String content) {
                        ((SuperActivity) getActivity()).hideProgressDialog();
                        StringResponse response = JsonUtils.fromJson(content, StringResponse.class);
                        // Success needs a parsed response, a non-empty Code and isSuccess(); then
                        // the server's Data text is shown, otherwise its Message, otherwise a
                        // generic request error.
                        if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                            ((SuperActivity) getActivity()).showToast(response.Data);
                        } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                            ((SuperActivity) getActivity()).showToast(response.Message);
                        } else {
                            ((SuperActivity) getActivity()).showToast(R.string.requesterror);
                        }
                    }
                });
    }

    /**
     * 绑定卡号
     */
    public final void bindCard() {
        ((SuperActivity) getActivity()).showProgressDialog(R.string.loading);
        JsonObject obj = new JsonObject();
        obj.addProperty("RewardTaskAction", "bind_card");
        // Falls back to an empty card code when the tag is missing or is not a String.
        String card = "";
        if (msg.getTag() != null && msg.getTag() instanceof String) {
            card = (String) msg.getTag();
        }
        obj.addProperty("card_code", card);
        obj.addProperty("check_code", code.getText().toString().trim());
        obj.addProperty("mobile", mobile.getText().toString().trim());
        AsyncHttpUtils.getInstance().post2(obj.toString(), ApiConstants.REWARD_TASK_ACTION, ApiConstants.REWARD_TASK_URL,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        try {
                            handleBindResponse(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public final void handleBindResponse(String content) {
                        ((SuperActivity) getActivity()).hideProgressDialog();
                        StringResponse response = JsonUtils.fromJson(content, StringResponse.class);
                        // Uses the same success test as sending a code; only on success is the
                        // listener notified and the dialog dismissed, so after a failure the
                        // entered phone and code stay in place for a retry.
                        if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                            ((SuperActivity) getActivity()).showToast(response.Data);
                            if (confirmListener != null) {
                                confirmListener.onConfirm();
                            }
                            dismiss();
                        } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                            ((SuperActivity) getActivity()).showToast(response.Message);
                        } else {
                            ((SuperActivity) getActivity()).showToast(R.string.requesterror);
                        }
                    }
                });
    }

    public final void refreshGetCodeState() {
        // Returns early while the countdown flag is true, leaving the button disabled; a null tag,
        // as before the first request, counts as not counting down.
        if (code.getTag() != null && (Boolean) code.getTag()) {
            return;
        }
        String phone = mobile.getText().toString().trim();
        // Only the length is checked: exactly 11 characters after trimming enables the button, and
        // 10 or 12 disable it.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            get_code.setEnabled(true);
        } else {
            get_code.setEnabled(false);
        }
    }

    public final void refreshConfirmState() {
        String phone = mobile.getText().toString().trim();
        String code = this.code.getText().toString().trim();
        // Confirm needs an 11-character phone and any non-empty code; unlike the code button, it
        // ignores the countdown flag.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11 &&
                !TextUtils.isEmpty(code)) {
            confirm.setEnabled(true);
        } else {
            confirm.setEnabled(false);
        }
    }
}
