/*
 * Runs a phone-number registration screen that also offers WeChat and QQ sign-in. Registration
 * goes in steps. CheckPhoneTask asks the seller server whether the number is free. reginGetTwoCode
 * and getCode then request an SMS code and lock the resend button for 60 seconds. RegisterTask
 * submits the hashed password with the code, and IxsaNia and SetInfoLogTask run before ToUser
 * opens the main tabs. WeChat sign-in starts from an intent carrying a WCode extra: Volley trades
 * the code for a token and a profile, then WeixinLoginTask runs; QQ sign-in passes through the
 * Tencent SDK listeners, initOpenidAndToken and QQLoginTask. Fields such as strPhone, mpassword,
 * wXinUserEntity, QQOpenId and qqUserEntity carry data between these asynchronous steps, so each
 * step reads what an earlier one stored.
 */
package com.elvelin.framework.welcome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.entry.QQUserEntity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.http.JsonStringRequest;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.welcome.wxqq.activity.SQIsNotActivity;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.core.common.login.LoginRecordManager;
import app.util.AppLog;
import app.util.AppUtil;
import app.util.ChannelUtil;
import app.util.NicknameDecoder;
import app.util.PackageInfoUtil;
import app.util.PrefsManager;
import app.util.ProgressDialogHelper;
import app.util.SoapClient;
import app.util.ToastUtils;
import app.util.UriHandler;
import app.util.UserEntityStore;

import java.util.TimeZone;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/*
注册页面
 */
public class ResginActivity extends SuperActivity implements OnClickListener, TextWatcher, OnFocusChangeListener {

    /**
     * Phone number shared by CheckPhoneTask and RegisterTask; getOnePhone stores it trimmed, while
     * the register click overwrites it with the untrimmed field text.
     */
    private String strPhone = null;
    private Button ispwdbut, clearpwd, clearphone, clearcode, btn_register;
    /**
     * True while the password field is masked; each press of the eye button flips it and swaps the
     * transformation method and the icon together.
     */
    private boolean isPwd = true;
    private ImageView agree_img;
    private TextView text_downline;
    private EditText register_phone, register_password, register_code;
    private Button register_get_code;
    /**
     * Package-private so CountdownHandler can start it; reginGetTwoCode replaces it with a fresh
     * 60-second timer on every code request, and that timer runs only once the send-code response
     * posts message 0.
     */
    CodeCountDownTimer time;
    /**
     * MD5 of the typed password, set on the register click; RegisterTask sends it and saveUserInfo
     * stores it, so no field keeps the plain password.
     */
    private String mpassword;
    /**
     * Assigned only in parseXml from the config resource; IxsaNia sends it as the bounty task id,
     * and it is null until parseXml assigns it.
     */
    private String taskid = null;
    private LinearLayout wel_weixin, linear_lxkf, linear_service, wel_qq;
    //微信
    private WeiXinUserEntity wXinUserEntity;
    public UserEntity userEntity = new UserEntity();
    /**
     * Rebuilt by QQUiListener from the QQ profile before QQLoginTask runs, and passed to
     * SQIsNotActivity when that login reports an unbound account.
     */
    private QQUserEntity qqUserEntity = new QQUserEntity();
    /**
     * Agreement checkbox state; agree_img toggles it, and the register click refuses to go on
     * while it is false.
     */
    private Boolean isAgree = false;


