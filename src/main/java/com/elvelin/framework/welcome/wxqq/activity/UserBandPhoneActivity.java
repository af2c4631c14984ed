package com.elvelin.framework.welcome.wxqq.activity;

import android.content.Intent;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.welcome.UserAgreementActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.UserEntityStore;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户绑定手机号
 * */
public class UserBandPhoneActivity extends SuperActivity implements
		View.OnClickListener, View.OnFocusChangeListener, TextWatcher {
	
	private EditText register_phone, register_code, register_password;
	private Button clearphone, register_get_code,
			btn_bandphone,  clearcode,clearpwd,ispwdbut;
	private LinearLayout linear_pwd;
	private ImageView Image_logo;
	private String strPhone = null, strCode;
	private String mpassword;
	private boolean isPwd = true;
	private CodeCountDownTimer time;
	private String timeZone;
	private String taskid = null;
	private String up_seller_id;
	private String page_id = "";
	public UserEntity userEntity = new UserEntity(); // 用户信息类
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_band_phone);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.show();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		actionBar.setCustomView(v,layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView tvtitle= (TextView) findViewById(R.id.actionbar_title);
		tvtitle.setText(R.string.new_band_phone);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		initView();
		initEvent();
		TextChanged();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		page_id = getIntent().getStringExtra("page_id");
		userEntity = UserEntityStore.loadUserEntity();
		register_phone = (EditText) findViewById(R.id.register_phone);
		register_code = (EditText) findViewById(R.id.register_code);
		clearphone = (Button) findViewById(R.id.clearphone);
		register_get_code = (Button) findViewById(R.id.register_get_code);
		btn_bandphone = (Button) findViewById(R.id.btn_bandphone);
		clearcode = (Button) findViewById(R.id.register_clearcode);
		Image_logo = (ImageView) findViewById(R.id.Image_logo);
		linear_pwd = (LinearLayout) findViewById(R.id.linear_pwd);
		linear_pwd.setVisibility(View.VISIBLE);
		clearpwd = (Button) findViewById(R.id.clearpwd);
		ispwdbut = (Button) findViewById(R.id.ispwdbut);
		register_password = (EditText) findViewById(R.id.register_password);
		timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
		Image_logo.setImageResource(R.drawable.logo);
	}
	

	/** 监听 */
	private void initEvent() {
		register_phone.setOnFocusChangeListener(this);
		register_code.setOnFocusChangeListener(this);
		clearphone.setOnClickListener(this);
		btn_bandphone.setOnClickListener(this);
		register_get_code.setOnClickListener(this);
		clearcode.setOnClickListener(this);
		clearpwd.setOnClickListener(this);
		ispwdbut.setOnClickListener(this);
	}
	
	
	private void TextChanged(){
		register_phone.addTextChangedListener(this);
		register_code.addTextChangedListener(this);
		register_password.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bandphone:
			try{
				showProgressDialog(R.string.loading);
				strPhone = register_phone.getText().toString();
				mpassword = AppUtil.md5(register_password.getText().toString());
				strCode = register_code.getText().toString();
				BandPhone(strPhone,mpassword,strCode);
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		case R.id.register_get_code:
			strPhone = register_phone.getText().toString();
			if (!TextUtils.isEmpty(register_phone.getText().toString())) {
				reginGetTwoCode(strPhone);
			} else {
				showToast(R.string.phoneerr);
			}
			break;
		case R.id .register_clearcode:
			register_code.setText("");
			clearcode.setVisibility(View.GONE);
			break;
		case R.id.linear_service:
			startActivity(new Intent(getApplicationContext(),
					UserAgreementActivity.class));
			break;
			
		case R.id.clearphone:
			register_phone.setText("");
			clearphone.setVisibility(View.GONE);
			break;
		case R.id.clearpwd:
			register_password.setText("");
			clearpwd.setVisibility(View.GONE);
			break;
		case R.id.ispwdbut:
			if (isPwd == true) {
				isPwd = false;
				register_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				ispwdbut.setBackgroundResource(R.drawable.pw_show_true);
			} else if (isPwd == false) {
				isPwd = true;
				register_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				ispwdbut.setBackgroundResource(R.drawable.pw_show_false);
			}
			break;
		case R.id.actionbar_back:
			setResult(6);
			this.finish();
			break;
		default:
			break;
		}
	}

	private void reginGetTwoCode(String pho) {
		boolean isNet = true; // 定义是否有网络
		boolean phoNoEmpty = false;
		isNet = AppUtil.isNetworkConnected();
		phoNoEmpty = AppUtil.isNotEmpty(pho);
		time = new CodeCountDownTimer(60 * 1000, 1000);
		if (isNet) {
			if (phoNoEmpty) {
				showProgressDialog(R.string.loading);
				getCode(pho);
			} else {
				showToast(R.string.phoneerr);
			}
		} else {
			showToast(R.string.networkerr);
		}
	}
	
	/**绑定手机号码*/
	private void BandPhone(String mobile,String password,String check_code){
		try{
			JSONObject jo = new JSONObject();
			jo.put("mobile", mobile);
			jo.put("password", password);
			jo.put("check_code", check_code);
			jo.put("seller_id", userEntity.getSeller_id());
			String jstr = jo.toString();
			AsyncHttpUtils.getInstance().post2(jstr, ApiConstants.URL_BIND_PHONE, ApiConstants.HOST, new AsyncHttpUtils.OnResponseListener(){

				@Override
				public void onResponse(int statusCode, String msg,Throwable error) {
					try {
						handleResponse(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				private void handleResponse(String msg){
					hideProgressDialog();
					try {
						if (msg != null) {
							JSONObject mJSONObject = new JSONObject(msg);
							String Code = mJSONObject.getString("Code");
							String Message = mJSONObject.getString("Data");
							if (Code.equals("0000")) {
								PrefsManager.getInstance().putString2("is_tourist_login", page_id);
								getUser_2();
								setResult(6);
								finish();
							}
							showToast(Message);
						}
					
					} catch (JSONException e) {
						e.printStackTrace();
						showToast(R.string.dataerr);
					}

				}
				
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void getCode(String phoneNum) {
		try {
			JSONObject jOb = new JSONObject();
			jOb.put("mobile", phoneNum);
			String jStr = jOb.toString();
			AsyncHttpUtils.getInstance().post2(jStr, ApiConstants.URL_SEND_CODE,
					ApiConstants.HOST, new AsyncHttpUtils.OnResponseListener() {
						private void handleResponse(String res) {
							hideProgressDialog();
							try {
								if (res != null) {
									JSONObject jo = new JSONObject(res);
									String Code = jo.getString("Code");
									String Data = jo.getString("Data");
									String Message = jo.getString("Message");
									if (!Code.equals("0000")) {
										showToast(Message);
									} else {
										handler.sendEmptyMessage(0);
									}
								} else {
									showToast(R.string.dataerr);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onResponse(int statusCode, String msg, Throwable error) {
							try {
								handleResponse(msg);
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			register_get_code.setTextColor(getResources().getColor(
					R.color.black_custom4));
			register_get_code.setText(R.string.code_restart);
			register_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			register_get_code.setClickable(false);
			register_get_code.setTextColor(getResources().getColor(
					R.color.orange_red));
			register_get_code.setText(getString(R.string.task_detail_left)
					+ millisUntilFinished / 1000 + "秒");

		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				time.start();
			}
		}
	};

	@Override
	public void onDestroy() {
		handler.removeMessages(0);
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.register_phone:
			if (hasFocus && !TextUtils.isEmpty(register_phone.getText().toString())) {
				clearphone.setVisibility(View.VISIBLE);
				clearcode.setVisibility(View.GONE);
				clearpwd.setVisibility(View.GONE);
			} else {
				clearphone.setVisibility(View.GONE);
			}
			break;

		case R.id.register_code:
			if (hasFocus && !TextUtils.isEmpty(register_code.getText().toString())) {
				clearcode.setVisibility(View.VISIBLE);
				clearphone.setVisibility(View.GONE);
				clearpwd.setVisibility(View.GONE);
			}else {
				clearcode.setVisibility(View.GONE);
			}
			break;
		case R.id.register_password:
			if (hasFocus && !TextUtils.isEmpty(register_password.getText().toString())) {
				clearpwd.setVisibility(View.VISIBLE);
				clearphone.setVisibility(View.GONE);
				clearcode.setVisibility(View.GONE);
			}else {
				clearpwd.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	
	private void getUser_2() {
		CommonTask task = new CommonTask(MaisidiApplication.getContext());
		task.requestSellerBasicInfo();
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (register_phone.hasFocus()) {
			if (!TextUtils.isEmpty(register_phone.getText().toString())) {
				clearphone.setVisibility(View.VISIBLE);
			}else {
				btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_gray);
				btn_bandphone.setEnabled(false);
			}
		}
		if (register_code.hasFocus()) {
			if (!TextUtils.isEmpty(register_code.getText().toString())) {
				clearcode.setVisibility(View.VISIBLE);
			}else {
				btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_gray);
				btn_bandphone.setEnabled(false);
			}
		}
		if (register_password.hasFocus()) {
			if (!TextUtils.isEmpty(register_password.getText().toString())) {
				clearpwd.setVisibility(View.VISIBLE);
			}else {
				btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_gray);
				btn_bandphone.setEnabled(false);
			}
		}
		if (!TextUtils.isEmpty(register_phone.getText().toString()) && !TextUtils.isEmpty(register_code.getText().toString()) && !TextUtils.isEmpty(register_password.getText().toString())) {
			btn_bandphone.setEnabled(true);
			btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_orange);
		}
	}

}
