/*
 * Links a WeChat or QQ identity, passed in as intent extras, to a phone number in two network
 * steps. Tapping the code button posts the phone and a platform type to BIND_PHONE_CODE. The reply
 * sets is_band_phone to mode 1 (password row shown) or mode 2 (no password) and starts a 60-second
 * countdown through handler. The bind button then posts the phone, the code, an MD5 password or an
 * empty one, and the platform identity to BIND_PHONE_LOGIN. A successful reply opens a dialog
 * whose confirm button applies a daily login limit, saves the session through AppUtil and
 * PrefsManager, and opens TabTransitionActivity. afterTextChanged and onFocusChange keep the bind
 * button and the clear buttons in step with the three fields and the current mode.
 */
package com.elvelin.framework.welcome.wxqq.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.entry.QQUserEntity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.welcome.UserAgreementActivity;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.core.common.login.LoginRecordManager;
import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.UserEntityStore;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ微信绑定手机号
 */
public class BandPhoneActivity extends SuperActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {
    private EditText register_phone, register_code, register_password;
    /**
     * 下一步，清除手机号
     **/
    private Button clearphone, btn_bandphone;
    /**
     * Read from register_phone both when a code is requested and again when the bind button is
     * tapped, so the number sent to BIND_PHONE_LOGIN is whatever the field holds at bind time.
     */
    private String strPhone = null;
    /**
     * 获取验证码按钮，清除验证码
     **/
    private Button register_get_code, clearcode;
    /**
     * True while register_password is masked; each tap on ispwdbut flips it and swaps the
     * transformation method and icon together.
     */
    private boolean isPwd = true;// 密码显示
    private Button ispwdbut, clearpwd;

    /**
     * strCode is captured from register_code only when the bind button is tapped.
     */
    private String strCode, up_seller_id;
    private String timeZone;
    /**
     * 验证码时间计数器
     **/
    private CodeCountDownTimer time;
    private String taskid = null;
    /**
     * 当前注册是哪种用户，1为微信用户，2为QQ用户
     **/
    private String isResgin = null;
    /**
     * Password row, made visible when the code request returns 0000 and hidden again when it
     * returns 0002.
     */
    private LinearLayout linear_pwd;
    /** 1 手机获取验证码成功 已经存在老用户 是否绑定手机号 2 手机获取验证码成功 不存在老用户 绑定新账号 0 未获取验证码 **/
    private String is_band_phone = "0";
    /**
     * Replaced in initView by the intent extra of the same name; only the entity that matches
     * isResgin is read afterwards.
     */
    private WeiXinUserEntity wXinUserEntity = new WeiXinUserEntity();
    private QQUserEntity qqUserEntity = new QQUserEntity();
    /**
     * MD5 of the password field, computed on every bind tap, even in mode 2, where an empty
     * password is sent instead.
     */
    private String mpassword;

    public UserEntity userEntity = new UserEntity();

    private ImageView Image_logo;

