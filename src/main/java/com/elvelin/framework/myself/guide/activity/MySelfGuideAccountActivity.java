/*
 * Shows the seller's withdrawal and authorization channels as one row per channel and lets the
 * user authorize WeChat or Alipay, or remove an existing authorization. Both onCreate and
 * onNewIntent go through BindWX. Without a "WCode" extra it just reloads the account list; with
 * one, it exchanges the code and then reloads with fromAuth set. get_seller_accountbase rebuilds
 * the rows from the zftype list, then marks the bound ones. A tap on a bound row leads through
 * showDelDialog to add_Invalid_Account; a tap on any other row starts the matching channel's
 * authorization. When an authorization reload finds no Alipay account, the bind dialog appears,
 * and its confirm posts through addWithdrawalAlipay. Every request reads the seller id from
 * userEntity, which is loaded in onCreate.
 */
package com.elvelin.framework.myself.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.task.AlipayAuthTask;
import com.elvelin.framework.http.task.WechatAuthTask;
import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.custom.BindingAlipayAccountDialog;
import com.elvelin.framework.myself.guide.entry.GuideAccountEntity;
import com.elvelin.framework.myself.response.GuideAccountResponse;
import com.elvelin.framework.myself.response.WeixinPublicResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.dialog.ConfirmDialog;
import app.util.AppUtil;
import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.PackageInfoUtil;
import app.util.UserEntityStore;

import org.json.JSONException;
import org.json.JSONObject;

