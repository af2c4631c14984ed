/*
 * Lets the user choose a real-name verification route, card or Alipy, and runs the Alipy
 * authorization. onCreate shows a progress dialog and sends two independent POSTs to REALNAME_URL.
 * getRealName decides which routes are visible and saves their switch flags in preferences for
 * NewAlipyRealNameActivity, while getUpdateTaskAlipy stores the authInfo string that the Alipy
 * route needs. Tapping the Alipy route runs the SDK's AuthTask on a worker thread, and the result
 * reaches mHandler on the main thread. On success, getAlipyInfo exchanges the auth code for
 * account data, hands that data to NewAlipyRealNameActivity and closes this screen.
 */
package com.elvelin.framework.myself.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.NewRealNameResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.alipay.sdk.app.AuthTask;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.pay.alipay.AuthResult;

import app.util.JsonUtils;
import app.util.PackageInfoUtil;
import app.util.PrefsManager;
import app.util.UserEntityStore;

import java.util.Map;

import org.json.JSONObject;

public class NewRealNameActivity extends SuperActivity implements View.OnClickListener{

    private TextView card_txt,alipy_txt;
    private ImageView realName_status;
    private LinearLayout linear_zfb,linear_card;
    private int status;
    /**
     * Null until getUpdateTaskAlipy receives a "0000" code; while it is null or empty, taps on
     * linear_zfb do nothing.
     */
    private String authInfo;
    private UserEntity userEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.new_realname_layout);

        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().show();
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View actionbar = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
        actionbar.setBackgroundResource(R.drawable.dot_white_line_bottom);
        this.getSupportActionBar().setCustomView(actionbar,layout);
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView)this.findViewById(R.id.actionbar_title)).setText(R.string.realname);
        this.findViewById(R.id.actionbar_back).setOnClickListener(this);

        this.initView();
        this.initEvent();
        // Both request callbacks call hideProgressDialog, so the dialog comes down when the first
        // response arrives.
        this.showProgressDialog(R.string.loading);

        // The two requests run with no ordering between them, and no step waits for both to
        // finish.
        getRealName();
        getUpdateTaskAlipy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_back:
                finish();
                break;

            case R.id.linear_card:
                startActivity(new Intent(this,MySelfGuideRealCardActivity.class));
                // Unlike the Alipy route, this one leaves this screen open, so back returns here.
                break;

            case R.id.linear_zfb:
                if(!TextUtils.isEmpty(authInfo)){
                    // If the package is not installed, the popup below explains this and no thread
                    // is started.
                    boolean isInstall = PackageInfoUtil.isPackageInstalled("com.eg.android.AlipayGphone");
                    if(isInstall){
                        // authV2 waits while the user completes authorization, so it runs off the
                        // main thread. Its result map travels back as msg.obj, tagged with
                        // SDK_AUTH_FLAG.
                        final Runnable authRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // 构造AuthTask 对象
                                AuthTask authTask = new AuthTask(NewRealNameActivity.this);
                                // 调用授权接口，获取授权结果
                                Map<String, String> result = authTask.authV2(authInfo, true);

                                Message msg = new Message();
                                msg.what = SDK_AUTH_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread authThread = new Thread(authRunnable);
                        authThread.start();
                    }else
                        new NewAlipyPopupWindow(this, "认证失败，请检查是否安装支付宝").showAtLocation((View) findViewById(R.id.linear_realname_parent),Gravity.CENTER,0,0);
                }
                break;
        }
    }

    private void initEvent(){
        linear_zfb.setOnClickListener(this);
        linear_card.setOnClickListener(this);
    }

    private void initView(){
        // The seller_id for all three requests in this class comes from this loaded user.
        userEntity = UserEntityStore.loadUserEntity();
        card_txt = (TextView)findViewById(R.id.card_txt);
        alipy_txt = (TextView)findViewById(R.id.alipy_txt);
        realName_status = (ImageView) findViewById(R.id.realName_status);
        linear_zfb = (LinearLayout)findViewById(R.id.linear_zfb);
        linear_card = (LinearLayout)findViewById(R.id.linear_card);
        realName_status.setImageResource(R.drawable.smrz1);


    }

    private void getRealName() {
        try {
            JSONObject param = new JSONObject();
            // RealnameAction selects the server operation. The same endpoint serves
            // get_realname_way, get_alipay_account_auth and get_alipay_userinfo here.
            param.put("RealnameAction", "get_realname_way");
            param.put("seller_id", userEntity.getSeller_id());
            String data = param.toString();
            AsyncHttpUtils.getInstance().post2(data, ApiConstants.REALNAME_URL, ApiConstants.SERVER_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String body, Throwable exception) {
                    try {
                        NewRealNameActivity.this.hideProgressDialog();
                        if (body != null) {
                            NewRealNameResponse entity = JsonUtils.fromJson(body, NewRealNameResponse.class);
                            // A null Data list throws inside the try and is only printed, so both
                            // rows stay as the layout defines them.
                            if (entity != null && entity.Data.size() != 0) {
                                for (int i = 0; i < entity.Data.size(); i++) {
                                    // Attest_code 1 marks the Alipy row, and every other code is
                                    // treated as the card row. Example: an entry with Attest_code
                                    // 1, cutover_status 1 and attest_status 1 saves Alipy_ISSHOW
                                    // as "1", puts Attest_str on alipy_txt and shows linear_zfb.
                                    // With attest_status 0 the row is hidden, but the flag is
                                    // still saved.
                                    if (entity.Data.get(i).Attest_code == 1) {
                                        // Appending "" stores the number as a string, because
                                        // NewAlipyRealNameActivity reads it back with getString
                                        // and Integer.parseInt.
                                        PrefsManager.getInstance().putString2("Alipy_ISSHOW", entity.Data.get(i).cutover_status + "");
                                        if(entity.Data.get(i).attest_status==1){
                                            alipy_txt.setText(entity.Data.get(i).Attest_str);
                                            linear_zfb.setVisibility(View.VISIBLE);
                                        }else
                                            linear_zfb.setVisibility(View.GONE);

                                    } else {
                                        PrefsManager.getInstance().putString2("CARD_ISSHOW", entity.Data.get(i).cutover_status + "");
                                        if(entity.Data.get(i).attest_status==1){
                                            card_txt.setText(entity.Data.get(i).Attest_str);
                                            linear_card.setVisibility(View.VISIBLE);
                                        }else
                                            linear_card.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else {
                            showToast(R.string.dataerr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getUpdateTaskAlipy() {
        try {
            JSONObject param = new JSONObject();
            param.put("RealnameAction", "get_alipay_account_auth");
            param.put("seller_id", userEntity.getSeller_id());
            String data = param.toString();
            AsyncHttpUtils.getInstance().post2(data, ApiConstants.REALNAME_URL, ApiConstants.SERVER_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String body, Throwable exception) {
                    try {
                        NewRealNameActivity.this.hideProgressDialog();
                        if(body!=null){
                            JSONObject result = new JSONObject(body);
                            String Code = result.getString("Code");
                            String Message = result.getString("Message");
                            // Only the "0000" code stores authInfo. Any other code shows the
                            // server's Message and leaves authInfo unchanged.
                            if(Code.equals("0000")){
                                String Data = result.getString("Data");
                                // Each backslash in Data becomes an ampersand before the string is
                                // passed to authV2; for example x=1\y=2 becomes x=1&y=2.
                                authInfo = Data.replace("\\","&");
                            }else showToast(Message);
                        }else
                            showToast(R.string.dataerr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getAlipyInfo(String authCode) {
        try {
            JSONObject param = new JSONObject();
            param.put("RealnameAction", "get_alipay_userinfo");
            param.put("seller_id", userEntity.getSeller_id());
            // The code comes from an authorization that mHandler has already checked as
            // successful.
            param.put("auth_code", authCode);
            String data = param.toString();
            AsyncHttpUtils.getInstance().post2(data, ApiConstants.REALNAME_URL, ApiConstants.SERVER_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String body, Throwable exception) {
                    try {
                        NewRealNameActivity.this.hideProgressDialog();
                        if(body!=null){
                            JSONObject result = new JSONObject(body);
                            // Any non-null body is forwarded. Its Data value goes unchanged into
                            // the "Data" extra, and NewAlipyRealNameActivity decides success or
                            // failure from it. A body without Data throws JSONException, which is
                            // caught below with a dataerr toast, and this screen stays open.
                            startActivity(new Intent(NewRealNameActivity.this,NewAlipyRealNameActivity.class).putExtra("Status",status).putExtra("Data",result.getString("Data")));
                            finish();
                        }else
                            showToast(R.string.dataerr);
                    } catch (Exception e) {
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
     * Tags the message posted by the auth thread so handleMessage can pick it out; messages with
     * any other what value are ignored.
     */
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Built together with the activity on the main thread, so the no-argument Handler binds to the
     * main looper. handleMessage can therefore update views and start requests.
     */
    private android.os.Handler mHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(authResult.getResultStatus(), "9000") &&
                            TextUtils.equals(authResult.getResultCode(), "200")) {
                        // When the check fails nothing is shown, and the Alipy row stays tappable
                        // for another attempt.
                        getAlipyInfo(authResult.getAuthCode());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
