/*
 * Resets the password for a phone number after SMS verification. Tapping the code button runs
 * getOnePhone, whose CheckPhoneTask sends the number with checkexist "1". On code "0000",
 * reginGetTwoCode creates a fresh 60-second timer and getCode requests the SMS, and a successful
 * reply sends message 0 to handler, which starts that timer. Submitting runs AppUtil.md5 on the
 * new password and starts ModifyPasswordTask, which on success starts WXEntryActivity with the
 * phone and calls ActivityStack's finishAll. The tasks read strPhone and mpassword from fields set
 * just before each execute.
 */
package com.elvelin.framework.welcome;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.SoapClient;
import app.util.UserEntityStore;
import app.ActivityStack;
import app.api.ApiConstants;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;


public class ModifyPasswordActivity extends SuperActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {
    private EditText register_password, register_phone, register_code;
    private Button clearphone, clearpwd, ispwdbut, btn_register, register_get_code, clearcode;
    /**
     * Created anew by reginGetTwoCode on every code request and started only after the SMS request
     * succeeds; it is null until the first request, which onDestroy checks before cancelling.
     */
    private CodeCountDownTimer time;
    public UserEntity userEntity = new UserEntity();
    /**
     * Phone number sent by both tasks; getOnePhone stores it trimmed, and the submit branch of
     * onClick stores the field as typed.
     */
    private String strPhone = null;
    /**
     * True while the password field is masked; each ispwdbut click flips it.
     */
    private boolean isPwd = true;
    /**
     * Value of AppUtil.md5 applied to the new password, sent as seller_pwd.
     */
    private String mpassword;
    /**
     * Set only by parseXml from a "taskid" element of the config resource, as up_seller_id is from
     * an "id" element.
     */
    private String taskid = null;
    private LinearLayout linear_lxkf;
    /**
     * Short, non-daylight display name of the device's default time zone, read in initView.
     */
    private String timeZone;
    private String up_seller_id;
    private TextView text_downline;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, lp);
        // setDisplayOptions with only DISPLAY_SHOW_CUSTOM clears the other options, so the bar
        // shows just the inflated custom view with its own title and back entry.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        TextView action_title = (TextView) findViewById(R.id.actionbar_title);
        action_title.setText(R.string.back_pwd);
        // The back entry in the custom bar goes through onClick, which finishes the activity.
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        // initView must run first, because initEvent and TextChanged attach listeners to the views
        // it looks up.
        initView();
        initEvent();
        TextChanged();

    }

    @Override
    public void onDestroy() {
        // Dropping pending messages stops a late code response from starting the timer after
        // destruction, and cancelling the timer stops onTick from writing to the button.
        handler.removeCallbacksAndMessages(null);
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * 输入框监听
     */
    private void TextChanged() {
        // One watcher serves all three fields, so afterTextChanged uses focus rather than the
        // Editable to tell which field changed.
        register_phone.addTextChangedListener(this);
        register_password.addTextChangedListener(this);
        register_code.addTextChangedListener(this);
    }

    /**
     * 点击事件监听
     */
    private void initEvent() {
        register_phone.setOnFocusChangeListener(this);
        register_password.setOnFocusChangeListener(this);
        register_code.setOnFocusChangeListener(this);
        clearphone.setOnClickListener(this);
        clearpwd.setOnClickListener(this);
        ispwdbut.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        register_get_code.setOnClickListener(this);
        clearcode.setOnClickListener(this);
        linear_lxkf.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        userEntity = UserEntityStore.loadUserEntity();
        register_phone = (EditText) this.findViewById(R.id.register_phone);
        register_code = (EditText) this.findViewById(R.id.register_code);
        clearphone = (Button) this.findViewById(R.id.clearphone);
        register_get_code = (Button) this.findViewById(R.id.register_get_code);
        register_password = (EditText) this.findViewById(R.id.register_password);
        clearpwd = (Button) this.findViewById(R.id.clearpwd);
        ispwdbut = (Button) this.findViewById(R.id.ispwdbut);
        btn_register = (Button) this.findViewById(R.id.btn_register);
        clearcode = (Button) this.findViewById(R.id.clearcode);
        timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);//获取所在时区
        linear_lxkf = (LinearLayout) this.findViewById(R.id.linear_lxkf);
        text_downline= (TextView) this.findViewById(R.id.text_downline);
        // Draws text_downline underlined through its paint flags.
        text_downline.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }


    /**
     * Runs after any of the three fields changes. The focused field's clear button is shown when
     * it has text, while emptying that field grays out and disables submit. Submit is re-enabled
     * in orange only when all three fields hold text: with phone and code filled and an empty
     * password it stays gray until one password character is typed. Clear buttons are hidden only
     * by onClick and onFocusChange.
     */
    @Override
    public void afterTextChanged(Editable s) {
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
        if (!TextUtils.isEmpty(register_phone.getText().toString())
                && !TextUtils.isEmpty(register_password.getText().toString())
                && !TextUtils.isEmpty(register_code.getText()
                .toString())) {
            btn_register.setEnabled(true);
            btn_register.setBackgroundResource(R.drawable.btn_round_conner_orange);

        }


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    /**
     * 验证码倒计时
     */
    public class CodeCountDownTimer extends CountDownTimer {

        /**
         * 60-second lock on the code button, created by reginGetTwoCode with a 1-second interval.
         * onTick disables clicks and shows the remaining whole seconds; onFinish restores the
         * color, sets the retry text and re-enables clicks.
         */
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
            // Integer division drops the fraction, so 45800 ms left shows 45.
            register_get_code.setText(getString(R.string.task_detail_left) + millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 获取短信请求
     */
    public void getCode(String mobile) {
        // Posts the number with region_type "0" through AsyncHttpUtils.post2 and handles the reply
        // in the listener. It is called by reginGetTwoCode after that method has shown the
        // progress dialog and created the timer.
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("mobile", mobile);
            jObject.put("region_type", "0");
            String body = jObject.toString();
            AsyncHttpUtils utils = AsyncHttpUtils.getInstance();
            String url = ApiConstants.SEND_CODE_URL;
            utils.post2(body, url, ApiConstants.IS_ENCODE, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseStr, Throwable error) {
                    try {
                        handleCodeResponse(responseStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                public final void handleCodeResponse(String data) {
                    // The dialog is hidden before parsing, so it closes even when the reply is
                    // null or malformed.
                    hideProgressDialog();
                    try {
                        if (data != null) {
                            JSONObject jObject = new JSONObject(data);
                            // getString throws when a key is missing, "Data" included, so such a
                            // reply produces neither the toast nor the timer, and the exception is
                            // only printed.
                            String code = jObject.getString("Code");
                            jObject.getString("Data");
                            String message = jObject.getString("Message");
                            if (!code.equals("0000")) {
                                showToast(message);
                            } else {
                                // Any code other than "0000" shows the server's message instead;
                                // success goes through handler so that time.start runs on the main
                                // thread.
                                handler.sendEmptyMessage(0);
                            }
                        } else {
                            showToast(R.string.dataerr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Built with the no-argument constructor while the activity is being created, so it is tied to
     * the main thread's looper. what 0 starts the timer, which reginGetTwoCode has already
     * assigned.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                time.start();
            }
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.register_get_code:
                // Only a non-empty field goes on to getOnePhone, which checks the network and the
                // trimmed number again.
                if (!TextUtils.isEmpty(register_phone.getText().toString())) {
                    getOnePhone();//获取验证码
                } else {
                    showToast(R.string.phoneerr);
                }
                break;
            case R.id.clearphone:
                // Setting empty text fires afterTextChanged, which grays out submit while this
                // field has focus.
                register_phone.setText("");
                clearphone.setVisibility(View.GONE);
                break;
            case R.id.clearcode:
                register_code.setText("");
                clearcode.setVisibility(View.GONE);
                break;
            case R.id.clearpwd:
                register_password.setText("");
                clearpwd.setVisibility(View.GONE);
                break;
            case R.id.actionbar_back: {
                finish();
                break;
            }
            case R.id.ispwdbut: {
                // HideReturnsTransformationMethod shows the password as plain text and
                // PasswordTransformationMethod masks it again; the icon follows the state.
                if (isPwd) {
                    isPwd = false;
                    register_password
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                    ispwdbut.setBackgroundResource(R.drawable.pw_show_true);
                } else if (!isPwd) {
                    isPwd = true;
                    register_password
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    ispwdbut.setBackgroundResource(R.drawable.pw_show_false);
                }
                break;
            }
            case R.id.btn_register:
                try {
                    // The dialog is shown before the task starts and hidden in handleModifyResult.
                    // mpassword and strPhone are filled here because the task reads them on its
                    // background thread.
                    showProgressDialog(R.string.loading);
                    mpassword = AppUtil.md5(register_password.getText()
                            .toString());
                    strPhone = register_phone.getText().toString();
                    new ModifyPasswordTask().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.linear_lxkf: {
                // ACTION_DIAL only opens the dialer with the fixed number filled in, so no call
                // permission is needed.
                startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:0000-00000000")));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Gaining focus with text shows only that field's clear button and hides the other two. Losing
     * focus, or focusing an empty field, hides the field's own button. Moving from a filled phone
     * field to a filled code field hides clearphone and shows clearcode.
     */
    @SuppressWarnings("deprecation")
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
                if (hasFocus && !TextUtils.isEmpty(register_password.getText()
                        .toString())) {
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
            default:
                break;
        }
    }

    /**
     * Sends mobile, the entered code, mpassword and region_type "0" through SoapClient.request2
     * off the main thread. Any exception leaves responseText null, which handleModifyResult
     * reports with the dataerr toast.
     */
    public class ModifyPasswordTask extends
            AsyncTask<String, Object, String> {
        public String responseText = null;

        @Override
        public String doInBackground(String... arg0) {
            try {
                JSONObject jObject = new JSONObject();
                jObject.put("mobile", strPhone);
                jObject.put("checkcode", register_code.getText().toString());
                jObject.put("seller_pwd", mpassword);
                jObject.put("region_type", "0");
                String body = jObject.toString();
                String url = ApiConstants.MODIFY_PASSWORD_URL;
                responseText = SoapClient.getInstance()
                        .request2(body, url, ApiConstants.IS_ENCODE);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseText;
        }

        public final void handleModifyResult(String result) {
            hideProgressDialog();
            if (result != null) {
                try {
                    JSONObject jObject = new JSONObject(result);
                    String code = jObject.getString("Code");
                    String message = jObject.getString("Message");
                    // On "0000", WXEntryActivity is started with the phone in the "phone" extra
                    // and then ActivityStack's finishAll is called. The server's message is shown
                    // as a toast whether or not the change succeeded.
                    if (code.equals("0000") ) {
                        Intent go_login = new Intent(getApplicationContext(), WXEntryActivity.class);
                        go_login.putExtra("phone", strPhone);
                        startActivity(go_login);
                        //重置密码完成后，直接退出所有页面
                        ActivityStack.getInstance().finishAll(getApplicationContext());
                    }
                    showToast(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showToast(R.string.dataerr);
            }
        }

        @Override
        public void onPostExecute(String result) {
            handleModifyResult(result);
        }
    }

    /**
     * Sends the number with checkexist "1" and region_type "0". On "0000" it moves on to
     * reginGetTwoCode with the phone field's current text; otherwise it shows the server's
     * message.
     */
    public class CheckPhoneTask extends AsyncTask<String, Object, String> {
        public String responseText = null;

        @Override
        public String doInBackground(String... params) {
            try {
                JSONObject jObject = new JSONObject();
                jObject.put("mobile", strPhone);
                jObject.put("checkexist", "1");
                jObject.put("region_type", "0");
                String body = jObject.toString();
                String url = ApiConstants.CHECK_PHONE_URL;
                responseText = SoapClient.getInstance().request2(body, url, ApiConstants.IS_ENCODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return responseText;
        }

        public final void handleCheckResult(String result) {
            // Hides the dialog that getOnePhone showed; reginGetTwoCode shows it again for the SMS
            // request.
            hideProgressDialog();
            try {
                if (result != null) {
                    JSONObject jObject = new JSONObject(result);
                    String code = jObject.getString("Code");
                    String message = jObject.getString("Message");
                    if (code.equals("0000")) {
                        reginGetTwoCode(register_phone.getText().toString());
                    } else {
                        showToast(message);
                    }
                } else {
                    showToast(R.string.dataerr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(String result) {
            handleCheckResult(result);
        }
    }

    /**
     * 获取验证码操作
     */
    private void getOnePhone() {
        // The network is checked before the number, so with no connection the network error is
        // shown even for an empty field.
        strPhone = register_phone.getText().toString().trim();
        boolean isNetWorkAvailable = AppUtil.isNetworkConnected();
        boolean isPhone = AppUtil.isNotEmpty(strPhone);
        if (isNetWorkAvailable) {
            if (isPhone) {
                // The task's result is delivered on the main thread only after this method
                // returns, so showing the dialog after execute still shows it before
                // handleCheckResult hides it.
                new ModifyPasswordActivity.CheckPhoneTask().execute();
                showProgressDialog(R.string.loading);
            } else {
                showToast(R.string.phoneerr);
            }
        } else {
            showToast(R.string.networkerr);
        }
    }

    /**
     * 短信验证码获取操作
     */
    private void reginGetTwoCode(String phone) {
        boolean isNetWorkAvailable = AppUtil.isNetworkConnected();
        boolean isPhone = AppUtil.isNotEmpty(phone);
        // The timer is created before the checks so that it exists when handler starts it; each
        // request replaces the previous timer object.
        time = new CodeCountDownTimer(60000, 1000);
        if (isNetWorkAvailable) {
            if (isPhone) {
                showProgressDialog(R.string.loading);
                getCode(phone);
            } else {
                showToast(R.string.phoneerr);
            }
        } else {
            showToast(R.string.networkerr);
        }
    }

    /**
     * 解析配置xml
     */
    private void parseXml(){
        // Walks the config XML resource event by event, storing the text of an "id" element in
        // up_seller_id and of a "taskid" element in taskid; other events only advance. nextText
        // leaves the parser on the element's end tag, which the following next() steps past. The
        // parser is closed once END_DOCUMENT is reached.
        try {
            XmlResourceParser xmlpullparser=getResources().getXml(R.xml.config);
            while(!(xmlpullparser.getEventType()==XmlPullParser.END_DOCUMENT)){
                switch (xmlpullparser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String tagname = xmlpullparser.getName();
                        if (tagname.equals("id")) {
                            up_seller_id=xmlpullparser.nextText();
                        }
                        else if (tagname .equals("taskid")) {
                            taskid=xmlpullparser.nextText();
                        }
                        break;
                }
                xmlpullparser.next();
            }
            xmlpullparser.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
