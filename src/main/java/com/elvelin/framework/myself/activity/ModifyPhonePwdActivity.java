/*
 * Checks the account's login password before a phone change. next() validates the trimmed input,
 * hashes it with AppUtil.md5 and sends it with the phone number from the launching intent to the
 * login API through VerifyPasswordTask. On code "0000" the phone number and the hashed password
 * are passed on to ModifyPhoneActivity as extras. A toggle switches the field between masked and
 * plain text, and a text watcher enables the next button and shows the clear button only while the
 * field has text.
 */
package com.elvelin.framework.myself.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myred.entiy.response.LoginResponse;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.api.ApiConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhonePwdActivity extends SuperActivity implements View.OnClickListener, TextWatcher {

	private Button mBtnnext_pwd;
	private EditText mloginpwd;
	private Button mphonepwd;
	private Button Clearpwd;
	/**
	 * Holds the md5 hash, not the typed text. It is set in next() before the task starts, then
	 * read in doInBackground and forwarded as "loginPwd".
	 */
	private String mpassword;
	/**
	 * Read from the "oldPhone" extra on every call to next(), then sent to the login API and
	 * forwarded unchanged.
	 */
	private String oldPhone;
	/**
	 * True while the field is masked; each tap on mphonepwd flips it along with the transformation
	 * method and icon.
	 */
	private boolean isPwd = true;

	private void initEvent() {
		mphonepwd.setOnClickListener(this);
		mBtnnext_pwd.setOnClickListener(this);
		Clearpwd.setOnClickListener(this);
		mloginpwd.addTextChangedListener(this);
	}

	private void initView() {
		mloginpwd = (EditText) findViewById(R.id.loginpwd);
		Clearpwd = (Button) findViewById(R.id.modifyclearpwd);
		mBtnnext_pwd = (Button) findViewById(R.id.modify_btnnext_pwd);
		mphonepwd = (Button) findViewById(R.id.mphonepwd);
	}

	
	/**
	 * Input trimmed to fewer than 6 characters, or failing AppUtil.hasNoSpaces, gets the same
	 * toast and no request. Both fields are set before execute because doInBackground reads them
	 * on another thread. Any exception here is only logged.
	 */
	private void next() {
		try{
		String pwd = mloginpwd.getText().toString().trim();
		oldPhone = getIntent().getStringExtra("oldPhone");

		if (!AppUtil.hasNoSpaces(pwd) || pwd.length() < 6) {
			showToast(R.string.modifynew_pwdtoast);
			return;
		} else {
				mpassword = AppUtil.md5(pwd);
				new VerifyPasswordTask().execute();
				showProgressDialog(R.string.loading);
		}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	// 登录流程
		public class VerifyPasswordTask extends AsyncTask<String, Object, String> {
			public String taskResult = null;

			@Override
			public String doInBackground(String... arg0) {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("mobile",oldPhone);
					jsonObject.put("password", mpassword);
					jsonObject.put("gukey", AppUtil.getBlankValue());
					String request = jsonObject.toString();
					taskResult = SoapClient.getInstance().request2(request, ApiConstants.LOGIN_API, ApiConstants.API_HOST);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return taskResult;
			}

			/**
			 * After hiding the dialog, it returns silently when the result is empty, when
			 * JsonUtils yields null, or when Code is empty. Only a non-"0000" code shows the
			 * server Message, and only "0000" moves on.
			 */
			public final void handleLoginResult(String result) {
				hideProgressDialog();
				if (TextUtils.isEmpty(result)) {
					return;
				}
				LoginResponse response = (LoginResponse) JsonUtils.fromJson(result, LoginResponse.class);
				if (response == null) {
					return;
				}
				if (TextUtils.isEmpty(response.Code)) {
					return;
				}
				if (!response.Code.equals("0000")) {
					//登录失败
					showToast(response.Message);
					return;
				} else {
						Intent intent= new Intent(ModifyPhonePwdActivity.this, ModifyPhoneActivity.class);
						intent.putExtra("oldPhone", oldPhone);
						intent.putExtra("loginPwd", mpassword);
						startActivity(intent);
				}

			}

			@Override
			public void onPostExecute(String result) {
				handleLoginResult(result);
			}
		}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_modify_loginpwd);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		view.setBackgroundResource(R.drawable.dot_white_line_bottom);
		getSupportActionBar().setCustomView(view, layout);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView title = ((TextView) findViewById(R.id.actionbar_title));
		title.setText(R.string.modify_phone);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		initView();
		initEvent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.mphonepwd:
			// Swaps the field between plain and masked display and switches the icon to match; the
			// text itself is unchanged.
			if (isPwd) {
				isPwd = false; //需要密码可见
				mloginpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				mphonepwd.setBackgroundResource(R.drawable.pw_show_true); 
			} else if (!isPwd) {
				isPwd = true;	//需要密码不可见
				mloginpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mphonepwd.setBackgroundResource(R.drawable.pw_show_false);
			}
			break;
		case R.id.modify_btnnext_pwd:
			next();
			break;
		case R.id.modifyclearpwd:
			mloginpwd.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		if (TextUtils.isEmpty(mloginpwd.getText().toString())) {
			mBtnnext_pwd.setEnabled(false);
			// GONE removes the clear button from the layout, not just from view, while the field
			// is empty.
			Clearpwd.setVisibility(View.GONE);
			mBtnnext_pwd.setBackgroundResource(R.drawable.btn_round_conner_gray);
		} else {
			mBtnnext_pwd.setEnabled(true);
			Clearpwd.setVisibility(View.VISIBLE);
			mBtnnext_pwd.setBackgroundResource(R.drawable.btn_round_conner_orange);
		}
	}

}
