/*
 * Screen for changing the account's mobile number through three server calls run as AsyncTasks:
 * checking the new number, requesting a verification code for it, and submitting the change.
 * Tapping getmobcode captures the trimmed number in getNewMob and runs CheckNewMobileTask. A
 * "0000" reply there chains to RequestCodeTask, whose reply posts to the handler to start a
 * 60-second resend countdown. The next button, enabled only while both fields have text, runs
 * ModifyMobileTask with the stored old mobile, getNewMob and the typed code. Success opens a
 * dialog whose confirm logs the user out, and each task's result handler hides the progress dialog
 * shown when it started.
 */
package com.elvelin.framework.myself.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBar.LayoutParams;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.LogoutHelper;
import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneActivity extends SuperActivity implements
		View.OnClickListener, TextWatcher, View.OnFocusChangeListener{
	
	private EditText mNew_phone;
	private Button mModify_btnnext_mobile;
	private Button mClearphone;
	private Button modify_clearcode;
	private Button getmobcode;
	private EditText mnewpcode;
	private String oldPhone = null;
	/**
	 * Set only by GetNewMobile; both the code request and the final change send this value, not
	 * the current text of the phone field.
	 */
	private String getNewMob = null;
	/**
	 * Replaced in initView by the stored user, whose mobile is sent as the current number.
	 */
	public UserEntity userEntity = new UserEntity();
	/**
	 * Created in onCreate, started through the handler after each code request, and cancelled in
	 * onDestroy.
	 */
	private CodeCountdownTimer time;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				time.start();
			}
		}
	};

	
	/**
	 * Connectivity is checked before the number, so with no network only networkerr shows, even
	 * for an empty field. The task starts before the progress dialog is shown, and its
	 * handleResponse hides the dialog.
	 */
	private void GetNewMobile() {
		this.getNewMob = this.mNew_phone.getText().toString().trim();
		boolean isnetconn = AppUtil.isNetworkConnected();
		boolean isoldphon = AppUtil.isNotEmpty(this.getNewMob);
		if (isnetconn) {
			if (!isoldphon) {
				this.showToast(R.string.phoneerr);
			} else {
				new CheckNewMobileTask().execute();
				this.showProgressDialog(R.string.loading);
			}
		} else {
			this.showToast(R.string.networkerr);
		}
	}

	
	/**
	 * Called from CheckNewMobileTask once the number passes; the progress dialog shown here is
	 * hidden by RequestCodeTask.
	 */
	private void NewGetCode() {
		boolean isnetconn = AppUtil.isNetworkConnected();
		if (isnetconn) {
			new RequestCodeTask().execute();
			this.showProgressDialog(R.string.loading);
		} else {
			this.showToast(R.string.networkerr);
		}
	}

	/**
	 * Must run after initView, because it registers listeners on the views found there.
	 */
	private void initEvent ()
	{
		this.mModify_btnnext_mobile.setOnClickListener(this);
		this.mNew_phone.addTextChangedListener(this);
		this.mnewpcode.addTextChangedListener(this);
		this.mClearphone.setOnClickListener(this);
		this.modify_clearcode.setOnClickListener(this);
		this.mNew_phone.setOnFocusChangeListener(this);
		this.mnewpcode.setOnFocusChangeListener(this);
		this.getmobcode.setOnClickListener(this);
	}
	
	private void initView ()
	{
		this.userEntity = UserEntityStore.loadUserEntity();
		this.mNew_phone = (EditText) findViewById(R.id.mnewphone);
		this.mModify_btnnext_mobile = (Button) findViewById(R.id.modify_btnnext_mobile);
		this.mClearphone = (Button) findViewById(R.id.modify_clearphone);
		this.getmobcode = (Button) findViewById(R.id.getmobcode);
		this.mnewpcode = (EditText) findViewById(R.id.mnewpcode);
		this.modify_clearcode = (Button) findViewById(R.id.modify_clearcode);
		
	}

	/**
	 * Only the confirm button is wired, and it calls LogoutHelper.logout.
	 */
	private void showReleaseDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_user_modifypwd_dialog);
		TextView title = (TextView) window.findViewById(R.id.text_dialog);
		title.setVisibility(View.INVISIBLE);
		TextView text = (TextView) window.findViewById(R.id.text_dialog2);
		text.setText(getString(R.string.modify_phone_dialog));
		window.findViewById(R.id.dialog_confirm).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LogoutHelper.logout(ModifyPhoneActivity.this);
					}
				});
	}
	
	public class ModifyMobileTask extends AsyncTask<String, Object, String> {
		public String response = null;
		@Override
		public String doInBackground(String... arg0) {
			String logpwd = ModifyPhoneActivity.this.getIntent().getStringExtra("loginPwd");
			JSONObject object = new JSONObject();
			try {
				// Sends the stored current mobile, the number captured by GetNewMobile and the
				// code exactly as typed, without trimming.
				object.put("mobile", ModifyPhoneActivity.this.userEntity.getMobile());
				object.put("new_mobile", getNewMob);
				object.put("checkcode", mnewpcode.getText().toString());
				String params = object.toString();
				response = SoapClient.getInstance().request2(params,
						ApiConstants.changeMobileAction,
						ApiConstants.serviceUrl);
				return response;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached only after a JSONException, before response was assigned, so it returns null
			// and handleResponse reports data_error.
			return response;
		}

		public final void handleResponse(String response) {
			ModifyPhoneActivity.this.hideProgressDialog();
			try {
				if (response == null) {
					ModifyPhoneActivity.this.showToast(R.string.data_error);
				} else {
					JSONObject object = new JSONObject(response);
					// getString throws if Code or Message is missing, which lands in the catch and
					// shows the data_error toast.
					String code = object.getString("Code");
					String message = object.getString("Message");
					// Only "0000" counts as success; any other code shows the server's Message
					// text.
					if (code.equals("0000")) {
						showReleaseDialog();
					} else {
						ModifyPhoneActivity.this.showToast(message);

						return;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ModifyPhoneActivity.this.showToast(R.string.data_error);
			}
		}

		@Override
		public void onPostExecute(String result) {
			handleResponse(result);
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// The clear button appears only for the focused field when it has text; an empty focused
		// field disables the next button.
		if (this.mNew_phone.hasFocus()) {
			if (!TextUtils.isEmpty(this.mNew_phone.getText().toString())) {
				this.mClearphone.setVisibility(View.VISIBLE);
			}else{
				this.mModify_btnnext_mobile.setEnabled(false);
				this.mModify_btnnext_mobile.setBackgroundResource(R.drawable.btn_round_conner_gray);
			}
		}
		if (this.mnewpcode.hasFocus()) {
			if (!TextUtils.isEmpty(this.mnewpcode.getText().toString())) {
				this.modify_clearcode.setVisibility(View.VISIBLE);
			}else{
				this.mModify_btnnext_mobile.setEnabled(false);
				this.mModify_btnnext_mobile.setBackgroundResource(R.drawable.btn_round_conner_gray);
			}
		}
		// Both fields must be non-empty to enable the button, e.g. a number with no code leaves it
		// disabled.
		if (!TextUtils.isEmpty(mNew_phone.getText().toString()) && !TextUtils.isEmpty(mnewpcode.getText().toString())) {
			this.mModify_btnnext_mobile.setEnabled(true);
			this.mModify_btnnext_mobile.setBackgroundResource(R.drawable.btn_round_conner_orange);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			this.finish();
			break;
		case R.id.modify_clearphone:
			this.mNew_phone.setText("");
			this.mClearphone.setVisibility(View.GONE);
			break;
		case R.id.modify_clearcode:
			this.mnewpcode.setText("");
			this.modify_clearcode.setVisibility(View.GONE);
			break;
		// No local check runs here, because afterTextChanged only enables the button once both
		// fields have text.
		case R.id.modify_btnnext_mobile:
			this.showProgressDialog(R.string.loading);
			new ModifyMobileTask().execute();
			break;
		case R.id.getmobcode:
			this.GetNewMobile();
			break;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_modify_phone);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		getSupportActionBar().show();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = this.getLayoutInflater().inflate(R.layout.actionbar_view,
				null);
		view.setBackgroundResource(R.drawable.dot_white_line_bottom);
		getSupportActionBar().setCustomView(view, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView title = (TextView) findViewById(R.id.actionbar_title);
		title.setText(R.string.modify_phone);
		findViewById(R.id.actionbar_back).setOnClickListener(this);

		this.initView();
		this.initEvent();
		// 60000 ms in total with 1000 ms ticks, so the button counts down from roughly 60 seconds.
		this.time = new CodeCountdownTimer(1*60*1000, 1000);
	}

	@Override
	public void onDestroy() {
		if (this.time != null) {
			this.time.cancel();
		}
		super.onDestroy();
	}

	public class CodeCountdownTimer extends CountDownTimer {
		public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the button so a new code can be requested once the countdown ends.
			getmobcode.setTextColor(getResources().getColor(R.color.black_custom4));
			getmobcode.setText(R.string.code_restart);
			getmobcode.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick keeps the button unclickable, so no second code request starts during the
			// countdown.
			getmobcode.setClickable(false);
			getmobcode.setTextColor(getResources().getColor(R.color.orange_red));
			// millisUntilFinished / 1000 truncates, e.g. 42900 ms shows 42 seconds.
			getmobcode.setText(ModifyPhoneActivity.this.getString(R.string.task_detail_left) + millisUntilFinished / 1000 + "秒");
		}

	}

	public class RequestCodeTask extends
			AsyncTask<String, Object, String> {
		public String response = null;

		public RequestCodeTask() {
			super();
		}

		@Override
		public String doInBackground(String... params) {
			JSONObject object = new JSONObject();
			try {
				object.put("sellerAction", "getcode_seller_change_mobile");
				object.put("mobile", ModifyPhoneActivity.this.getNewMob);
				// seller_id comes from the saved euserId preference; if none is stored the value
				// is null, and org.json's put then leaves the key out.
				object.put("seller_id",PrefsManager.getInstance().getPrefs().getString("euserId", null));
				String post = object.toString();
				this.response = SoapClient.getInstance().request2(post,
						ApiConstants.getCodeAction, ApiConstants.serviceUrl);
				return this.response;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return this.response;
		}

		public final void handleResponse(String response) {
			ModifyPhoneActivity.this.hideProgressDialog();
			// The countdown starts whatever the reply is, including a null or failed response.
			ModifyPhoneActivity.this.handler.sendEmptyMessage(0);
			try {
				if (response != null) {
					JSONObject object = new JSONObject(response);
					String code = object.getString("Code");
					String message = object.getString("Message");
					// Read but unused; empty if "Data" is missing.
					String data = object.optString("Data");
					// A "0000" reply shows nothing; other codes show the server's Message.
					if (!code.equals("0000")) {
						ModifyPhoneActivity.this.showToast(message);
					}
				} else {
					ModifyPhoneActivity.this.showToast(R.string.data_error);
				}
			} catch (JSONException e) {
				// A malformed reply is only logged and shows no toast.
				e.printStackTrace();
		}
	}

		@Override
		public void onPostExecute(String result) {
			this.handleResponse(result);
		}
	}

	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.mnewphone:
			// Focusing a non-empty field shows its own clear button and hides the other; losing
			// focus hides its own.
			if (hasFocus && !TextUtils.isEmpty(this.mNew_phone.getText().toString())) {
				this.mClearphone.setVisibility(View.VISIBLE);
				this.modify_clearcode.setVisibility(View.GONE);
			} else {
				this.mClearphone.setVisibility(View.GONE);
			}
			break;
		case R.id.mnewpcode:
			if (hasFocus && !TextUtils.isEmpty(this.mnewpcode.getText().toString())) {
				this.modify_clearcode.setVisibility(View.VISIBLE);
				this.mClearphone.setVisibility(View.GONE);
			} else {
				this.modify_clearcode.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	public class CheckNewMobileTask extends AsyncTask<String, Object, String> {
		public String response = null;
		@Override
		public String doInBackground(String... arg0) {
			JSONObject object = new JSONObject();
			try {
				// Only the trimmed new number is sent for checking.
				object.put("mobile",getNewMob);
					
					String params = object.toString();
					this.response = SoapClient.getInstance().request2(params,
							ApiConstants.checkMobileAction,
							ApiConstants.serviceUrl);
					return this.response;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return this.response;
		}
		
		public final void handleResponse(String response) {
			ModifyPhoneActivity.this.hideProgressDialog();
			try {
		        if(response!=null){
		            JSONObject object = new JSONObject(response);
		            String code =object.getString("Code");
		            String message = object.getString("Message");
		            // A "0000" reply moves on to requesting the code; any other code shows the
		            // fixed yesphonetry message instead of the server text.
		            if(code.equals("0000")){
		            	ModifyPhoneActivity.this.NewGetCode();		            	
		            }else{
		               ModifyPhoneActivity.this.showToast(R.string.yesphonetry);
		            }
		        }else{
		               ModifyPhoneActivity.this.showToast(R.string.dataerr);	            	
		        }
			} catch (JSONException e) {
				// A malformed reply or a missing Code or Message is only logged; the progress
				// dialog has already been hidden.
				e.printStackTrace();
			}
		}
		
		@Override
		public void onPostExecute(String result) {
			handleResponse(result);
		}
	}
}