    /**
     * Starts the WeChat sign-in chain from an intent's WCode extra; a missing or empty code
     * returns at once, so intents without the extra do nothing here.
     */
    private void BindWXMoney(Intent intent) {
        // 微信授权回调返回的code
        String strCode = intent.getStringExtra("WCode");
        if (TextUtils.isEmpty(strCode)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // The authorization code becomes the code query parameter of the access-token request,
        // followed by the authorization_code grant type; CheckRefresh_token performs the request.
        sb.append(
                "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=")
                .append(strCode).append("&grant_type=authorization_code");
        CheckRefresh_token(sb.toString());
    }

    /**
     * Logs in to the seller server with the WeChat identity that GetUserAccess_token stored in
     * wXinUserEntity, then goes to the main tabs, the binding screen or an error toast.
     */
    public class WeixinLoginTask extends AsyncTask<String, Object, String> {
        public String res = null;

        @Override
        public String doInBackground(String... params) {
            try {
                org.json.JSONObject jsonstr = new org.json.JSONObject();
                jsonstr.put("unionid", wXinUserEntity.getUnionid());
                jsonstr.put("openid", wXinUserEntity.getOpenid());
                jsonstr.put("gukey", AppUtil.getBlankValue());
                jsonstr.put("download_source", ChannelUtil.getChannel());
                String string = jsonstr.toString();
                // If building or sending the request throws, res stays null and handleResult shows
                // the authorization failure toast.
                res = SoapClient.getInstance().request2(string, ApiConstants.weixinLogin, ApiConstants.sellerUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return res;
        }

        @Override
        public void onPostExecute(String result) {
            handleResult(result);
        }

        public final void handleResult(String result) {
            // The progress dialog shown in GetUserAccess_token is hidden first, so every outcome
            // below leaves it closed.
            ResginActivity.this.hideProgressDialog();

            try {
                if (result != null) {
                    org.json.JSONObject jo = new org.json.JSONObject(result);
                    String code = jo.getString("Code");
                    String messagee = jo.getString("Message");
                    if (code.equals("0000")) {
                        String data = jo.getString("Data");
                        org.json.JSONObject sellerInfo = new org.json.JSONObject(data);
                        String userid = sellerInfo.getString("id");
                        // Daily limit: when countToday() reports 5 or more and
                        // countTodayByAccount(userid) reports 0, the login is refused. For
                        // example, with 5 records today that all belong to other ids, a new id is
                        // blocked, while an id that already has one record today passes.
                        int numLoginErr = LoginRecordManager.getInstance().countToday();
                        if (numLoginErr >= 5 && LoginRecordManager.getInstance().countTodayByAccount(userid) == 0) {
                            showToast(String.format(getString(R.string.accountfail), "0000-00000000"));
                            return;
                        }
                        // The record is added before saving and navigating, so later checks see
                        // this account as having a record today.
                        LoginRecordManager.getInstance().addLoginRecord(userid);
                        // Login type "2" marks WeChat here; RegisterTask saves "0" and QQLoginTask
                        // saves "3".
                        AppUtil.saveUserInfo("", wXinUserEntity.getUnionid(), "2", wXinUserEntity.getOpenid(), userid,
                                sellerInfo.getString("seller_type"), "", sellerInfo.getString("is_pass"));
                        ToUser();
                    } else if (messagee.equals("该账户未绑定")){
                        //未绑定时会返回的结果
                        Intent in = new Intent(ResginActivity.this, SQIsNotActivity.class);
                        // An unbound account is recognised only by this exact Message text;
                        // isResgin is "1" on this WeChat path and "2" on the QQ path.
                        in.putExtra("isResgin", "1");
                        in.putExtra("WeiXinUserEntity", wXinUserEntity);
                        startActivity(in);
                    } else {
                        showToast(messagee);
                    }
                } else {
                    showToast("授权登录失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 用户注册
     */
    public class RegisterTask extends AsyncTask<String, Object, String> {
        public String res = null;

        /**
         * Expects the verification code as params[0]. Sends the phone, the hashed password and the
         * code to the register endpoint, and returns the raw response, or null if anything throws.
         */
        @Override
        public String doInBackground(String... params) {
            try {
                org.json.JSONObject jsonData01 = new org.json.JSONObject();
                jsonData01.put("seller_name", "");
                jsonData01.put("password", mpassword);
                jsonData01.put("mobile", strPhone);
                jsonData01.put("reg_ip", AppUtil.getLocalIp());
                // The inviter id comes from the up_sell_id preference and is empty when it was
                // never stored; IxsaNia and SetInfoLogTask read the same key.
                jsonData01.put("up_seller_id", PrefsManager.getInstance().getPrefs().getString("up_sell_id", ""));
                jsonData01.put("register_type", ChannelUtil.getChannel());
                jsonData01.put("region_type", "0");
                jsonData01.put("checkcode", params[0]);
                String ab = jsonData01.toString();
                res = SoapClient.getInstance().request2(ab, ApiConstants.register, ApiConstants.sellerUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        public void onPostExecute(String result) {
            handleResult(result);
        }

        public final void handleResult(String result) {
            // Hides the dialog shown by the register click; after a success, IxsaNia later shows a
            // new one before navigation.
            ResginActivity.this.hideProgressDialog();
            try {
                if (result == null) {
                    showToast("创建用户失败");
                    return;
                } else {
                    org.json.JSONObject jo = new org.json.JSONObject(result);
                    String code = jo.getString("Code");
                    String messagee = jo.getString("Message");
                    String data = "";
                    if (code.equals("0000")) {
                        data = jo.getString("Data");
                        org.json.JSONObject sellerInfo = new org.json.JSONObject(data);
                        String userid = sellerInfo.getString("id");
                        // On success the new id is recorded and the login saved with type "0" and
                        // the hashed password, then IxsaNia runs; navigation happens only at the
                        // end of that chain.
                        LoginRecordManager.getInstance().addLoginRecord(sellerInfo.getString("id"));
                        AppUtil.saveUserInfo(userid, strPhone, "0", mpassword, userid,
                                sellerInfo.getString("seller_type"), "", sellerInfo.getString("is_pass"));
                        new IxsaNia().execute();
                    } else {
                        showToast(messagee);
                        ProgressDialogHelper.dismissProgress();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Description: 手机号验证
     */

    public class CheckPhoneTask extends AsyncTask<String, Object, String> {
        public String res = null;

        /**
         * Asks the checkMobile endpoint about strPhone with checkexist "0"; the answer decides
         * between the already-registered dialog and requesting a code.
         */
        @Override
        public String doInBackground(String... params) {
            try {
                org.json.JSONObject jo = new org.json.JSONObject();
                jo.put("mobile", strPhone);
                jo.put("checkexist", "0");
                jo.put("region_type", "0");
                String str = jo.toString();
                res = SoapClient.getInstance().request2(str, ApiConstants.checkMobile, ApiConstants.sellerUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return res;
        }

        @Override
        public void onPostExecute(String result) {
            handleResult(result);
        }

        public final void handleResult(String result) {
            // The response can arrive after the user has left, so a finishing or destroyed
            // activity gets no toast or dialog.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            ResginActivity.this.hideProgressDialog();
            try {
                if (result != null) {
                    org.json.JSONObject jo = new org.json.JSONObject(result);
                    String code = jo.getString("Code");
                    String messagee = jo.getString("Message");
                    // Both the code "0001" and the exact message must match before login or
                    // password reset is offered. "0000" means the number is free, and a code is
                    // requested for the field's current text, which may differ from strPhone if
                    // the field was edited meanwhile.
                    if (code.equals("0001") && messagee.equals("手机号已存在")) {
                        showReleaseDialog();
                    } else if (code.equals("0000")) {
                        reginGetTwoCode(register_phone.getText().toString());
                    } else {
                        showToast(messagee);
                    }
                } else {
                    showToast(R.string.dataerr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * @ClassName: IxsaNia
     * @Description: 调悬赏请注册接口
     */

    public class IxsaNia extends AsyncTask<String, Object, String> {
        public String res = null;

        /**
         * Posts the user_do_bounty action, with the inviter from up_sell_id and taskid, to the
         * bounty service; it runs only after a successful registration.
         */
        @Override
        public String doInBackground(String... params) {
            try {
                org.json.JSONObject jsonData01 = new org.json.JSONObject();
                jsonData01.put("bountyAction", "user_do_bounty");
                jsonData01.put("userid", PrefsManager.getInstance().getPrefs().getString("up_sell_id", ""));
                jsonData01.put("taskid", taskid);
                String ab = jsonData01.toString();
                res = SoapClient.getInstance().request2(ab, ApiConstants.doBounty, ApiConstants.bountyUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        public void onPostExecute(String result) {
            handleResult(result);
        }

        public final void handleResult(String result) {
            try {
                // A null response still finishes registration through ToUser and skips the info
                // log.
                if (result == null) {
                    showToast(R.string.data_error);
                    ToUser();
                } else {
                    JSONObject jo = new JSONObject(result);
                    // Code and Message are read but not acted on; any response that parses moves
                    // on to SetInfoLogTask, which ends in ToUser.
                    jo.getString("Code");
                    jo.getString("Message");
                    new SetInfoLogTask().execute();
                    showProgressDialog(R.string.loading);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Short, non-daylight display name of the default time zone, set in initView and sent by
     * SetInfoLogTask.
     */
    private String timeZone;

    /**
     * Sends a device and session record to the setInfoLog endpoint after registration;
     * handleResult goes to ToUser whatever comes back, including null.
     */
    public class SetInfoLogTask extends AsyncTask<String, Object, String> {
        public String res = null;

        @Override
        public String doInBackground(String... params) {
            // The preference key is spelled addrLoaction; a missing or empty value is sent as an
            // empty location.
            String addrLocation = PrefsManager.getInstance().getPrefs().getString("addrLoaction", null);
            try {
                org.json.JSONObject jo = new org.json.JSONObject();
                jo.put("sellerAction", "seller_set_infolog");
                // seller_id is read from the userid preference when the request is built, which
                // happens after saveUserInfo has run in RegisterTask.
                jo.put("seller_id", PrefsManager.getInstance().getPrefs().getString("userid", ""));
                jo.put("mobile_model", android.os.Build.MODEL);
                jo.put("sreen_size", PrefsManager.getInstance().getPrefs().getString("phone_wh", ""));
                jo.put("imei", AppUtil.getBlankValue());
                jo.put("apk_version", PackageInfoUtil.getVersionCode());
                jo.put("os_version", "");
                jo.put("network_type", String.valueOf(AppUtil.getNetworkType()));
                jo.put("service_providers_name", AppUtil.getCarrierName());
                jo.put("location", TextUtils.isEmpty(addrLocation) ? "" : addrLocation);
                jo.put("key", "");
                jo.put("value", "");
                jo.put("task_type", "1");
                jo.put("task_id", "");
                // Milliseconds since the epoch at send time.
                jo.put("logon_time", System.currentTimeMillis());
                jo.put("time_zone", timeZone);
                jo.put("up_seller_id", PrefsManager.getInstance().getPrefs().getString("up_sell_id", ""));
                jo.put("brand", android.os.Build.BRAND);
                jo.put("mac_address", AppUtil.getBlankText());
                jo.put("android_id", AppUtil.getAndroidId());
                jo.put("simSerialNumber", AppUtil.getSimSerialNumber2());
                jo.put("page", tag);
                String ab = jo.toString();
                res = SoapClient.getInstance().request2(ab, ApiConstants.setInfoLog, ApiConstants.sellerUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return res;
        }

        @Override
        public void onPostExecute(String result) {
            handleResult(result);
        }

        public final void handleResult(String result) {
            ToUser();
        }

    }

    /**
     * Ends a successful login or registration. It initializes application-wide data, requests the
     * seller's basic info, opens TabTransitionActivity, and finishes this activity so that Back
     * does not return to registration.
     */
    private void ToUser() {
        MaisidiApplication app = (MaisidiApplication) getApplicationContext();
        app.initGlobalDataAndOther();
        new CommonTask(app).requestSellerBasicInfo();
        Intent intent = new Intent(getApplicationContext(), TabTransitionActivity.class);
        startActivity(intent);
        finish();
    }

    private IUiListener loginListener;
    /**
     * Created during construction, so it is bound to the looper of the constructing thread;
     * getCode's response callback posts message 0 through it to start the countdown.
     */
    private Handler handler = new CountdownHandler(this);

    /**
     * First step of getting a code: reads and trims the phone field, then checks the network
     * before emptiness, so an offline device gets the network toast even with an empty number.
     */
    private void getOnePhone() {
        strPhone = register_phone.getText().toString().trim();
        boolean isNetWork = AppUtil.isNetworkConnected();
        boolean isNullPhone = AppUtil.isNotEmpty(strPhone);
        if (isNetWork) {
            if (isNullPhone) {
                new CheckPhoneTask().execute();// 判断手机号是否已存在
                showProgressDialog(R.string.loading);
            } else {
                showToast(R.string.phoneerr);
            }
        } else {
            showToast(R.string.networkerr);
        }
    }

    /**
     * Registers this activity for focus changes and clicks; text watchers are attached separately
     * in TextChanged.
     */
    private void initEvent() {
        register_phone.setOnFocusChangeListener(this);
        register_password.setOnFocusChangeListener(this);
        register_code.setOnFocusChangeListener(this);
        clearphone.setOnClickListener(this);
        clearpwd.setOnClickListener(this);
        ispwdbut.setOnClickListener(this);
        agree_img.setOnClickListener(this);// 协议同意
        btn_register.setOnClickListener(this);
        wel_weixin.setOnClickListener(this);// 微信
        wel_qq.setOnClickListener(this);//qq
        register_get_code.setOnClickListener(this);
        linear_service.setOnClickListener(this);
        clearcode.setOnClickListener(this);
        linear_lxkf.setOnClickListener(this);
        wel_weixin.setOnClickListener(this);// 微信
        wel_qq.setOnClickListener(this);//qq
    }

    /**
     * Looks up the views and reads the time zone. It then handles a WeChat code that may have come
     * with the launch intent, and last creates the QQ auth listener that onClickLogin passes to
     * the SDK.
     */
    private void initView() {
        // Replaces the default UserEntity with the stored one.
        userEntity = UserEntityStore.loadUserEntity();
        register_phone = (EditText) findViewById(R.id.register_phone);
        register_code = (EditText) findViewById(R.id.register_code);
        clearphone = (Button) findViewById(R.id.clearphone);
        register_get_code = (Button) findViewById(R.id.register_get_code);
        register_password = (EditText) findViewById(R.id.register_password);
        clearpwd = (Button) findViewById(R.id.clearpwd);
        ispwdbut = (Button) findViewById(R.id.ispwdbut);
        agree_img = (ImageView) findViewById(R.id.agree_img);
        btn_register = (Button) findViewById(R.id.btn_register);
        wel_weixin = (LinearLayout) findViewById(R.id.wel_weixin);
        wel_qq = (LinearLayout) findViewById(R.id.wel_qq);
        clearcode = (Button) findViewById(R.id.register_clearcode);
        linear_service = (LinearLayout) findViewById(R.id.linear_service);
        timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        linear_lxkf = (LinearLayout) findViewById(R.id.linear_lxkf);
        text_downline = (TextView) findViewById(R.id.text_downline);
        // setFlags replaces the paint's flags with only the underline flag rather than adding it
        // to them.
        text_downline.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线代码
        wel_weixin = (LinearLayout) findViewById(R.id.wel_weixin);
        wel_qq = (LinearLayout) findViewById(R.id.wel_qq);
        //微信回调
        BindWXMoney(getIntent());
        // SdkAuthListener forwards a non-empty QQ auth result to initOpenidAndToken.
        loginListener = new SdkAuthListener(this);//QQ授权回调
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.wel_weixin:
                // WeChat is requested only if its package is installed; otherwise a toast says why
                // nothing happens.
                if (PackageInfoUtil.isPackageInstalled("com.tencent.mm")) {//判断是否安装了微信
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = getClass().getName();
                    MaisidiApplication.getInstance().api.sendReq(req);
                } else {
                    showToast(R.string.noweixin);
                }
                break;
            case R.id.wel_qq:
                QQLogin();
                break;
            case R.id.ispwdbut:// 小眼睛
                // Showing the password uses HideReturnsTransformationMethod and hiding it uses
                // PasswordTransformationMethod; the icon is swapped in the same branch, so the two
                // stay in step.
                if (isPwd) {
                    isPwd = false;
                    register_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ispwdbut.setBackgroundResource(R.drawable.pw_show_true);
                } else if (!isPwd) {
                    isPwd = true;
                    register_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ispwdbut.setBackgroundResource(R.drawable.pw_show_false);
                }
                break;
            case R.id.btn_register:
                // The agreement must be accepted before anything is sent.
                if (!isAgree) {
                    ToastUtils.showMessage("请先阅读并同意《RMS用户协议与隐私政策》");
                    return;
                }
                try {
                    // The dialog shown here is hidden by RegisterTask.handleResult.
                    showProgressDialog(R.string.loading);
                    //注册按钮
                    mpassword = AppUtil.md5(register_password.getText().toString());
                    strPhone = register_phone.getText().toString();
                    new RegisterTask().execute(register_code.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.clearphone:
                // Clearing a field with setText also triggers afterTextChanged, which disables the
                // register button if that field still has focus.
                register_phone.setText("");
                clearphone.setVisibility(View.GONE);
                break;
            case R.id.clearpwd:
                register_password.setText("");
                clearpwd.setVisibility(View.GONE);
                break;
            case R.id.register_clearcode:
                register_code.setText("");
                clearcode.setVisibility(View.GONE);
                break;
            case R.id.register_get_code:
                // An empty field toasts at once; a non-empty one goes through getOnePhone, which
                // trims it and checks the network.
                if (!TextUtils.isEmpty(register_phone.getText().toString())) {
                    getOnePhone();
                } else {
                    showToast(R.string.phoneerr);
                }
                break;
            case R.id.linear_service:
                Intent intent2 = new Intent(this, WebViewActivity.class);
                intent2.putExtra("url", "https://www.store.example/protocol/rms_privacy.html");
                startActivity(intent2);
                break;
            case R.id.linear_lxkf://联系客服
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000-00000000"));//跳转到拨号界面，同时传递电话号码
                startActivity(intent);
                break;
            case R.id.agree_img:
                // Flips the flag and swaps the checkbox image to match.
                isAgree = !isAgree;
                if (isAgree) {
                    agree_img.setImageResource(R.drawable.ico_checked);
                } else {
                    agree_img.setImageResource(R.drawable.ico_unselected);
                }
                break;
            // Reached because onCreate registers this activity as the back view's click listener.
            case R.id.actionbar_back:
                finish();
                break;
        }
    }

    /**
     * Shows the resend countdown on register_get_code; onTick keeps the button unclickable, and
     * onFinish restores its text, colour and clickability.
     */
    public class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            register_get_code.setTextColor(getResources().getColor(R.color.black_custom4));
            register_get_code.setText(R.string.code_restart);
            register_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            register_get_code.setClickable(false);
            register_get_code.setTextColor(getResources().getColor(R.color.orange_red));
            // Whole seconds by integer division: 59999 ms left shows 59, and 1500 ms shows 1.
            register_get_code.setText(getString(R.string.task_detail_left) + millisUntilFinished / 1000 + "秒");
        }

    }

    /**
     * Runs after any edit in the three fields. For a focused field, text shows its clear button
     * and emptiness disables the register button; the last check re-enables it only when all three
     * fields have text. Clear buttons are hidden by onFocusChange and the clear clicks, not here.
     */
    @Override
    public void afterTextChanged(Editable arg0) {
        if (register_phone.hasFocus()) {
            if (!TextUtils.isEmpty(register_phone.getText().toString())) {
                clearphone.setVisibility(View.VISIBLE);
            } else {
                btn_register.setBackgroundResource(R.drawable.btn_round_conner_gray);
                btn_register.setEnabled(false);
            }
        }

        if (register_password.hasFocus()) {
            if (!TextUtils.isEmpty(register_password.getText().toString())) {
                clearpwd.setVisibility(View.VISIBLE);
            } else {
                btn_register.setBackgroundResource(R.drawable.btn_round_conner_gray);
                btn_register.setEnabled(false);
            }
        }

        if (register_code.hasFocus()) {
            if (!TextUtils.isEmpty(register_code.getText().toString())) {
                clearcode.setVisibility(View.VISIBLE);
            } else {
                btn_register.setBackgroundResource(R.drawable.btn_round_conner_gray);
                btn_register.setEnabled(false);
            }
        }
        // Example: phone and code are filled and one character is typed into the focused password
        // field. The password block shows clearpwd and this check enables the orange button;
        // deleting that character disables it again.
        if (!TextUtils.isEmpty(register_phone.getText().toString())
                && !TextUtils.isEmpty(register_password.getText().toString())
                && (!TextUtils.isEmpty(register_code.getText().toString()))) {
            btn_register.setEnabled(true);
            btn_register.setBackgroundResource(R.drawable.btn_round_conner_orange);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    /**
     * Builds a fresh 60-second timer ticking each second before checking anything. Then, if online
     * with a non-empty number, it shows a dialog and sends the code request; the timer starts only
     * from the response.
     */
    private void reginGetTwoCode(String ONE_PHONE) {
        boolean isNetWork = AppUtil.isNetworkConnected();
        boolean isNullPhone = AppUtil.isNotEmpty(ONE_PHONE);
        time = new CodeCountDownTimer(60000, 1000);
        if (isNetWork) {
            if (isNullPhone) {
                showProgressDialog(R.string.loading);
                getCode(ONE_PHONE);
            } else {
                showToast(R.string.phoneerr);
            }
        } else {
            showToast(R.string.networkerr);
        }
    }

    /**
     * Sets up a toolbar action bar with a custom centred view, then runs initView, initEvent and
     * TextChanged in that order, because the listeners need the views that initView finds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_phone_register);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(v, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        TextView title = findViewById(R.id.actionbar_title);
        // The title joins the app_name and resgin strings with no separator.
        title.setText(getString(R.string.app_name) + getString(R.string.resgin));
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        //初始化布局
        initView();
        //初始化布局事件
        initEvent();
        TextChanged();
    }

    private void TextChanged() {
        register_phone.addTextChangedListener(this);
        register_password.addTextChangedListener(this);
        register_code.addTextChangedListener(this);
    }

    /**
     * Static, so every instance of this activity shares it; login and cancel both set it back to
     * false.
     */
    private static boolean isServerSideLogin = false;

    //QQ第三方登录
    private void QQLogin() {
        MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        MaisidiApplication.getInstance().mInfo = new UserInfo(this, MaisidiApplication.getInstance().mTencent.getQQToken());

        onClickLogin();
    }

    private void onClickLogin() {
        // Login starts only when there is no valid session; with a valid one, this press does
        // nothing further.
        if (!MaisidiApplication.getInstance().mTencent.isSessionValid()) {
            MaisidiApplication.getInstance().mTencent.login(this, "all", loginListener);
            isServerSideLogin = false;
            AppLog.verbose("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
        }
    }

    /**
     * QQ openid set by initOpenidAndToken; QQUiListener copies it into qqUserEntity, and
     * QQLoginTask sends it.
     */
    private String QQOpenId;

    /**
     * Logs in to the seller server with QQOpenId and applies the same daily limit as the WeChat
     * path before saving login type "3".
     */
    public class QQLoginTask extends AsyncTask<String, Object, String> {
        public String result = null;

        @Override
        public String doInBackground(String... param) {
            try {
                org.json.JSONObject jsonstr1 = new org.json.JSONObject();
                jsonstr1.put("openid", QQOpenId);
                jsonstr1.put("gukey", AppUtil.getBlankValue());
                jsonstr1.put("download_source", ChannelUtil.getChannel());
                String ss = jsonstr1.toString();
                result = SoapClient.getInstance().request2(ss, ApiConstants.qqLogin, ApiConstants.sellerUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            handleResult(result);
        }

        public final void handleResult(String result) {
            ResginActivity.this.hideProgressDialog();
            try {
                if (result != null) {
                    org.json.JSONObject jo = new org.json.JSONObject(result);
                    String code = jo.getString("Code");
                    String messagee = jo.getString("Message");
                    if (code.equals("0000")) {
                        String data = jo.getString("Data");
                        org.json.JSONObject sellerInfo = new org.json.JSONObject(data);
                        String userid = sellerInfo.getString("id");
                        int numLoginErr = LoginRecordManager.getInstance().countToday();
                        if (numLoginErr >= 5 && LoginRecordManager.getInstance().countTodayByAccount(userid) == 0) {
                            showToast(String.format(getString(R.string.accountfail), "0000-00000000"));
                            return;
                        }
                        LoginRecordManager.getInstance().addLoginRecord(userid);
                        // QQOpenId fills several slots of saveUserInfo here, where the WeChat path
                        // uses unionid and openid.
                        AppUtil.saveUserInfo("", QQOpenId, "3", QQOpenId, userid, sellerInfo.getString("seller_type"), QQOpenId, sellerInfo.getString("is_pass"));
                        ToUser();
                    } else if (messagee.equals("该账户未绑定")) {
                        //若未绑定,则绑定
                        if (WXEntryActivity.ready(ResginActivity.this.getApplicationContext())) {

                            // Before the user is sent to SQIsNotActivity with isResgin "2", the
                            // Tencent session is logged out whenever WXEntryActivity.ready reports
                            // true.
                            MaisidiApplication.getInstance().mTencent.logout(ResginActivity.this.getApplicationContext());
                        }
                        Intent in = new Intent(ResginActivity.this, SQIsNotActivity.class);
                        in.putExtra("isResgin", "2");
                        in.putExtra("QQUserEntity", qqUserEntity);
                        startActivity(in);
                    } else {
                        showToast(messagee);
                    }
                } else {
                    showToast("QQ登录失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 基类监听器
     */
    public class BaseUiListener implements IUiListener {

        /**
         * Common QQ auth callback. A null or empty JSON response shows a failure dialog, and
         * errors or a cancel show a toast and close the dialog. A usable response goes to
         * handleAuthResult, which SdkAuthListener overrides.
         */
        public BaseUiListener() {
        }

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                UriHandler.showResultDialog(ResginActivity.this, "返回为空", "登录失败");
                return;
            }
            // The SDK response is cast to JSONObject, and an object with no keys counts as empty.
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                UriHandler.showResultDialog(ResginActivity.this, "返回为空", "登录失败");
                return;
            }
            handleAuthResult(jsonResponse);
        }

        @Override
        public void onError(UiError e) {
            UriHandler.toastMessage(ResginActivity.this, "onError: " + e.errorDetail);
            UriHandler.dismissDialog();
        }

        @Override
        public void onCancel() {
            UriHandler.toastMessage(ResginActivity.this, "onCancel: ");
            UriHandler.dismissDialog();
            if (isServerSideLogin) {
                isServerSideLogin = false;
            }
        }

        public void handleAuthResult(JSONObject response) {
            throw new NullPointerException();
        }
    }

    /**
     * Receives QQ profile callbacks and re-posts them to its own handler: what 0 carries the
     * profile JSON, 1 the UiError, and 2 marks a cancel, which the handler has no case for.
     */
    public class QQUiListener implements IUiListener {

        public Context context;
        /**
         * When true, all three callbacks return without posting a message.
         */
        public boolean cancelled;

        /**
         * The scope argument is not stored.
         */
        public QQUiListener(Context context, String scope) {
            super();
            this.context = context;
        }

        /**
         * Bound to the looper of the thread that constructs the listener, so profile handling,
         * dialogs and the login task start there.
         */
        public Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        UiError e = (UiError) msg.obj;
                        UriHandler.showResultDialog(context, "errorMsg:" + e.errorMessage + "errorDetail:" + e.errorDetail, "onError");
                        UriHandler.dismissDialog();
                        break;
                    case 0:
                        JSONObject r = (JSONObject) msg.obj;
                        // A fresh entity replaces the old one, so no field carries over from an
                        // earlier attempt; any missing key throws, is caught, and QQLoginTask is
                        // not started.
                        qqUserEntity = new QQUserEntity();
                        try {
                            qqUserEntity.setCity(r.getString("city"));
                            // Escaped slashes become plain ones, so a\/b becomes a/b.
                            String headimgurl = r.getString("figureurl_qq_2").replace("\\/", "/");
                            qqUserEntity.setHeadimgurl(headimgurl);
                            String nickname = NicknameDecoder.decode(r.getString("nickname"));
                            qqUserEntity.setNickname(nickname);
                            qqUserEntity.setProvince(r.getString("province"));
                            qqUserEntity.setSex(r.getString("gender"));
                            // The openid comes from QQOpenId, set earlier by initOpenidAndToken,
                            // not from this profile response.
                            qqUserEntity.setOpenid(QQOpenId);
                            new QQLoginTask().execute();
                            showProgressDialog(R.string.loading);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        break;
                }
            }

        };

        @Override
        public void onComplete(Object response) {
            if (cancelled) return;
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = response;
            handler.sendMessage(msg);
        }

        @Override
        public void onError(UiError e) {
            if (cancelled) return;
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = e;
            handler.sendMessage(msg);
        }

        @Override
        public void onCancel() {
            if (cancelled) {
                return;
            }
            Message msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    /**
     * Fetches the QQ profile only when WXEntryActivity.ready reports true for this context; the
     * result reaches QQUiListener.
     */
    private void onClickUserInfo() {
        if (WXEntryActivity.ready(this)) {
            MaisidiApplication.getInstance().mInfo.getUserInfo(new QQUiListener(this, "get_simple_userinfo"));
        }
    }

    /**
     * Stores the QQ token, expiry and openid on the shared Tencent instance, then fetches the
     * profile. A missing key makes getString throw, and the exception is swallowed; an empty value
     * skips the rest. QQOpenId is assigned before that check, so it keeps the new value even when
     * the others are empty.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            QQOpenId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(QQOpenId)) {
                MaisidiApplication.getInstance().mTencent.setAccessToken(token, expires);//保存token
                MaisidiApplication.getInstance().mTencent.setOpenId(QQOpenId);//保存openid
                onClickUserInfo();//通过openid获得简单用户信息,这个更加方便,不需要使用token进行加密
            }
        } catch (Exception e) {
        }
    }

    /**
     * 通过code获取access_token和openid
     *
     * @param authorization_code_url
     */
    private void CheckRefresh_token(String authorization_code_url) {

        // Second WeChat step: a Volley GET exchanges the code, and access_token and openid from
        // the reply build the profile request for GetUserAccess_token. A null response toasts, and
        // a missing key throws and is only logged.
        JsonStringRequest jsonReq = new JsonStringRequest(Method.GET, authorization_code_url.toString(),
                new JsonStringRequest.onResponseListener() {
                    public void onResponse(final String response, VolleyError volleyError) {

                        try {
                            if (response == null) {
                                showToast("授权登录失败");
                                return;
                            }
                            JSONObject jo = new JSONObject(response);

                            StringBuilder sb = new StringBuilder();
                            sb.append("https://api.weixin.qq.com/sns/userinfo?access_token=")
                                    .append(jo.getString("access_token")).append("&openid=")
                                    .append(jo.getString("openid"));
                            GetUserAccess_token(sb.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Queued on the application's shared request queue.
        MaisidiApplication.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Third WeChat step: loads the profile, fills a new wXinUserEntity, and starts WeixinLoginTask
     * with a loading dialog.
     */
    private void GetUserAccess_token(String url) {
        final JsonStringRequest jsonReq = new JsonStringRequest(Method.GET, url.toString(),
                new JsonStringRequest.onResponseListener() {
                    public void onResponse(final String response, VolleyError volleyError) {
                        try {
                            if (response == null) {
                                showToast("授权登录失败");
                                return;
                            }
                            JSONObject jo = new JSONObject(response);
                            wXinUserEntity = new WeiXinUserEntity();
                            wXinUserEntity.setCity(jo.getString("city"));
                            String headimg = jo.getString("headimgurl").replace("\\/", "/");
                            wXinUserEntity.setHeadimgurl(headimg);
                            // Reinterprets the nickname: its chars are turned back into bytes as
                            // ISO-8859-1 and decoded as UTF-8, which repairs UTF-8 that was read
                            // as Latin-1. For example, Ã© gives the bytes C3 A9, which decode to
                            // é; chars beyond Latin-1 become '?'.
                            byte[] b1 = jo.getString("nickname").getBytes("ISO-8859-1");
                            String nicknameNew = new String(b1, "utf-8");
                            wXinUserEntity.setNickname(AppUtil.encodeNonLatin(nicknameNew));
                            wXinUserEntity.setOpenid(jo.getString("openid"));
                            wXinUserEntity.setProvince(jo.getString("province"));
                            // sex is read as an int here, while the QQ path stores gender as a
                            // string.
                            wXinUserEntity.setSex(jo.getInt("sex"));
                            wXinUserEntity.setUnionid(jo.getString("unionid"));
                            new WeixinLoginTask().execute();
                            showProgressDialog(R.string.loading);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        MaisidiApplication.getInstance().addToRequestQueue(jsonReq);
    }


    /**
     * Walks the config XML resource. The text of an id element goes to up_seller_id and that of a
     * taskid element to taskid, and a later element with the same name overwrites an earlier one.
     * Parsing errors are logged and leave the fields as they were.
     */
    @SuppressLint("ResourceType")
    private void parseXml() {
        int eventType;
        try {
            XmlResourceParser xmlParser = this.getResources().getXml(R.xml.config);
            eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = xmlParser.getName();
                    if (name.equals("id")) {
                        // nextText leaves the parser on the element's end tag, and the following
                        // next() moves past it.
                        up_seller_id = xmlParser.nextText();
                    } else if (name.equals("taskid")) {
                        taskid = xmlParser.nextText();
                    }
                }
                xmlParser.next();
                eventType = xmlParser.getEventType();
            }
            xmlParser.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigned only in parseXml.
     */
    private String up_seller_id;


    /**
     * Requests an SMS code through the asynchronous sendCheckCode post; the argument, despite its
     * name, is sent as mobile.
     */
    public void getCode(String code) {
        try {
            org.json.JSONObject jsonData01 = new org.json.JSONObject();
            jsonData01.put("mobile", code);
            jsonData01.put("region_type", "0");
            String ab = jsonData01.toString();

            AsyncHttpUtils.getInstance().post2(ab, ApiConstants.sendCheckCode, ApiConstants.sellerUrl, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    try {
                        ResginActivity.this.hideProgressDialog();
                        // Message 0 starts the countdown for every response, including null and
                        // error replies, so the button is locked for 60 seconds after each
                        // attempt.
                        handler.sendEmptyMessage(0);
                        if (response != null) {
                            org.json.JSONObject jo = new org.json.JSONObject(response);
                            String code = jo.getString("Code");
                            jo.getString("Data");
                            String messagee = jo.getString("Message");
                            // Every branch shows the server's Message; only a null response falls
                            // back to the dataerr string.
                            if (code.equals("0001") && messagee.equals("手机号已注册")) {
                                showToast(messagee);
                            } else if (code.equals("0000")) {
                                showToast(messagee);
                            } else {
                                showToast(messagee);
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

    /**
     * Offered when the number already exists: one button opens WXEntryActivity, one opens
     * ModifyPasswordActivity, and Cancel dismisses the dialog; the first two leave the dialog open
     * behind the new screen.
     */
    private void showReleaseDialog() {
        final AppCompatDialog releaseDialog = new AppCompatDialog(ResginActivity.this);
        View dialog = LayoutInflater.from(ResginActivity.this).inflate(R.layout.activity_mobile_register_dialog, null);
        dialog.findViewById(R.id.go_Login).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResginActivity.this, WXEntryActivity.class);
                startActivity(intent);
            }
        });
        dialog.findViewById(R.id.back_Pwd).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResginActivity.this, ModifyPasswordActivity.class);
                startActivity(intent);
            }
        });
        dialog.findViewById(R.id.Cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                releaseDialog.dismiss();
            }
        });
        releaseDialog.setContentView(dialog);
        releaseDialog.show();
    }

    /**
     * Shows the clear button only for a field that gains focus with text in it, and hides the
     * other two; losing focus, or gaining it while empty, hides that field's own button.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.register_phone:
                if (hasFocus && !TextUtils.isEmpty(register_phone.getText().toString())) {
                    clearphone.setVisibility(View.VISIBLE);
                    clearpwd.setVisibility(View.GONE);
                    clearcode.setVisibility(View.GONE);
                } else {
                    clearphone.setVisibility(View.GONE);
                }
                break;
            case R.id.register_password:
                if (hasFocus && !TextUtils.isEmpty(register_password.getText().toString())) {
                    clearpwd.setVisibility(View.VISIBLE);
                    clearphone.setVisibility(View.GONE);
                    clearcode.setVisibility(View.GONE);
                } else {
                    clearpwd.setVisibility(View.GONE);
                }
                break;
            case R.id.register_code:
                if (hasFocus && !TextUtils.isEmpty(register_code.getText().toString())) {
                    clearcode.setVisibility(View.VISIBLE);
                    clearphone.setVisibility(View.GONE);
                    clearpwd.setVisibility(View.GONE);
                } else {
                    clearcode.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * An intent delivered to this running instance may carry a WeChat code, so it goes through
     * BindWXMoney just as the launch intent does in initView.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BindWXMoney(intent);

    }

}
