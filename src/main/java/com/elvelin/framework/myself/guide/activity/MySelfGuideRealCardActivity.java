/*
 * Real-name verification screen: the user enters a name and an ID-card number, and the screen
 * checks them on the device, fetches a reminder text from the server, and shows it in a
 * confirmation dialog. Confirming runs SubmitRealNameTask in the background, and a "0000" reply
 * opens the web authorization page and closes this screen. realName and cardNum are filled on the
 * UI thread by bankCard() and read later by the submit task, so bankCard() has to run before a
 * submission carries real values. A receiver registered in onCreate and unregistered in onDestroy
 * can also trigger the submission when seller info is broadcast. The code button posts a phone
 * number, then a Handler message starts a 60-second countdown on that button.
 */
package com.elvelin.framework.myself.guide.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.AuthPayResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.web.WebViewAuthActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.IdCardValidator;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance handles clicks, text changes and focus changes for every field, and each
 * callback works out the source from the view id or from which field has focus.
 */
public class MySelfGuideRealCardActivity extends SuperActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {
	/**
	 * Replaced in initView by the stored entity, then again when the receiver fires; its seller id
	 * goes into every request, and back() passes it on to MySelfGuideActivity.
	 */
	public UserEntity userEntity = new UserEntity();
	private Button mBankcard_btn;
	private EditText mCardper;
	private EditText mCardnum;
	private EditText mEditcode;
	private Button mBtn_code;
	private Button mReal_clearname;
	private Button mReal_clearcardnum;
	private Button mReal_cleareditcode;
	/**
	 * Created fresh in reginGetTwoCode and setCode, and started only through handler message 0
	 * once a code response arrives.
	 */
	private ResendCodeTimer time;
	private EditText guide_phone;
	private Button clearphone;
	private EditText guide_password;
	private Button clearpwd;
	private Button ispwdbut;
	/**
	 * True while the password is masked; the ispwdbut click flips it together with the
	 * transformation method and the icon.
	 */
	private boolean isPwd = true;
	private String strPhone;
	private String strCode;
	private String mpassword;
	/** 这三个为手机号验证 */
	private LinearLayout linear_bandphone;
	private LinearLayout linear_phone;
	private LinearLayout linear_pwd;
	private RelativeLayout relat_code;
	/**
	 * Used both as the filter action and in the check inside the receiver; the receiver is
	 * registered as not exported.
	 */
	public static final String ACTION_SELLER_BASIC_INFO = "com.selberix.rms.ACTION_SELLER_BASIC_INFO";
	private TextView name_toast;
	private TextView card_toast;
	private String realcode;
	private ImageView realName_status;
	/**
	 * cardNum and realName hold trimmed input copied by bankCard() or setCode(), which the
	 * background tasks read off the UI thread.
	 */
	private String cardNum;
	private String realName;
	public IdCardValidator idcardValidator = new IdCardValidator();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_bankcard);
		/** 给自定义的actionbar设置监听事件 */
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionbar = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		actionbar.setBackgroundResource(R.drawable.dot_white_line_bottom);
		getSupportActionBar().setCustomView(actionbar, layoutParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.realname);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_SELLER_BASIC_INFO);
		// Registration comes before initView, so a broadcast can arrive as soon as the activity is
		// created; the matching unregister is in onDestroy.
		registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		// initView must run first, because initEvent attaches listeners to the views that initView
		// looks up, and swapping the two calls would dereference null fields.
		initView();
		initEvent();
	}

	@Override
	public void onDestroy() {
		// Without this unregister, the receiver registered in onCreate would leak with the
		// destroyed activity.
		unregisterReceiver(this.receiver);
		super.onDestroy();
	}

	/**
	 * The activity is the TextWatcher for all five fields, so afterTextChanged cannot tell the
	 * edited field from its argument and checks focus instead.
	 */
	private void initEvent() {
		mBankcard_btn.setOnClickListener(this);

		mCardper.addTextChangedListener(this);
		mCardnum.addTextChangedListener(this);
		mEditcode.addTextChangedListener(this);
		guide_phone.addTextChangedListener(this);
		guide_password.addTextChangedListener(this);
		this.mBtn_code.setOnClickListener(this);
		// 清除绑定
		this.mReal_clearname.setOnClickListener(this);
		this.mReal_clearcardnum.setOnClickListener(this);
		this.mReal_cleareditcode.setOnClickListener(this);
		this.clearphone.setOnClickListener(this);
		this.clearpwd.setOnClickListener(this);
		this.ispwdbut.setOnClickListener(this);

		this.mCardper.setOnFocusChangeListener(this);
		this.mCardnum.setOnFocusChangeListener(this);
		this.mEditcode.setOnFocusChangeListener(this);
		this.guide_phone.setOnFocusChangeListener(this);
		this.guide_password.setOnFocusChangeListener(this);
	}

	private void initView() {
		// Loaded before any request can fire, so the seller id is already there when the user
		// submits.
		userEntity = UserEntityStore.loadUserEntity();
		mBankcard_btn = (Button) findViewById(R.id.bankcard_btn);// 保存按钮

		mCardper = (EditText) findViewById(R.id.cardper);// 真实姓名
		mCardnum = (EditText) findViewById(R.id.cardnum);// 身份证号
		mEditcode = (EditText) findViewById(R.id.editcode);// 验证码
		mBtn_code = (Button) findViewById(R.id.btn_code); // 获取二次验证码

		this.mReal_clearname = (Button) findViewById(R.id.real_clearname); // 清除姓名
		this.mReal_clearcardnum = (Button) findViewById(R.id.real_clearcardnum); // 清除身份证号
		this.mReal_cleareditcode = (Button) findViewById(R.id.real_cleareditcode);

		guide_phone = (EditText) findViewById(R.id.guides_phone); // 绑定手机号
		clearphone = (Button) findViewById(R.id.clearphone); // 清除号码绑定

		guide_password = (EditText) findViewById(R.id.guide_password); // 登陆密码
		clearpwd = (Button) findViewById(R.id.clearpwd); // 清除登陆密码
		ispwdbut = (Button) findViewById(R.id.ispwdbut); // 显示隐藏密码

		linear_bandphone = (LinearLayout) findViewById(R.id.linear_bandphone);
		linear_phone = (LinearLayout) findViewById(R.id.linear_phone);
		linear_pwd = (LinearLayout) findViewById(R.id.linear_pwd);
		relat_code = (RelativeLayout) findViewById(R.id.relat_code);
		// The phone, password and code rows start hidden, which leaves only the name and ID-number
		// inputs visible, even though their listeners are still attached in initEvent.
		linear_bandphone.setVisibility(View.GONE);
		linear_phone.setVisibility(View.GONE);
		linear_pwd.setVisibility(View.GONE);
		relat_code.setVisibility(View.GONE);

		this.name_toast = (TextView) findViewById(R.id.name_toast);
		this.card_toast = (TextView) findViewById(R.id.card_toast);
		realName_status = (ImageView) findViewById(R.id.realName_status);
		realName_status.setImageResource(R.drawable.smrz2);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the name and ID-number fields are handled here; focus changes on the other fields
		// fall to default and leave their clear buttons as they are.
		switch (v.getId()) {
		case R.id.cardper:
			// The clear button shows only for a focused, non-empty field, and this branch also
			// hides the other clear buttons so they don't linger from an earlier field.
			if (hasFocus && !TextUtils.isEmpty(mCardper.getText().toString())) {
				mReal_clearname.setVisibility(View.VISIBLE);
				mReal_clearcardnum.setVisibility(View.INVISIBLE);
				mReal_cleareditcode.setVisibility(View.INVISIBLE);

				clearpwd.setVisibility(View.INVISIBLE);
				clearphone.setVisibility(View.INVISIBLE);
			} else {
				mReal_clearname.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.cardnum:
			if (hasFocus && !TextUtils.isEmpty(mCardnum.getText().toString())) {
				mReal_clearcardnum.setVisibility(View.VISIBLE);
				mReal_clearname.setVisibility(View.INVISIBLE);
				mReal_cleareditcode.setVisibility(View.INVISIBLE);

				clearpwd.setVisibility(View.INVISIBLE);
				clearphone.setVisibility(View.INVISIBLE);
			} else {
				mReal_clearcardnum.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On a matching action, the progress dialog is hidden first, then the payload decides
			// between an error toast and a new submission.
			if (intent == null)
				return;
			if (intent.getAction().equals(MySelfGuideRealCardActivity.ACTION_SELLER_BASIC_INFO)) {
				try {
					hideProgressDialog();
					// With no "entity" extra, or a null one, the broadcast is treated as a failure
					// and the "Message" extra is shown instead.
					UserEntity entity = intent.hasExtra("entity") ? (UserEntity) intent.getSerializableExtra("entity") : null;
					if (entity == null) {
						String error = intent.getStringExtra("Message");
						showToast(error);
					} else {
						// The user is reloaded from the store rather than taken from the broadcast
						// entity, so the submission uses the stored seller id.
						userEntity = UserEntityStore.loadUserEntity();
						showProgressDialog(R.string.loading);
						// The submission uses whatever realName and cardNum were last copied from
						// the form.
						new SubmitRealNameTask().execute();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	// 提交实名认证
	public class SubmitRealNameTask extends AsyncTask<String, Integer, AuthPayResponse> {
		@Override
		public AuthPayResponse doInBackground(String... params) {
			try {
				JSONObject param = new JSONObject();
				param.put("sellerAction", "set_seller_idcardpay");
				param.put("seller_id", userEntity.getSeller_id());
				param.put("real_name", realName);
				param.put("id_card", cardNum);
				String jb = param.toString();
				String result = SoapClient.getInstance().request2(jb, ApiConstants.SELLER_API, ApiConstants.API_HOST);
				return JsonUtils.fromJson(result, AuthPayResponse.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the UI thread. Only Code "0000" counts as success; null, empty or other codes
		 * return early and toast Message when one exists.
		 */
		public final void handleAuthResponse(AuthPayResponse response) {
			hideProgressDialog();
			if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
				if (response != null && !TextUtils.isEmpty(response.Message))
					showToast(response.Message);
				return;
			}
			// Hands the auth URL, the success URL and the callback URL to the web screen, then
			// finishes so Back does not come back to this form.
			startActivity(new Intent(MySelfGuideRealCardActivity.this, WebViewAuthActivity.class).putExtra("url", response.Data.authPayUrl).putExtra("successUrl", response.Data.yeesuccessurl).putExtra("callbackUrl", response.Data.authWebBack));
			MySelfGuideRealCardActivity.this.finish();
		}

		@Override
		public void onPostExecute(AuthPayResponse result) {
			super.onPostExecute(result);
			this.handleAuthResponse(result);
		}
	}

	@Override
	public void onBackPressed() {
		// Hardware Back goes to the guide screen explicitly, carrying the current userEntity,
		// instead of just finishing.
		back();
	}

	private void back() {
		startActivity(new Intent(MySelfGuideRealCardActivity.this, MySelfGuideActivity.class).putExtra("UserEntity", userEntity));
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			// The toolbar back only finishes and does not start MySelfGuideActivity, unlike the
			// hardware Back path.
			this.finish();
			break;
		case R.id.bankcard_btn:
			bankCard();
			break;
		case R.id.btn_code:
			/** 获取验证码 */
			String phone = "";
			phone = guide_phone.getText().toString();
			// An empty phone field is rejected here before reginGetTwoCode runs any of its own
			// checks.
			if (!TextUtils.isEmpty(guide_phone.getText().toString())) {
				reginGetTwoCode(phone);
			} else {
				showToast(R.string.phoneerr);
			}
			break;
		case R.id.real_clearname:
			this.mCardper.setText("");
			this.mReal_clearname.setVisibility(View.INVISIBLE);
			break;
		case R.id.real_clearcardnum:
			this.mCardnum.setText("");
			this.mReal_clearcardnum.setVisibility(View.INVISIBLE);
			break;
		case R.id.real_cleareditcode:
			this.mEditcode.setText("");
			this.mReal_cleareditcode.setVisibility(View.INVISIBLE);
			break;
		case R.id.clearphone: // 清除绑定号码
			this.guide_phone.setText("");
			// The phone and password clear buttons use GONE and collapse their space, while the
			// name, ID and code buttons use INVISIBLE.
			this.clearphone.setVisibility(View.GONE);
			break;
		case R.id.clearpwd: // 清除登陆密码
			this.guide_password.setText("");
			this.clearpwd.setVisibility(View.GONE);
			break;
		case R.id.ispwdbut:
			// Masked → shown with HideReturnsTransformationMethod; shown → masked with
			// PasswordTransformationMethod. The icon follows the state.
			if (isPwd) {// 变成显示密码
				isPwd = false;
				guide_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				ispwdbut.setBackgroundResource(R.drawable.pw_show_true);
			} else if (!isPwd) {// 隐藏
				isPwd = true;
				guide_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				ispwdbut.setBackgroundResource(R.drawable.pw_show_false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Countdown for the resend button. Each tick disables the button and writes the remaining
	 * seconds, and onFinish restores the colour, the text and clickability.
	 */
	public class ResendCodeTimer extends CountDownTimer {

		public ResendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mBtn_code.setTextColor(getResources().getColor(R.color.ixsania_reward_task));
			mBtn_code.setText(R.string.code_restart);
			mBtn_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mBtn_code.setClickable(false);
			mBtn_code.setTextColor(getResources().getColor(R.color.orange_red));
			// Integer division truncates, so 45500 ms left shows as 45 seconds.
			mBtn_code.setText(getString(R.string.task_detail_left) + millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Trims all three inputs, then rejects an empty name, then an ID number the validator refuses.
	 * Only after both checks pass does it show the progress dialog and fetch the reminder text.
	 */
	private void bankCard() {// 提交实名认证
		realcode = mEditcode.getText().toString().trim();
		realName = mCardper.getText().toString().trim();
		cardNum = mCardnum.getText().toString().trim();
		if (TextUtils.isEmpty(realName)) {
			showToast("请输入您的真实姓名");
			return;
		}
		if (!idcardValidator.isValid(cardNum)) {
			showToast("请输入正确的身份证号");
			return;
		}
		showProgressDialog(R.string.loading);
		getDialog();
	}

	/**
	 * Posts the remind request for the seller. The response hides the progress dialog; Code "0000"
	 * shows Data in the confirmation dialog, any other code toasts Message, and a null body only
	 * hides the progress.
	 */
	private void getDialog() {
		try {
			JSONObject param = new JSONObject();
			param.put("RealnameAction", "get_yeepay_remind");
			param.put("seller_id", userEntity.getSeller_id());
			String jb = param.toString();

			AsyncHttpUtils.getInstance().post2(jb, ApiConstants.REALNAME_API, ApiConstants.REALNAME_HOST, new AsyncHttpUtils.OnResponseListener(){
				public final void handleResponse(String json) {
					hideProgressDialog();
					if (json != null) {
						try {
							JSONObject result = new JSONObject(json);
							// getString throws JSONException for a missing key, which the catch
							// below logs, so no dialog or toast appears.
							if (result.getString("Code").equals("0000")) {
								initDialog(result.getString("Data"));
							} else {
								showToast(result.getString("Message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onResponse(int status, String json, Throwable error) {
					try {
						handleResponse(json);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadSellerBasicInfo() {
		new CommonTask(MaisidiApplication.getContext()).requestSellerBasicInfo();
	}

	/**
	 * Builds the confirmation dialog: the left button dismisses it, and the right button shows
	 * progress, starts SubmitRealNameTask and then dismisses, so submission happens only through
	 * this confirmation or the receiver.
	 */
	private void initDialog(String contents) {
		final AppCompatDialog dialog = new AppCompatDialog(MySelfGuideRealCardActivity.this);
		View v = LayoutInflater.from(MySelfGuideRealCardActivity.this).inflate(R.layout.activity_realcard_dialog, null);
		((TextView) v.findViewById(R.id.content)).setText(contents);
		((TextView) v.findViewById(R.id.left)).setText(R.string.realcard_cancel);
		((TextView) v.findViewById(R.id.right)).setText(R.string.realcard_go);
		((TextView) v.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		((TextView) v.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showProgressDialog(R.string.loading);
				new SubmitRealNameTask().execute();
				dialog.dismiss();
			}
		});
		dialog.setContentView(v);
		dialog.show();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/*
	 * 改变与否，这里要调用下面三个方法- beforeTextChanged即将改变 -onTextChanged已经改变 -afterTextChanged
	 */
	@Override
	public void afterTextChanged(Editable str) {
		// Emptying the focused name or ID field disables the save button and greys it. The button
		// is re-enabled only when both fields are non-empty: with name "A" and an empty ID it
		// stays disabled, and typing "1" into the ID field turns it orange.
		if (mCardper.hasFocus()) {
			if (TextUtils.isEmpty(mCardper.getText().toString())) {
				mBankcard_btn.setEnabled(false);
				mBankcard_btn.setBackgroundResource(R.drawable.btn_round_conner_gray);
				name_toast.setVisibility(View.GONE);
			} else {
				name_toast.setVisibility(View.VISIBLE);
				mReal_clearname.setVisibility(View.VISIBLE);
			}

		}
		if (mCardnum.hasFocus()) {
			if (TextUtils.isEmpty(mCardnum.getText().toString())) {
				mBankcard_btn.setEnabled(false);
				mBankcard_btn.setBackgroundResource(R.drawable.btn_round_conner_gray);
				card_toast.setVisibility(View.GONE);
			} else {
				mReal_clearcardnum.setVisibility(View.VISIBLE);
				card_toast.setVisibility(View.VISIBLE);
			}
		}
		// This check runs whichever field has focus, so editing any watched field can re-enable
		// the button once both are filled.
		if (!(TextUtils.isEmpty(mCardper.getText().toString())) && !(TextUtils.isEmpty(mCardnum.getText().toString()))) {
			mBankcard_btn.setEnabled(true);
			mBankcard_btn.setBackgroundResource(R.drawable.btn_round_conner_orange);
		}

	}

	/** 获取手机验证码 */
	public void getCode(String phone) {
		try {
			JSONObject param = new JSONObject();
			param.put("mobile", phone);
			String jb = param.toString();

			AsyncHttpUtils.getInstance().post2(jb, ApiConstants.MOBILE_CODE_API, ApiConstants.API_HOST, new AsyncHttpUtils.OnResponseListener() {
				public final void handleResponse(String json) {
					hideProgressDialog();
					handler.sendEmptyMessage(0);
					try {
						if (json != null) {
							JSONObject result = new JSONObject(json);
							String Code = result.getString("Code");
							String Data = result.getString("Data");
							String Message = result.getString("Message");
							if (Code.equals("0000")) {
							} else {
								showToast(Message);
							}
						} else {
							showToast(R.string.dataerr);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onResponse(int status, String json, Throwable error) {
					try {
						handleResponse(json);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获取验证码 网络请求之前检测网络和手机号 */
	private void reginGetTwoCode(String str) {
		// The timer is created before the checks so that a later handler message has one to start.
		// With no network, the network error toast shows and no request is sent.
		boolean isConnet = AppUtil.isNetworkConnected();
		boolean isPhone = AppUtil.isNotEmpty(str);
		time = new ResendCodeTimer(60000, 1000);
		if (isConnet) {
			if (isPhone) {
				showProgressDialog(R.string.loading);
				getCode(str);
			} else {
				showToast(R.string.phoneerr);
			}

		} else {
			showToast(R.string.networkerr);
		}
	}

	/**
	 * Built on the main thread when the activity is constructed, so handleMessage runs on the UI
	 * thread, where the timer may touch the button.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				time.start();
				break;
			}
		};
	};

	/** 设置验证码 */
	private void setCode() {
		// setCode checks the ID number with the validator first, then that both fields are
		// non-empty, and starts SendIdCardCodeTask only if both checks pass.
		time = new ResendCodeTimer(60000, 1000);
		realName = mCardper.getText().toString().trim();
		cardNum = mCardnum.getText().toString().trim();

		if (idcardValidator.isValid(cardNum)) {
			if (!realName.equals("") && !cardNum.equals("")) {
				new SendIdCardCodeTask().execute();
			} else {
				showToast(R.string.arealnull);
			}
		} else {
			showToast(R.string.cardnumhint);
		};
	}

	/** 获取身份证号的验证码 */
	public class SendIdCardCodeTask extends AsyncTask<String, Object, String> {
		public String result = null;

		@Override
		public String doInBackground(String... params) {
			try {
				JSONObject param = new JSONObject();
				param.put("sellerAction", "getcode_seller_idcard");
				param.put("seller_id", userEntity.getSeller_id());
				param.put("mobile", userEntity.getMobile());
				String jb = param.toString();
				result = SoapClient.getInstance().request2(jb, ApiConstants.SELLER_API, ApiConstants.API_HOST);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		public final void handleCodeResponse(String string) {
			// The countdown message goes out before parsing, so it starts even when the reply is
			// null or reports failure.
			handler.sendEmptyMessage(0);
			try {
				if (string == null) {
					showToast(R.string.data_error);
				} else {
					JSONObject result = new JSONObject(string);
					String Code = result.getString("Code");
					String Message = result.getString("Message");

					if (Code.equals("0000")) {
						String Data = result.getString("Data");
					} else {
						// A failure code with an empty Message is silent.
						if (!Message.equals("")) {
							showToast(Message);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPostExecute(String result) {
			handleCodeResponse(result);
		}
	}
}
