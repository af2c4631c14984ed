/*
 * Lets the user confirm the stored mobile number with a verification code before changing it. The
 * number is shown masked. A tap on the code button sends a request through SendCodeTask, and a
 * success posts a message to the handler, which starts a 60-second ResendCountdown that keeps the
 * button unclickable. The typed code and the stored mobile go through CheckCodeTask, and a success
 * code opens ModifyPhoneActivity. Both tasks read userEntity and the input field from the
 * activity, and both report back on the main thread through onPostExecute.
 */
package com.elvelin.framework.myself.activity;

import android.content.Intent;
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
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.SoapClient;
import app.util.UserEntityStore;
import app.api.ApiConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneCodeActivity extends SuperActivity implements View.OnClickListener, TextWatcher {
	private EditText mNew_phoneCode;
	private TextView mOld_phone;
	private Button mModify_btn_mobile;
	private Button mModify_clearcode;
	private Button mGetmobcode;
	private TextView modify_phone_show;
	/**
	 * Replaced in initView by the entity from UserEntityStore. Both tasks send its mobile, so it
	 * must be loaded before either task runs.
	 */
	public UserEntity userEntity = new UserEntity();
	
	private LinearLayout linear_lxkf;

	/**
	 * Created at the end of onCreate and started only by the handler's message 0, which
	 * SendCodeTask posts after a successful send. It is cancelled in onDestroy.
	 */
	private ResendCountdown time;
	private String getCode;
	private TextView text_downline;
	/**
	 * Built during construction on the main thread, so handleMessage runs there and the timer is
	 * started on the UI thread that owns the button it updates.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0)
				time.start();
		}
	};
	
	private void initEvent(){
		mGetmobcode.setOnClickListener(this);
		mModify_btn_mobile.setOnClickListener(this);
		mModify_clearcode.setOnClickListener(this);
		mNew_phoneCode.addTextChangedListener(this);
		linear_lxkf.setOnClickListener(this);
	} 
	
	private void initView(){
		// Loaded before the views are filled so that the masked number below can be built from it.
		userEntity = UserEntityStore.loadUserEntity();
		mNew_phoneCode=(EditText) findViewById(R.id.mnewpcode);
		mModify_btn_mobile=(Button) findViewById(R.id.modify_btn_mobile);
		mGetmobcode=(Button) findViewById(R.id.getmobcode);
		mModify_clearcode=(Button) findViewById(R.id.modify_clearcode);
		modify_phone_show = (TextView)findViewById(R.id.modify_phone_show);
		// Keeps the first three characters and characters 7 through 10 around four asterisks, e.g.
		// 13812345678 becomes 138****5678, wrapped in the two string resources. Nothing is shown
		// when no mobile is stored.
		if(!TextUtils.isEmpty(userEntity.getMobile())){
			String oldPhonePrix = userEntity.getMobile().substring(0, 3);
			String oldPhoneSuffix = userEntity.getMobile().substring(7, 11);
			String oldPhone = getString(R.string.modify_phone1) + oldPhonePrix + "****" +oldPhoneSuffix + getString(R.string.modify_phone2);
			modify_phone_show.setText(oldPhone); 
		}
		linear_lxkf = (LinearLayout)findViewById(R.id.linear_lxkf);
		text_downline = (TextView)findViewById(R.id.text_downline);
		// Sets the underline flag on the text's paint, so this label draws underlined without a
		// styled string.
		text_downline.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
	}
	
	/**
	 * Offline, only a toast is shown. Otherwise the task starts before the dialog is shown, but
	 * onPostExecute runs later on the main thread, so handleSendResult still hides a dialog that
	 * is already up.
	 */
	private void oldGetCode(){
		if(!AppUtil.isNetworkConnected()){
    		showToast(R.string.networkerr);
    		return;
    	}else{
    		new SendCodeTask().execute();
    		showProgressDialog(R.string.loading);
    	}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_modifycode_phone);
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
		// 60 000 ms in total with a tick every 1 000 ms, so the code button counts down from about
		// 60 seconds before code_restart is shown again.
		time = new ResendCountdown(60 * 1000, 1 * 1000);
    }

	@Override
	public void onDestroy() {
		// Drops a start message that is still queued and stops the timer, so neither touches the
		// button after the activity is gone.
		handler.removeMessages(0);
		time.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.modify_btn_mobile:
	    	// An empty field sends nothing. afterTextChanged also disables this button while the
	    	// field is empty.
	    	if(!TextUtils.isEmpty(mNew_phoneCode.getText().toString())){
				showProgressDialog(R.string.loading);
				new CheckCodeTask().execute();
	    	}
			break;
		case R.id.getmobcode:
			oldGetCode();
			break;
		case R.id.linear_lxkf:
			// ACTION_DIAL only opens the dialer with the number filled in. The user still places
			// the call.
			Intent it=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"000-00000000"));
            startActivity(it);
			break;
		case R.id.modify_clearcode:
			// Clearing the text fires afterTextChanged, which hides this clear button and disables
			// the submit button. The case then falls through into default, which only breaks.
			mNew_phoneCode.setText("");
		default:
			break;
		}        		
	}
	/**
	 * 验证手机验证码
	 *
	 */
	public class CheckCodeTask extends AsyncTask<String, Object, String> {
		/**
		 * Stays null if building the request throws, and the result handler then shows data_error.
		 */
		public String taskResult = null;

		@Override
		public String doInBackground(String... arg0) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("mobile", userEntity.getMobile());
				jsonObject.put("checkcode", mNew_phoneCode.getText().toString());

				String request = jsonObject.toString();
				taskResult = SoapClient.getInstance().request2(request, ApiConstants.CHECK_CODE_API, ApiConstants.API_HOST);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return taskResult;
		}

		/**
		 * Hides the dialog before anything else so it closes on every path. Code "0000" opens
		 * ModifyPhoneActivity with no extras, and any other code shows the server's Message. A
		 * reply without Code or Message throws JSONException, which is only logged, so the user
		 * sees no toast.
		 */
		public final void handleCheckResult(String result) {
			hideProgressDialog();
			try {
				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("Code");
					String message = jsonObject.getString("Message");
					if (code.equals("0000")) {
						Intent intent = new Intent(ModifyPhoneCodeActivity.this, ModifyPhoneActivity.class);
						startActivity(intent);
					} else {
						showToast(message);
					}

				} else {
					showToast(R.string.data_error);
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
    
    public class SendCodeTask extends AsyncTask<String, Object, String> {
		public String taskResult = null;

		@Override
		public String doInBackground(String... arg0) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("mobile", userEntity.getMobile());

				String request = jsonObject.toString();
				taskResult = SoapClient.getInstance().request2(request, ApiConstants.SEND_CODE_API, ApiConstants.API_HOST);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return taskResult;
		}

		/**
		 * Parses the reply the same way as handleCheckResult. On "0000" it posts message 0 so the
		 * handler starts the countdown. On any other code it shows the server Message and leaves
		 * the button clickable for another try.
		 */
		public final void handleSendResult(String result) {
			hideProgressDialog();
			try {
				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("Code");
					String message = jsonObject.getString("Message");
					if (!code.equals("0000")) {
						showToast(message);
					} else {
						handler.sendEmptyMessage(0);
					}

				} else {
					showToast(R.string.data_error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPostExecute(String result) {
			handleSendResult(result);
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
		// Keeps the clear button and the submit button in step with the field: both are usable
		// only while it holds text.
		if(TextUtils.isEmpty(mNew_phoneCode.getText().toString())){
			mModify_clearcode.setVisibility(View.INVISIBLE);
			mModify_btn_mobile.setEnabled(false);
			mModify_btn_mobile.setBackgroundResource(R.drawable.btn_round_conner_gray);
		}else{
			mModify_clearcode.setVisibility(View.VISIBLE);
			mModify_btn_mobile.setEnabled(true);
			mModify_btn_mobile.setBackgroundResource(R.drawable.btn_round_conner_orange);
		}
	}
	
	// 重新获取验证码倒计时
		public class ResendCountdown extends CountDownTimer {

			/**
			 * @param millisInFuture
			 *            The number of millis in the future from the call to
			 *            {@link #start()} until the countdown is done and
			 *            {@link #onFinish()} is called.
			 * @param countDownInterval
			 *            The interval along the way to receive
			 *            {@link #onTick(long)} callbacks.
			 */
			public ResendCountdown(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see android.os.CountDownTimer#onFinish()
			 */
			@Override
			public void onFinish() {
				// Restores the button's colour, text and clickability once the 60 seconds run out,
				// so a new code can be requested.
				mGetmobcode.setTextColor(getResources().getColor(R.color.black_custom4));
				mGetmobcode.setText(R.string.code_restart);
				mGetmobcode.setClickable(true);
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see android.os.CountDownTimer#onTick(long)
			 */
			@Override
			public void onTick(long millisUntilFinished) {
				// Each tick keeps the button unclickable and shows whole seconds by integer
				// division, e.g. 42 700 ms left shows 42.
				mGetmobcode.setClickable(false);
				mGetmobcode.setTextColor(getResources().getColor(R.color.orange_red));
				mGetmobcode.setText(getString(R.string.task_detail_left) + millisUntilFinished / 1000 + "秒");
			}
		}
}
