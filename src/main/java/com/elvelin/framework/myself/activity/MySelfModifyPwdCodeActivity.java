/*
 * Second step of a password change: proves the user owns the stored mobile number before opening
 * MySelfModifyPasswordActivity. GetCodeTask asks the server to send a code to that number. On
 * success it posts message 0 to the handler, which starts a 60-second countdown that locks the
 * resend button. The entered code goes to checkCode, which opens the password screen and finishes
 * this one when the server replies "0000". onDestroy drops pending handler messages and cancels
 * the timer.
 */
package com.elvelin.framework.myself.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.SoapClient;
import app.util.UserEntityStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for its buttons and the back arrow, and watches the single code field to enable
 * or disable submission.
 */
public class MySelfModifyPwdCodeActivity extends SuperActivity implements View.OnClickListener, TextWatcher {
    private String getCode;
    private LinearLayout linear_lxkf;
    private Button mGetmobcode;
    private Button mModify_btn_mobile;
    private Button mModify_clearcode;
    private EditText mNew_phoneCode;
    private TextView mOld_phone;
    private TextView modify_phone_show;
    private TextView text_downline;
    /**
     * Created in onCreate with 60000 ms total and 1000 ms ticks, and started only through the
     * handler after a code is sent.
     */
    private ModifyPwdCodeTimer time;
    public UserEntity userEntity = new UserEntity();
    /**
     * Moves the timer start onto the main looper; onDestroy clears its queue so no start runs
     * after the screen is gone.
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
     * Sends the mobile and the typed code without trimming. The progress dialog is shown by
     * onClick before this call, and each reply path hides it.
     */
    private void checkCode() {
        try {
            JSONObject object = new JSONObject();
            object.put("mobile", this.userEntity.getMobile());
            object.put("checkcode", this.mNew_phoneCode.getText().toString());
            AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.CHECK_CODE, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    // A null response is treated as a network failure: the progress dialog is
                    // hidden and a toast is shown.
                    if (response == null) {
                        MySelfModifyPwdCodeActivity.this.hideProgressDialog();
                        MySelfModifyPwdCodeActivity.this.showToast(R.string.networkerr);
                        return;
                    }
                    try {
                        handleCheckResponse(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public final void handleCheckResponse(String response) {
                    MySelfModifyPwdCodeActivity.this.hideProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // On code "0000" the password screen opens and this screen finishes, so
                        // back does not return to verification. Any other code toasts the server's
                        // Message.
                        if (jsonObject.getString("Code").equals("0000")) {
                            MySelfModifyPwdCodeActivity.this.startActivity(new Intent(MySelfModifyPwdCodeActivity.this, MySelfModifyPasswordActivity.class));
                            MySelfModifyPwdCodeActivity.this.finish();
                            return;
                        }
                        MySelfModifyPwdCodeActivity.this.showToast(jsonObject.getString("Message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MySelfModifyPwdCodeActivity.this.showToast(R.string.data_error);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        mGetmobcode.setOnClickListener(this);
        mModify_btn_mobile.setOnClickListener(this);
        mModify_clearcode.setOnClickListener(this);
        mNew_phoneCode.addTextChangedListener(this);
        linear_lxkf.setOnClickListener(this);
    }

    /**
     * The masked display assumes a mobile of at least 11 characters. For "12345678901",
     * substring(0,3) gives "123" and substring(7,11) gives "8901", which shows "123****8901"
     * between the two surrounding strings.
     */
    private void initView() {
        this.userEntity = UserEntityStore.loadUserEntity();
        this.mNew_phoneCode = (EditText) findViewById(R.id.mnewpcode);
        this.mModify_btn_mobile = (Button) findViewById(R.id.modify_btn_mobile);
        this.mGetmobcode = (Button) findViewById(R.id.getmobcode);
        this.mModify_clearcode = (Button) findViewById(R.id.modify_clearcode);
        this.modify_phone_show = (TextView) findViewById(R.id.modify_phone_show);
        if (!TextUtils.isEmpty(this.userEntity.getMobile())) {
            String mobile_start = this.userEntity.getMobile().substring(0, 3);
            String mobile_end = this.userEntity.getMobile().substring(7, 11);
            this.modify_phone_show.setText(new StringBuilder(String.valueOf(getString(R.string.modify_phone1))).append(mobile_start).append("****").append(mobile_end).append(getString(R.string.modify_phone2)).toString());
        }
        this.linear_lxkf = (LinearLayout) findViewById(R.id.linear_lxkf);
        this.text_downline = (TextView) findViewById(R.id.text_downline);
        // Flag 8 is Paint.UNDERLINE_TEXT_FLAG; setFlags replaces all other paint flags.
        this.text_downline.getPaint().setFlags(8);
    }

    /**
     * The code request starts only when a network is available. The progress dialog it shows is
     * hidden in GetCodeTask.handleResponse.
     */
    private void oldGetCode() {
        if (AppUtil.isNetworkConnected()) {
            new GetCodeTask().execute(new String[0]);
            showProgressDialog(R.string.loading);
            return;
        }
        showToast(R.string.networkerr);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String oldCode = this.mNew_phoneCode.getText().toString();
        if (TextUtils.isEmpty(oldCode)) {
            this.mModify_clearcode.setVisibility(View.INVISIBLE);
            this.mModify_btn_mobile.setEnabled(false);
            this.mModify_btn_mobile.setBackgroundResource(R.drawable.btn_round_conner_gray);
            return;
        }
        this.mModify_clearcode.setVisibility(View.VISIBLE);
        this.mModify_btn_mobile.setEnabled(true);
        this.mModify_btn_mobile.setBackgroundResource(R.drawable.btn_round_conner_orange);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                return;
            case R.id.getmobcode:
                oldGetCode();
                return;
            case R.id.linear_lxkf:
                startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:0000-00000000")));
                return;
            case R.id.modify_btn_mobile:
                // The progress dialog is shown here, before checkCode builds the request, and the
                // response listener hides it.
                showProgressDialog(R.string.loading);
                checkCode();
                return;
            case R.id.modify_clearcode:
                // Setting empty text fires afterTextChanged, which greys the submit button and
                // hides this clear button.
                this.mNew_phoneCode.setText("");
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifycode_pwd);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(-1, -1, 17);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        v.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(v, params);
        getSupportActionBar().setDisplayOptions(16);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.modify_pwd_title);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        initView();
        initEvent();
        // The timer is only built here; it starts once a code has been sent successfully.
        this.time = new ModifyPwdCodeTimer(60000, 1000);
    }

    /**
     * Clears queued handler messages and cancels the countdown before teardown, so neither can
     * touch views after the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        this.handler.removeCallbacksAndMessages(null);
        if (this.time != null) {
            this.time.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Locks the code button while counting down and shows the seconds left; onFinish unlocks it
     * and shows the resend text.
     */
    public class ModifyPwdCodeTimer extends CountDownTimer {
        public ModifyPwdCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            MySelfModifyPwdCodeActivity.this.mGetmobcode.setClickable(false);
            MySelfModifyPwdCodeActivity.this.mGetmobcode.setTextColor(MySelfModifyPwdCodeActivity.this.getResources().getColor(R.color.orange_red));
            MySelfModifyPwdCodeActivity.this.mGetmobcode.setText(new StringBuilder(String.valueOf(MySelfModifyPwdCodeActivity.this.getString(R.string.task_detail_left))).append((millisUntilFinished / 1000)).append("秒").toString());
        }

        @Override
        public void onFinish() {
            MySelfModifyPwdCodeActivity.this.mGetmobcode.setTextColor(MySelfModifyPwdCodeActivity.this.getResources().getColor(R.color.black_custom4));
            MySelfModifyPwdCodeActivity.this.mGetmobcode.setText(R.string.code_restart);
            MySelfModifyPwdCodeActivity.this.mGetmobcode.setClickable(true);
        }
    }

    /**
     * Requests a verification code for the stored mobile off the UI thread; a JSONException while
     * building the request leaves the result null.
     */
    public class GetCodeTask extends AsyncTask<String, Object, String> {
        public String result = null;

        @Override
        public String doInBackground(String... arg0) {
            try {
                JSONObject object = new JSONObject();
                object.put("mobile", MySelfModifyPwdCodeActivity.this.userEntity.getMobile());
                this.result = SoapClient.getInstance().request2(object.toString(), ApiConstants.GET_CODE, ApiConstants.BASE_URL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this.result;
        }

        @Override
        public void onPostExecute(String result) {
            handleResponse(result);
        }

        /**
         * Hides the progress dialog first. A null result, unparsable JSON, or a missing Code,
         * Message or Data key shows the data_error toast.
         */
        public final void handleResponse(String result) {
            MySelfModifyPwdCodeActivity.this.hideProgressDialog();
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    String Code = jsonObject.getString("Code");
                    String Message = jsonObject.getString("Message");
                    // The value is discarded, but getString throws when Data is absent, so a
                    // "0000" reply without Data still ends in the data_error toast.
                    jsonObject.getString("Data");
                    if (!Code.equals("0000")) {
                        MySelfModifyPwdCodeActivity.this.showToast(Message);
                        return;
                    }
                    // Message 0 is the only one the handler acts on; it starts the countdown.
                    MySelfModifyPwdCodeActivity.this.handler.sendEmptyMessage(0);
                    return;
                }
                MySelfModifyPwdCodeActivity.this.showToast(R.string.data_error);
            } catch (JSONException e) {
                e.printStackTrace();
                MySelfModifyPwdCodeActivity.this.showToast(R.string.data_error);
            }
        }
    }
}