    /**
     * Builds the custom action bar first, then runs initView, initEvent and TextChanged in that
     * order; the last two attach listeners to the views that initView finds, so initView must run
     * first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_band_phone);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View ab = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(ab, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // actionbar_title and actionbar_back live in the custom view, so they can only be found
        // after setCustomView has added it to the window.
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(R.string.new_band_phone);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        initView();
        initEvent();
        TextChanged();
    }

    /**
     * Cancels the countdown so its ticks stop writing to register_get_code once the screen is
     * destroyed; time stays null until the first code request.
     */
    @Override
    public void onDestroy() {
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Reads the platform flag and both social entities from the intent; isResgin must be present
     * because equals is called on it here, and any value other than "1" shows the QQ logo.
     */
    private void initView() {
        isResgin = getIntent().getStringExtra("isResgin");
        wXinUserEntity = (WeiXinUserEntity) getIntent().getSerializableExtra("WeiXinUserEntity");
        qqUserEntity = (QQUserEntity) getIntent().getSerializableExtra("QQUserEntity");
        userEntity = UserEntityStore.loadUserEntity();
        register_phone = (EditText) findViewById(R.id.register_phone);
        register_code = (EditText) findViewById(R.id.register_code);
        clearphone = (Button) findViewById(R.id.clearphone);
        register_get_code = (Button) findViewById(R.id.register_get_code);
        btn_bandphone = (Button) findViewById(R.id.btn_bandphone);
        clearcode = (Button) findViewById(R.id.register_clearcode);
        Image_logo = (ImageView) findViewById(R.id.Image_logo);
        linear_pwd = (LinearLayout) findViewById(R.id.linear_pwd);
        clearpwd = (Button) findViewById(R.id.clearpwd);
        ispwdbut = (Button) findViewById(R.id.ispwdbut);
        register_password = (EditText) findViewById(R.id.register_password);
        timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        if (isResgin.equals("1")) {
            Image_logo.setImageResource(R.drawable.wx_band);
        } else {
            Image_logo.setImageResource(R.drawable.qq_band);
        }

    }

    /**
     * Every listener is this activity itself, so all taps go through onClick and all focus changes
     * through onFocusChange, each switching on the view id.
     */
    private void initEvent() {
        register_phone.setOnFocusChangeListener(this);
        register_code.setOnFocusChangeListener(this);
        register_password.setOnFocusChangeListener(this);

        clearphone.setOnClickListener(this);
        btn_bandphone.setOnClickListener(this);
        register_get_code.setOnClickListener(this);
        clearcode.setOnClickListener(this);

        clearpwd.setOnClickListener(this);
        ispwdbut.setOnClickListener(this);

    }

    /**
     * One watcher serves all three fields; afterTextChanged ignores the Editable it is given and
     * rereads every field.
     */
    private void TextChanged() {
        register_phone.addTextChangedListener(this);
        register_code.addTextChangedListener(this);
        register_password.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The bind button is enabled only here, when the fields required by the current mode are all
     * non-empty. It is disabled only when the focused field is emptied. For example, in mode 2
     * with phone and code both filled, the button turns orange even if the password is empty. A
     * mode change made by a server reply shows on the button only after the next edit.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // 帐号
        if (register_phone.hasFocus()) {
            if (!TextUtils.isEmpty(register_phone.getText().toString())) {
                clearphone.setVisibility(View.VISIBLE);
            } else {
                btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_gray);
                btn_bandphone.setEnabled(false);
            }
        }
        // 验证码
        if (register_code.hasFocus()) {
            if (!TextUtils.isEmpty(register_code.getText().toString())) {
                clearcode.setVisibility(View.VISIBLE);
            } else {
                btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_gray);
                btn_bandphone.setEnabled(false);
            }
        }
        // 密码

        if (is_band_phone.equals("1")) {
            // 密码不为空
            if (register_password.hasFocus()) {
                if (!TextUtils.isEmpty(register_password.getText().toString())) {
                    clearpwd.setVisibility(View.VISIBLE);
                } else {
                    btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_gray);
                    btn_bandphone.setEnabled(false);
                }
            }

