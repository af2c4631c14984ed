/*
 * Binds the signed-in seller's Alipay account through two server round trips placed around the
 * Alipay SDK. requestAuthCode posts a get_alipay_account_auth request, and the auth string it
 * returns goes to AuthTask.authV2 on a new thread. That thread sends its result map back through
 * handler as message 2. Only a result status of 9000 together with a result code of 200 leads to
 * fetchUserInfo, which posts the auth code with get_alipay_userinfo and, on success, notifies the
 * listener. The context must be a SuperActivity, because every dialog and toast call casts it; the
 * seller is read from UserEntityStore once, at construction.
 */
package com.elvelin.framework.http.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.alipay.sdk.app.AuthTask;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.pay.alipay.AuthResult;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import java.util.Map;

public class AlipayAuthTask {
    public Context context;
    public UserEntity user;
    public OnAlipayAuthListener listener;

    /**
     * The user is loaded once here, so both requests send the seller id as it was when the task
     * was created.
     */
    public AlipayAuthTask(Context context, OnAlipayAuthListener listener) {
        this.context = context;
        user = UserEntityStore.loadUserEntity();
        this.listener = listener;
    }

    public void requestAuthCode() {
        ((SuperActivity) context).showProgressDialog(R.string.loading);
        final JsonObject object = new JsonObject();
        object.addProperty("RealnameAction", "get_alipay_account_auth");
        object.addProperty("seller_id", user.getSeller_id());
        // handleAuthResponse closes the loading dialog as its first step, so the dialog also
        // closes when a later step throws; the catch then shows the generic request error toast.
        AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.REALNAME_ACTION_URL, ApiConstants.SERVER_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String responseString, Throwable e) {
                try {
                    handleAuthResponse(responseString);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    ((SuperActivity) context).showToast(R.string.requesterror);
                }
            }
        });
    }

    private void handleAuthResponse(String responseString) throws Exception {
        ((SuperActivity) context).hideProgressDialog();
        final StringResponse response = JsonUtils.fromJson(responseString, StringResponse.class);
        // This check fails on a null parse, an empty Code or a non-success result. The server
        // Message is shown when one is present; otherwise the generic error string is shown.
        if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
            if (response != null && !TextUtils.isEmpty(response.Message)) {
                ((SuperActivity) context).showToast(response.Message);
            } else {
                ((SuperActivity) context).showToast(R.string.requesterror);
            }
            return;
        }
        // Each backslash in the returned auth string becomes an ampersand before the string goes
        // to the SDK, so a\b becomes a&b. A null Data throws here, and the caller's catch shows
        // the request error toast.
        final String authInfo = response.Data.replace("\\", "&");
        // The Alipay SDK call blocks, so it runs off the main thread and posts its result to the handler
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                AuthTask authTask = new AuthTask((SuperActivity) context);
                // This call blocks until the Alipay flow ends and then returns its outcome as a
                // string map, which is why it runs on its own thread.
                Map<String, String> result = authTask.authV2(authInfo, true);
                Message msg = new Message();
                // Code 2 is the only what value the handler acts on; it ignores all other
                // messages.
                msg.what = 2;
                msg.obj = result;
                AlipayAuthTask.this.handler.sendMessage(msg);
            }
        };
        new Thread(authRunnable).start();
    }

    /**
     * The handler is built with no Looper argument, so it binds to the Looper of the thread that
     * constructs this task, and that thread must have one. The SDK result is therefore handled on
     * that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                // Both values must match, status 9000 and result code 200. Any other combination
                // shows the failure toast and ends the flow without a second request.
                if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    fetchUserInfo(authResult.getAuthCode());
                } else {
                    ((SuperActivity) context).showToast("支付宝授权失败");
                }
            }
        }
    };

    /**
     * Sends the auth code from the SDK result with the same seller id. Unlike requestAuthCode, an
     * exception inside this callback is only logged, so no error toast appears.
     */
    public final void fetchUserInfo(String authCode) {
        ((SuperActivity) context).showProgressDialog(R.string.loading);
        final JsonObject object = new JsonObject();
        object.addProperty("RealnameAction", "get_alipay_userinfo");
        object.addProperty("seller_id", user.getSeller_id());
        object.addProperty("auth_code", authCode);
        AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.REALNAME_ACTION_URL, ApiConstants.SERVER_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String responseString, Throwable e) {
                try {
                    handleUserInfoResponse(responseString);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    private void handleUserInfoResponse(String responseString) throws Exception {
        ((SuperActivity) context).hideProgressDialog();
        // The response is parsed as plain BaseResponse, because only Code, Message and the success
        // check are read.
        BaseResponse response = JsonUtils.fromJson(responseString, BaseResponse.class);
        if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
            if (response != null && !TextUtils.isEmpty(response.Message)) {
                ((SuperActivity) context).showToast(response.Message);
            } else {
                ((SuperActivity) context).showToast(R.string.requesterror);
            }
            return;
        }
        ((SuperActivity) context).showToast("绑定成功");
        // The listener is optional; when none is set, the success toast is the only sign that
        // binding finished.
        if (listener != null) {
            listener.onAuthSuccess();
        }
    }

    /**
     * onAuthSuccess is called only after the second server call reports success.
     */
    public interface OnAlipayAuthListener {
        void onAuthSuccess();
    }
}
