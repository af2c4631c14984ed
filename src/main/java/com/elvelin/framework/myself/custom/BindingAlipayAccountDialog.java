/*
 * Dialog fragment that collects an Alipay account and a real name and posts them to the API to
 * bind them to the current seller. onViewCreated loads the stored user and wires both inputs to
 * updateConfirmButton, which only restyles the confirm button. A confirm click checks both inputs,
 * then bindAlipayAccount sends the request asynchronously. On a success code it toasts, notifies
 * the optional listener and dismisses; otherwise it toasts the server message or a data error.
 */
package com.elvelin.framework.myself.custom;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UserEntityStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定支付宝账户弹框
 */

public class BindingAlipayAccountDialog extends AppCompatDialogFragment implements View.OnClickListener {

    /**
     * Loaded in onViewCreated; its seller_id is sent with the bind request.
     */
    public UserEntity userEntity;
    public EditText alipayAccountInput;
    public EditText realnameInput;
    public Button confirmButton;
    public OnConfirmClickListener confirmListener;

    public static BindingAlipayAccountDialog newInstance() {
        return new BindingAlipayAccountDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog is not cancelable, so back presses and outside touches leave it open; only
        // the close button or a successful bind dismisses it.
        setCancelable(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        // Inflating with a null parent means the root's XML layout params are not applied by the
        // inflater.
        return inflater.inflate(R.layout.dialog_binding_alipay_account, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userEntity = UserEntityStore.loadUserEntity();
        alipayAccountInput = view.findViewById(R.id.alipay_account_input);
        realnameInput = view.findViewById(R.id.realname_input);
        confirmButton = view.findViewById(R.id.confirm_button);
        // beforeTextChanged still sees the old text, so the onTextChanged call is the one that
        // reflects the edit.
        alipayAccountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                updateConfirmButton();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The name field refreshes only in onTextChanged, after its text has changed.
        realnameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        view.findViewById(R.id.close_dialog).setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Only changes the button's look: yellow with black text when both fields are non-empty, grey
     * with white text otherwise. For example, an account filled in with an empty name gives grey.
     * The button stays clickable either way, so onClick checks the inputs again. It runs only on
     * edits, so the button keeps its layout style until the first keystroke.
     */
    public final void updateConfirmButton() {
        String alipayAccount = alipayAccountInput.getText().toString();
        String realname = realnameInput.getText().toString();
        if (StringUtils.isNotEmpty(alipayAccount) && StringUtils.isNotEmpty(realname)) {
            confirmButton.setBackgroundResource(R.drawable.shape_rectangle_corner22_yellow_custom4);
            confirmButton.setTextColor(getResources().getColor(R.color.black_custom4));
        } else {
            confirmButton.setBackgroundResource(R.drawable.shape_rectangle_corner22_888e99);
            confirmButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_dialog:
                dismiss();
                break;
            case R.id.confirm_button:
                // The account is checked before the name, so with both empty only the account
                // prompt is shown.
                if (StringUtils.isEmpty(alipayAccountInput.getText().toString())) {
                    ToastUtils.showMessage("请输入支付宝账号");
                    return;
                }
                if (StringUtils.isEmpty(realnameInput.getText().toString())) {
                    ToastUtils.showMessage("请输入真实姓名");
                    return;
                }
                bindAlipayAccount(alipayAccountInput.getText().toString(), realnameInput.getText().toString());
                break;
        }
    }

    /**
     * Builds a JSON body with sellerAction add_withdrawal_alipay, the seller id, the account and
     * the name, then posts it with the API url and key. The outcome arrives later in onResponse,
     * so the dialog stays open meanwhile.
     */
    public final void bindAlipayAccount(String alipayAccount, String name) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sellerAction", "add_withdrawal_alipay");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("alipay_account", alipayAccount);
            jsonObject.put("name", name);
            String content = jsonObject.toString();
            AsyncHttpUtils.getInstance().post2(content, ApiConstants.apiUrl, ApiConstants.apiKey,
                    new AsyncHttpUtils.OnResponseListener() {

                        public final void handleResponse(String content) {
                            try {
                                if (content != null) {
                                    JSONObject jsonObject = new JSONObject(content);
                                    // getString throws if "Code" or "Message" is missing; the
                                    // catch below then shows the generic data error toast.
                                    String code = jsonObject.getString("Code");
                                    String message = jsonObject.getString("Message");
                                    // Only code 0000 counts as success. The listener is called
                                    // before dismiss, while the fragment is still attached.
                                    if (code.equals("0000")) {
                                        ToastUtils.showMessage("绑定成功！");
                                        if (confirmListener != null) {
                                            confirmListener.onBindSucess();
                                        }
                                        dismiss();
                                    } else {
                                        ToastUtils.showMessage(message);
                                    }
                                } else {
                                    // A null body shows the generic data error toast.
                                    ToastUtils.showToastResource(R.string.dataerr);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showToastResource(R.string.dataerr);
                            }
                        }

                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            try {
                                handleResponse(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setConfirmListener(OnConfirmClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Callback for the host. onBindSucess is called here after a successful bind, before the
     * dialog dismisses.
     */
    public interface OnConfirmClickListener {

        void onBindClick(String alipayAccount, String realname);

        void onBindSucess();
    }

}