            if (!TextUtils.isEmpty(register_phone.getText().toString())
                    && !TextUtils.isEmpty(register_code.getText().toString())
                    && !TextUtils.isEmpty(register_password.getText().toString())) {
                btn_bandphone.setEnabled(true);
                btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_orange);

            }
        } else {
            // 密码为空 注册按钮
            if (!TextUtils.isEmpty(register_phone.getText().toString())
                    && !TextUtils.isEmpty(register_code.getText().toString())) {
                btn_bandphone.setEnabled(true);
                btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_orange);
            }
        }

    }

    /**
     * A focused field shows its own clear button only if it has text, and it hides the other two
     * clear buttons; a field that loses focus always hides its clear button.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.register_phone:
                if (hasFocus) {
                    // 获取焦点
                    if (!TextUtils.isEmpty(register_phone.getText().toString())) {
                        clearphone.setVisibility(View.VISIBLE);
                        // 清除失去焦点
                        clearcode.setVisibility(View.GONE);
                        clearpwd.setVisibility(View.GONE);
                    } else {
                        clearphone.setVisibility(View.GONE);
                    }
                } else {
                    // 失去焦点
                    clearphone.setVisibility(View.GONE);
                }

                break;
            case R.id.register_code:
                if (hasFocus) {
                    // 获取焦点
                    if (!TextUtils.isEmpty(register_code.getText().toString())) {
                        clearcode.setVisibility(View.VISIBLE);
                        // 清除手机号
                        clearphone.setVisibility(View.GONE);
                        // 清除密码
                        clearpwd.setVisibility(View.GONE);
                    } else {
                        clearcode.setVisibility(View.GONE);
                    }
                } else {
                    // 失去焦点
                    clearcode.setVisibility(View.GONE);
                }

                break;

            case R.id.register_password:
                if (hasFocus) {
                    // 获取焦点
                    if (!TextUtils.isEmpty(register_password.getText().toString())) {
                        clearpwd.setVisibility(View.VISIBLE);
                        // 清除手机号
                        clearphone.setVisibility(View.GONE);
                        // 清除验证码
                        clearcode.setVisibility(View.GONE);
                    } else {
                        clearpwd.setVisibility(View.GONE);
                    }
                } else {
                    // 失去焦点
                    clearpwd.setVisibility(View.GONE);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Routes every registered tap by view id; the bind case is the only one that sends a request,
     * and the get-code case starts the code request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // linear_lxkf and linear_service reach these cases through their android:onClick in
            // the layout.
            case R.id.linear_lxkf:
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0755-00000000")));
                break;

            case R.id.linear_service:
                startActivity(new Intent(getApplicationContext(), UserAgreementActivity.class));
                break;

            case R.id.actionbar_back:
                this.finish();
                break;

            case R.id.clearphone:
                register_phone.setText("");
                clearphone.setVisibility(View.GONE);
                break;

            // isPwd true means masked, so the first tap reveals the text with
            // HideReturnsTransformationMethod and the next tap masks it again.
            case R.id.ispwdbut:
                if (isPwd) {
                    isPwd = false;
                    register_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ispwdbut.setBackgroundResource(R.drawable.pw_show_true);
                } else {
                    if (!isPwd) {
                        isPwd = true;
                        register_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        ispwdbut.setBackgroundResource(R.drawable.pw_show_false);
                    }
                }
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
                // Emptiness is checked here for the toast, and again in reginGetTwoCode through
                // AppUtil.isNotEmpty.
                strPhone = register_phone.getText().toString();
                if (!TextUtils.isEmpty(register_phone.getText().toString())) {
                    reginGetTwoCode(strPhone);
                } else {
                    showToast(R.string.phoneerr);
                }

                break;

            case R.id.btn_bandphone:
                // Mode 0 means no code request has succeeded yet, so the tap is dropped before any
                // progress dialog appears.
                if (is_band_phone.equals("0")) {
                    break;
                }
                try {
                    // The progress dialog opened here is closed by the login response handler.
                    showProgressDialog(R.string.loading);
                    strPhone = register_phone.getText().toString();
                    strCode = register_code.getText().toString();
                    // The hash is sent only in mode 1; in mode 2 the platform methods get an empty
                    // password string.
                    mpassword = AppUtil.md5(register_password.getText().toString());
                    // isResgin "1" picks the WeChat request; any other value goes to the QQ
                    // request.
                    if (isResgin.equals("1")) {
                        // 微信
                        if (is_band_phone.equals("1")) {
                            // 已经注册过了
                            WXLogin(strPhone, mpassword, strCode);
                        } else if (is_band_phone.equals("2")) {
                            // 去注册
                            WXLogin(strPhone, "", strCode);

                        }

                    } else {
                        // QQ
                        if (is_band_phone.equals("1")) {
                            QQLoginPhone(strPhone, mpassword, strCode);
                        } else if (is_band_phone.equals("2")) {
                            QQLoginPhone(strPhone, "", strCode);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Message 0 starts the timer; the response callbacks post here, so time.start runs on the
     * looper of the thread that created this handler, which for this field is the activity's main
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                time.start();
            }
        }
    };

    /**
     * 验证码倒计时器
     */
    public class CodeCountDownTimer extends CountDownTimer {
        /**
         * Built with a 60000 ms span and 1000 ms ticks in reginGetTwoCode, so the button counts
         * down for about a minute after each successful code request.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            // Restores the button's colour, shows the restart text and makes it clickable again,
            // undoing what onTick set.
            register_get_code.setTextColor(getResources().getColor(R.color.ixsania_reward_task));
            register_get_code.setText(R.string.code_restart);
            register_get_code.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            register_get_code.setClickable(false);// 防止重复点击
            register_get_code.setTextColor(getResources().getColor(R.color.orange_red));
            // Remaining seconds use integer division, so 42500 ms left shows 42 and the first
            // tick, just under 60000 ms, shows 59.
            register_get_code.setText(getString(R.string.task_detail_left) + millisUntilFinished / 1000 + "秒");
        }

    }

    /**
     * 检查网络和手机号后获取验证码
     */
    private void reginGetTwoCode(String Phone) {
        // The network is checked before the phone, so an offline device gets the network toast
        // even when the phone is empty.
        boolean isOk = AppUtil.isNetworkConnected();
        boolean phone = AppUtil.isNotEmpty(Phone);
        // A fresh timer is assigned on every tap, even if the checks below fail; it only starts
        // once the code request succeeds and handler receives message 0.
        time = new CodeCountDownTimer(60000, 1000);

        if (isOk) {
            if (phone) {
                showProgressDialog(R.string.loading);
                // The platform flag maps to the request type: "1" (WeChat) sends "0", and "2" (QQ)
                // sends "1".
                if (isResgin.equals("1")) {
                    // 微信
                    getCode(Phone,"0");
                } else if (isResgin.equals("2")) {
                    // QQ
                    getCode(Phone,"1");
                }

            } else {
                showToast(R.string.phoneerr);
            }
        } else {
            showToast(R.string.networkerr);
        }

    }

    /**
     * 获取验证码
     *
     * @param phone mobile string 手机号
     */
    public void getCode(String phone,String type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", phone);
            jsonObject.put("type", type); // 0微信 1 QQ

            String data = jsonObject.toString();
            // Posts the JSON body to BIND_PHONE_CODE; the reply arrives in onResponse, which
            // forwards only the body text and ignores the status code and error.
            AsyncHttpUtils.getInstance().post2(data, ApiConstants.BIND_PHONE_CODE, ApiConstants.SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        handleCodeResult(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Closes the progress dialog first, whatever the result, then reads Code and
                // Message from the body; a null body shows the dataerr toast.
                public final void handleCodeResult(String content){
                    hideProgressDialog();
                    try {
                        if (content != null) {
                            JSONObject jsonObject = new JSONObject(content);
                            String code = jsonObject.getString("Code");
                            String message = jsonObject.getString("Message");

                            // "0001" and any unknown code show the server message and leave the
                            // mode unchanged. "0000" and "0002" both start the countdown and
                            // differ only in the mode and password row they set.
                            if (code.equals("0001")) {
                                // 失败
                                showToast(message);
                            } else if (code.equals("0000")) {
                                // 成功
                                handler.sendEmptyMessage(0);
                                is_band_phone = "1";
                                linear_pwd.setVisibility(View.VISIBLE);
                            } else if (code.equals("0002")) {
                                // 成功
                                handler.sendEmptyMessage(0);
                                is_band_phone = "2";
                                linear_pwd.setVisibility(View.GONE);
                            } else {
                                showToast(message);
                            }

                        } else {
                            showToast(R.string.dataerr);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 微信登录
     **/
    private void WXLogin(String strPhone2, String mpassword2, String strCode2) {
        try {
            // The WeChat request carries union_id as well as open_id, nickname and head image from
            // wXinUserEntity, with type "0".
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", strPhone2);
            jsonObject.put("password", mpassword2);
            jsonObject.put("check_code", strCode2);
            jsonObject.put("union_id", wXinUserEntity.getUnionid());
            jsonObject.put("open_id", wXinUserEntity.getOpenid());
            jsonObject.put("nickname", wXinUserEntity.getNickname());
            jsonObject.put("headimgurl", wXinUserEntity.getHeadimgurl());
            jsonObject.put("type", "0");

            String data = jsonObject.toString();
            // Both platforms post to the same BIND_PHONE_LOGIN endpoint and tell themselves apart
            // only by the type field.
            AsyncHttpUtils.getInstance().post2(data, ApiConstants.BIND_PHONE_LOGIN, ApiConstants.SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        handleWXLoginResult(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // On "0000" the Data entry is read with getString and parsed again, which works
                // whether the server sends it as a nested object or as a JSON-encoded string. id,
                // seller_type and is_pass are then passed to the dialog. Any other code shows the
                // server message, and a null body shows a fixed failure toast.
                public final void handleWXLoginResult(String content){
                    hideProgressDialog();
                    try {
                        if (content != null) {
                            JSONObject jsonObject = new JSONObject(content);
                            String code = jsonObject.getString("Code");
                            String message = jsonObject.getString("Message");
                            if (code.equals("0000")) {
                                // 登录OK
                                JSONObject dataj = new JSONObject(jsonObject.getString("Data"));
                                String userId = dataj.getString("id");
                                showReleaseDialog(userId, dataj.getString("seller_type"), dataj.getString("is_pass"));

                            } else {
                                // 失败
                                showToast(message);
                            }

                        } else {
                            showToast("授权登录失败");
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * QQ登录
     **/
    private void QQLoginPhone(String strPhone2, String mpassword2, String strCode2) {
        try {
            // The QQ request has no union_id; it sends open_id, nickname and head image from
            // qqUserEntity with type "1".
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", strPhone2);
            jsonObject.put("password", mpassword2);
            jsonObject.put("open_id", qqUserEntity.getOpenid());
            jsonObject.put("nickname", qqUserEntity.getNickname());
            jsonObject.put("headimgurl", qqUserEntity.getHeadimgurl());
            jsonObject.put("check_code", strCode2);
            jsonObject.put("type", "1");

            String data = jsonObject.toString();
            AsyncHttpUtils.getInstance().post2(data, ApiConstants.BIND_PHONE_LOGIN, ApiConstants.SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        handleQQLoginResult(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Only "0000" leads anywhere; any other code, or a null body, just closes the
                // progress dialog without a message.
                public final void handleQQLoginResult(String content){
                    hideProgressDialog();
                    try {
                        if (content != null) {
                            JSONObject jsonObject = new JSONObject(content);
                            String code = jsonObject.getString("Code");
                            String message = jsonObject.getString("Message");
                            if (code.equals("0000")) {
                                // 登录OK
                                JSONObject dataj = new JSONObject(jsonObject.getString("Data"));
                                String userId = dataj.getString("id");
                                showReleaseDialog(userId, dataj.getString("seller_type"), dataj.getString("is_pass"));

                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 跳转到首页
     */
    private void ToUser() {
        // Starts the main tab screen and closes this one.
        startActivity(new Intent(getApplicationContext(), TabTransitionActivity.class));
        finish();
    }

    /**
     * 绑定成功后的弹框提示
     **/
    private void showReleaseDialog(final String userId, final String seller_type, final String is_pass) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show comes before setContentView because AlertDialog installs its own layout when first
        // shown, which would replace a window content view set earlier.
        dialog.show();

        Window window = dialog.getWindow();

        window.setContentView(R.layout.activity_user_modifypwd_dialog);

        TextView text_dialog = (TextView) window.findViewById(R.id.text_dialog);
        text_dialog.setVisibility(View.INVISIBLE);
        TextView text_dialog2 = (TextView) window.findViewById(R.id.text_dialog2);
        // The message chosen follows the same isResgin rule as the request: "1" is WeChat,
        // anything else QQ.
        if (isResgin.equals("1")) {
            text_dialog2.setText(getString(R.string.weixin_band_success));
        } else {
            // QQ
            text_dialog2.setText(getString(R.string.qq_band_success));
        }
        window.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 记录登录缓存记录
                if (LoginRecordManager.getInstance().countToday() >= 5
                        && LoginRecordManager.getInstance().countTodayByAccount(userId) == 0) {
                    BandPhoneActivity.this.showToast(String.format(
                            BandPhoneActivity.this.getString(R.string.accountfail), "0755-00000000"));
                    return;
                }
                // The login is recorded before the session is saved, so the next check today
                // counts this account as already seen.
                LoginRecordManager.getInstance().addLoginRecord(userId);

                // WeChat saves the unionid with "2", and QQ saves its openid with "3" and repeats
                // the openid in the seventh argument.
                if (isResgin.equals("1")) {
                    AppUtil.saveUserInfo("", wXinUserEntity.getUnionid(), "2", wXinUserEntity.getOpenid(), userId,
                            seller_type, "", is_pass);
                } else {
                    AppUtil.saveUserInfo("", qqUserEntity.getOpenid(), "3", qqUserEntity.getOpenid(), userId,
                            seller_type, qqUserEntity.getOpenid(), is_pass);

                }
                // 保存参与任务须用的登陆用户号
                PrefsManager.getInstance().putString2("euserId", userId);

                // ToUser already finishes the activity; the dialog is then dismissed so it does
                // not outlive the window.
                ToUser();
                dialog.dismiss();
                finish();

            }
        });

    }

}