public class MySelfGuideAccountActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Container holding one row per channel. It is cleared and refilled on each successful reload,
     * and each row's tag is its channel code string.
     */
    private LinearLayout content;
    private TextView desc;
    private UserEntity userEntity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_guideaccount);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // The inflated view fills the whole action bar. DISPLAY_SHOW_CUSTOM then turns off the
        // other display options, so only this view shows.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(view, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        TextView title = findViewById(R.id.actionbar_title);
        title.setText(R.string.myset_cashaccound);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        content = findViewById(R.id.content);
        desc = findViewById(R.id.desc);

        // Loaded before BindWX because every request built afterwards reads seller_id from this
        // entity.
        userEntity = UserEntityStore.loadUserEntity();
        BindWX(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
        }

    }

    /**
     * An intent delivered to the running activity takes the same path, so an intent carrying
     * "WCode" triggers the token exchange without recreating the screen.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BindWX(intent);
    }


    /**
     * A missing or empty "WCode" leads to a plain reload with fromAuth false. Otherwise the code
     * goes to WechatAuthTask, and only its success callback reloads with fromAuth true.
     */
    private void BindWX(Intent intent) {
        String wCode = intent.getStringExtra("WCode");
        if (TextUtils.isEmpty(wCode)) {
            get_seller_accountbase(false);
            return;
        }
        new WechatAuthTask(this, new WechatAuthTask.OnWechatAuthListener() {
            @Override
            public void onAuthSuccess() {
                // Both requests start back to back and are not chained, so the popup and the list
                // refresh can finish in either order.
                get_seller_accountbase(true);
                get_weixin_public_url();
            }
        }).requestAccessToken(wCode);
    }


    //添加支付宝账号和姓名 公用接口
    private void addWithdrawalAlipay(String Account, String Name) {
        // Posts add_withdrawal_alipay with the account and name entered in the bind dialog. On
        // Code "0000" it reloads with fromAuth false, so the bind dialog is not offered again.
        try {
            showProgressDialog(R.string.loading);
            JSONObject Dto = new JSONObject();// 公用接口参数
            Dto.put("sellerAction", "add_withdrawal_alipay");// 接口名称
            Dto.put("seller_id", userEntity.getSeller_id());// 会员ID
            Dto.put("alipay_account", Account);// 支付宝账号
            Dto.put("name", Name);// 支付宝用户姓名
            String jsonString = Dto.toString();
            // This call goes to the withdrawal endpoint and tag; every other request in this class
            // uses the general API or WeChat endpoint.
            AsyncHttpUtils.getInstance().post2(jsonString, ApiConstants.WITHDRAWAL_URL, ApiConstants.WITHDRAWAL_TAG, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        // Exceptions thrown while handling the reply are logged here and go no
                        // further.
                        onWithdrawalAlipayResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The progress dialog is hidden before parsing, so it also closes when the reply
                // is null or malformed. A JSONException is logged and shows the same data error
                // as a null reply.
                private void onWithdrawalAlipayResponse(String result) {
                    hideProgressDialog();
                    try {
                        if (result != null) {
                            JSONObject responseData = new JSONObject(result);// 返回参数
                            // getString throws JSONException when Code or Message is absent, which
                            // leads to the dataerr toast below.
                            String Code = responseData.getString("Code");// 返回结果
                            String Message = responseData.getString("Message");// 返回信息
                            if (Code.equals("0000")) {
                                get_seller_accountbase(false);
                            } else {
                                showToast(Message);
                            }
                        } else {
                            showToast(R.string.dataerr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(R.string.dataerr);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Posts Add_Invalid_Account for the account id chosen in showDelDialog.
     */
    private void add_Invalid_Account(long accountId) {
        showProgressDialog(R.string.loading);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sellerAction", "Add_Invalid_Account");
        jsonObject.addProperty("seller_id", userEntity.seller_id);
        jsonObject.addProperty("id", accountId);

        AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.API_URL, ApiConstants.API_TAG, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                try {
                    onInvalidAccountResponse(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void onInvalidAccountResponse(String result) throws Exception {
                hideProgressDialog();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // Success needs a parsed reply with a non-empty Code that isSuccess accepts.
                // Failures show the server Message, or requesterror when there is none.
                if (baseResponse != null && !TextUtils.isEmpty(baseResponse.Code) && baseResponse.isSuccess()) {
                    // Sent before the reload because fromAuth is false there, so the reload itself
                    // broadcasts nothing.
                    sendBroadcast(new Intent("com.selberix.rms.ACTION_BIND_REFRESH"));
                    get_seller_accountbase(false);
                } else {
                    if (baseResponse != null && !TextUtils.isEmpty(baseResponse.Message)) {
                        showToast(baseResponse.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
            }
        });

    }


    /**
     * fromAuth is true only after an authorization succeeded. It makes the reply broadcast
     * ACTION_BIND_REFRESH, and it lets the Alipay bind dialog appear when no Alipay account
     * exists.
     */
    private void get_seller_accountbase(final boolean fromAuth) {
        showProgressDialog(R.string.loading);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sellerAction", "get_seller_accountbase");
        jsonObject.addProperty("seller_id", userEntity.getSeller_id());
        AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.API_URL, ApiConstants.API_TAG, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                try {
                    onAccountBaseResponse(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void onAccountBaseResponse(String result) throws Exception {
                // The progress dialog is hidden and the broadcast sent before parsing, so both
                // happen whether or not the reply succeeds.
                hideProgressDialog();
                if (fromAuth) {
                    sendBroadcast(new Intent("com.selberix.rms.ACTION_BIND_REFRESH"));
                }
                final GuideAccountResponse accountResponse = JsonUtils.fromJson(result, GuideAccountResponse.class);
                if (accountResponse != null && !TextUtils.isEmpty(accountResponse.Code) && accountResponse.isSuccess()) {

                    // An empty zftype returns early and leaves the previous rows as they were; the
                    // Alipay bind dialog is not offered either.
                    if (TextUtils.isEmpty(accountResponse.Data.zftype)) {
                        return;
                    }
                    // For example, "3,2" builds a WeChat row and then an Alipay row, while ",,"
                    // splits into zero pieces and returns below.
                    String[] pays = accountResponse.Data.zftype.split(",");
                    if (pays == null || pays.length == 0) {
                        return;
                    }

                    // Clearing first keeps repeated reloads from stacking duplicate rows.
                    content.removeAllViews();

                    for (final String pay : pays) {
                        // The row is inflated before the empty check, so for "3,,2" the middle
                        // piece inflates a view that is then dropped.
                        View item = getLayoutInflater().inflate(R.layout.activity_myself_guideaccount_item, null);
                        if (TextUtils.isEmpty(pay)) {
                            continue;
                        }
                        // The raw code string is stored so the binding loop below can match it
                        // against String.valueOf(Type).
                        item.setTag(pay);
                        // Codes other than "3" and "2" keep the layout's default logo, and tapping
                        // one that is not bound does nothing.
                        if (pay.equals("3")) {
                            ((ImageView) item.findViewById(R.id.logo)).setImageResource(R.drawable.wechat_committed_140px);
                        } else if (pay.equals("2")) {
                            ((ImageView) item.findViewById(R.id.logo)).setImageResource(R.drawable.alipay_committed_140px);
                        }
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 已授权的渠道点击后提示解除授权
                                if (item.findViewById(R.id.state).getTag() != null && item.findViewById(R.id.state).getTag() instanceof GuideAccountEntity) {
                                    GuideAccountEntity tag = (GuideAccountEntity) item.findViewById(R.id.state).getTag();
                                    if (tag != null) {
                                        // A WeChat account with Data.wx equal to 0 ignores taps;
                                        // the binding loop also hides its arrow.
                                        if (tag.Type == 3 && accountResponse.Data.wx == 0) {
                                            return;
                                        }
                                        showDelDialog(tag.Id);
                                    }
                                    // Returning here keeps a bound row from starting a new
                                    // authorization.
                                    return;
                                }

                                if (pay.equals("3")) {// 微信授权
                                    // Without the WeChat app installed, the request would have
                                    // nowhere to go, so the user gets a toast instead.
                                    if (!PackageInfoUtil.isPackageInstalled("com.tencent.mm")) {
                                        showToast(R.string.noweixin);
                                        return;
                                    }
                                    SendAuth.Req req = new SendAuth.Req();
                                    req.scope = "snsapi_userinfo";
                                    // The activity's class name travels in the request's state
                                    // field.
                                    req.state = MySelfGuideAccountActivity.class.getName();
                                    MaisidiApplication.getInstance().api.sendReq(req);
                                } else if (pay.equals("2")) {// 支付宝授权
                                    new AlipayAuthTask(MySelfGuideAccountActivity.this, new AlipayAuthTask.OnAlipayAuthListener() {
                                        @Override
                                        public void onAuthSuccess() {
                                            // Unlike the WeChat path in BindWX, Alipay success
                                            // only reloads and does not fetch the public-account
                                            // popup data.
                                            get_seller_accountbase(true);
                                        }
                                    }).requestAuthCode();
                                }
                            }
                        });
                        content.addView(item);
                    }


                    // Becomes true if any returned account has Type 2 (Alipay). Together with
                    // fromAuth, it decides whether to offer the bind dialog.
                    boolean zhifubao = false;
                    for (GuideAccountEntity guideAccountEntity : accountResponse.Data.acount) {
                        if (guideAccountEntity.Type == 2) {
                            zhifubao = true;
                        }
                        // Each account marks the first row whose tag equals its Type and then
                        // breaks. Accounts with no matching row are ignored, and a later account
                        // of the same type overwrites the row's fields.
                        for (int n = 0; n < content.getChildCount(); n++) {
                            View item = content.getChildAt(n);
                            TextView type = item.findViewById(R.id.type);
                            TextView name = item.findViewById(R.id.name);
                            TextView bind_time = item.findViewById(R.id.bind_time);
                            TextView state = item.findViewById(R.id.state);
                            ImageView arrow = item.findViewById(R.id.arrow);

                            String bindType = (String) item.getTag();
                            String tag = String.valueOf(guideAccountEntity.Type);
                            if (tag.equals(bindType)) {
                                type.setText(guideAccountEntity.Type == 2 ? "支付宝" : "微信");
                                name.setText(AppUtil.decodePercentString(guideAccountEntity.name));
                                String bang_time_str = guideAccountEntity.bind_time;
                                // Parses the text between the first "(" and the last ")", so
                                // "Date(123)" gives 123. Without parentheses, substring throws,
                                // ending this handler, and the exception is logged by onResponse.
                                Long time = Long.valueOf(bang_time_str.substring(bang_time_str.indexOf("(") + 1, guideAccountEntity.bind_time.lastIndexOf(")")));
                                bind_time.setText("授权日期: " + DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", time));

                                // Storing the entity here is what switches the row's click handler
                                // to the unbind branch.
                                state.setTag(guideAccountEntity);
                                state.setText("已授权");
                                state.setTextColor(getResources().getColor(R.color.orange_red));

                                if (guideAccountEntity.Type == 3 && accountResponse.Data.wx == 0) {
                                    arrow.setVisibility(View.INVISIBLE);
                                } else {
                                    arrow.setVisibility(View.VISIBLE);
                                }
                                break;
                            }
                        }
                    }
                    // Reached only after a successful reply with non-empty zftype, so an empty
                    // channel list never prompts for Alipay binding.
                    if (!zhifubao && fromAuth) {
                        showBindAlipayAccountDialog();
                    }
                } else {
                    if (accountResponse != null && !TextUtils.isEmpty(accountResponse.Message)) {
                        showToast(accountResponse.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
            }
        });

    }

    private void showBindAlipayAccountDialog() {
        // The listener is attached right after show. Confirm posts the entered account and name,
        // and onBindSucess reloads without fromAuth.
        final BindingAlipayAccountDialog f = BindingAlipayAccountDialog.newInstance();
        f.show(getSupportFragmentManager(), BindingAlipayAccountDialog.class.getName());
        f.setConfirmListener(new BindingAlipayAccountDialog.OnConfirmClickListener() {
            @Override
            public void onBindClick(String card, String name) {
                addWithdrawalAlipay(card, name);
            }

            @Override
            public void onBindSucess() {
                get_seller_accountbase(false);
            }
        });
    }

    private void showDelDialog(final long accountId) {
        // Only the confirm action is wired, and it unbinds the account id captured here.
        final ConfirmDialog f = ConfirmDialog.newInstance("提示", "您是否要解除渠道授权？", "解除授权", "取消");
        f.setConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                add_Invalid_Account(accountId);
            }
        });
        f.show(getSupportFragmentManager(), ConfirmDialog.class.getName());
    }


    /**
     * Requests the WeChat public-account data with checkcode_type "7". Only an is_attention of 0
     * opens NewWXPopupWindow centered on R.id.main, and no progress dialog is shown for this
     * request.
     */
    public void get_weixin_public_url() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("RealnameAction", "get_weixin_public_url");
        jsonObject.addProperty("seller_id", userEntity.getSeller_id());
        jsonObject.addProperty("checkcode_type", "7");

        AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.WEIXIN_URL, ApiConstants.WEIXIN_TAG, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                try {
                    handleResponse(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void handleResponse(String result) {
                WeixinPublicResponse response = JsonUtils.fromJson(result, WeixinPublicResponse.class);

                if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                    if (response.Data.is_attention == 0) {
                        NewWXPopupWindow wXPopupWindow = new NewWXPopupWindow(MySelfGuideAccountActivity.this, response.Data, getString(R.string.wx_gjz_tx));
                        wXPopupWindow.showAtLocation((View) findViewById(R.id.main),
                                Gravity.CENTER, 0, 0);
                    }
                } else {
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }

            }
        });
    }
}
