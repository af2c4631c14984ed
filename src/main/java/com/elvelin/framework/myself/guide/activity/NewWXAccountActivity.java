/*
 * Runs the real-name verification screen, where a seller links a WeChat account and confirms a
 * code. On start it loads the stored user, asks the realname service for warrant_type, and then
 * LoadAccountTask fetches the linked bank and WeChat accounts and decides which input rows show.
 * WeChat linking goes from the SDK auth request to an intent carrying a "WCode" extra (BindWX,
 * also reached through onNewIntent), then the access_token exchange, the userinfo call,
 * BindWeixinTask and an account reload. warrant_type picks what the get-code and submit buttons
 * do, and every successful check calls getRealNameFinish. Shared state is userEntity,
 * warrant_type, WeiId/BankId and the countdown timer, which CodeHandler starts after a code is
 * sent.
 */
package com.elvelin.framework.myself.guide.activity;

import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.http.JsonStringRequest;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.WeixinPublicResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PackageInfoUtil;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as click, text, focus and popup-authorization listener for all its views, so
 * each callback switches on the view id or on focus to know which control fired.
 */
public class NewWXAccountActivity extends SuperActivity implements View.OnClickListener, TextWatcher,
		View.OnFocusChangeListener, NewWXBandPopupWindow.OnSQListener {
	private LinearLayout mllyt_myweixin;
	private RelativeLayout mllmyself_guidebank;
	private TextView mBankname, mWeiname;
	private ImageView mWXImage, realName_status;
	/**
	 * WeiId stays null until LoadAccountTask finds a type "3" account; while it is null, tapping
	 * the WeChat row or the popup's onSQ starts SDK authorization.
	 */
	private String WeiName, WeiId = null;
	/**
	 * BankId is set only by a type "1" account item; its nullness picks the bank-details screen
	 * over the bind-card screen in onClick.
	 */
	private String BankName, BankId = null;
	private String BankUserName;
	private EditText band_phone, band_code, band_password;
	private NewWXPopupWindow wxPopupWindow;

	private TextView account_date;
	/**
	 * Starts as an empty UserEntity, is replaced by the stored one in initView, and is replaced
	 * again by a child screen's result in onActivityResult.
	 */
	public UserEntity userEntity = new UserEntity();
	private WeiXinUserEntity wXinUserEntity;
	private Button btn_bandphone, clearphone, clearcode, clearpwd;
	private TextView showpwd, showphone, band_get_code, kefu_phone;
	private LinearLayout linear_bandphone, linear_bandpwd, linear_account_band, linear_account_notband;
	/**
	 * Created anew on each get-code tap in onClick, before any request is sent, because
	 * CodeHandler calls start() on it when a request reports success.
	 */
	private CodeCountDownTimer time;
	private NewWXBandPopupWindow wxBandPopupWindow;
	private NewWXGZHPopupWindow newWXGZHPopupWindow;
	private NewWXBandPopupWindow newWXBandPopupWindow;
	private RelativeLayout mAlpayWallet;

	/**
	 * Stays 0 until getCodestyle's response sets it. Branches test only 1 and 2, so any other
	 * value sends onClick to the phone-binding path and leaves afterTextChanged doing nothing.
	 */
	private int warrant_type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets up the toolbar first. initView must run before initEvent because listeners attach
		// to views found there, and BindWX runs last because getCodestyle reads userEntity's
		// seller id.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.new_wxaccount);
		Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		this.getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		// Inflated with a null root, so its layout comes from the params passed to setCustomView
		// below.
		View contentView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		contentView.setBackgroundResource(R.drawable.dot_white_line_bottom);
		this.getSupportActionBar().setCustomView(contentView, params);
		// Setting DISPLAY_SHOW_CUSTOM alone replaces all other display flags, so only the custom
		// view with its own title and back button shows.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView title = (TextView) this.findViewById(R.id.actionbar_title);
		title.setText(R.string.realname);
		this.findViewById(R.id.actionbar_back).setOnClickListener(this);

		initView();
		initEvent();
		BindWX(this.getIntent());// 显示获取微信信息
	}

	/**
	 * Set from the stored user in initView, then overwritten from the "userid" preference by both
	 * AsyncTasks before they build their request bodies.
	 */
	private String userId = null;

	private void initView() {
		// 取得用户id
		userEntity = UserEntityStore.loadUserEntity();
		if (userEntity != null) {
			userId = userEntity.getSeller_id();
		}
		// This popup instance is built here, but the get-code branch of onClick creates and shows
		// a separate one.
		wxBandPopupWindow = new NewWXBandPopupWindow(NewWXAccountActivity.this);

		mllmyself_guidebank = (RelativeLayout) this.findViewById(R.id.llmyself_guidebank);
		mllyt_myweixin = (LinearLayout) this.findViewById(R.id.llyt_myweixin);

		mBankname = (TextView) this.findViewById(R.id.bankname);
		mWeiname = (TextView) this.findViewById(R.id.weiname);
		mWXImage = (ImageView) this.findViewById(R.id.wximage);
		account_date = (TextView) this.findViewById(R.id.account_date);

		linear_account_band = (LinearLayout) this.findViewById(R.id.linear_account_band);
		linear_account_notband = (LinearLayout) this.findViewById(R.id.linear_account_notband);
		showphone = (TextView) this.findViewById(R.id.showphone);
		realName_status = (ImageView) this.findViewById(R.id.realName_status);
		realName_status.setImageResource(R.drawable.smrz3);
		linear_bandphone = (LinearLayout) this.findViewById(R.id.linear_bandphone);
		band_phone = (EditText) this.findViewById(R.id.band_phone);
		band_code = (EditText) this.findViewById(R.id.band_code);
		band_get_code = (TextView) this.findViewById(R.id.band_get_code);
		band_password = (EditText) this.findViewById(R.id.band_password);

		btn_bandphone = (Button) this.findViewById(R.id.btn_bandphone);
		clearpwd = (Button) this.findViewById(R.id.clearpwd);
		clearphone = (Button) this.findViewById(R.id.clearphone);
		clearcode = (Button) this.findViewById(R.id.clearcode);
		showpwd = (TextView) this.findViewById(R.id.showpwd);
		linear_bandpwd = (LinearLayout) this.findViewById(R.id.linear_bandpwd);

		kefu_phone = (TextView) this.findViewById(R.id.kefu_phone);
		// Fills the format placeholder of the service-phone string with a fixed number.
		kefu_phone.setText(String.format(getString(R.string.accounttosatt), "000-0000000"));
	}

	private void initEvent() {
		// band_password gets a click listener, but onClick has no case for its id, so its taps
		// match no branch.
		mllmyself_guidebank.setOnClickListener(this);
		mllyt_myweixin.setOnClickListener(this);

		band_get_code.setOnClickListener(this);
		band_password.setOnClickListener(this);
		btn_bandphone.setOnClickListener(this);
		clearphone.setOnClickListener(this);
		clearcode.setOnClickListener(this);
		// All three inputs share afterTextChanged, which tells them apart only through hasFocus.
		band_phone.addTextChangedListener(this);
		band_code.addTextChangedListener(this);
		band_password.addTextChangedListener(this);
		clearpwd.setOnClickListener(this);

		band_phone.setOnFocusChangeListener(this);
		band_code.setOnFocusChangeListener(this);
		band_password.setOnFocusChangeListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			// 0x001 is also the result code that this screen's onActivityResult accepts from its
			// child screens.
			setResult(0x001);
			finish();
			break;

		case R.id.llmyself_guidebank:
			// Existing bank data is passed to the details screen; without a bank only the user
			// goes to the bind-card screen. Both use bankRequestCode.
			if (BankId != null) {
				Intent guideBank = new Intent(this.getApplicationContext(), MySelfGuideBankActivity.class);
				guideBank.putExtra("UserEntity", userEntity);
				guideBank.putExtra("BankName", BankName);
				guideBank.putExtra("BankUserName", BankUserName);
				guideBank.putExtra("BankId", BankId);
				startActivityForResult(guideBank, ApiConstants.bankRequestCode);
			} else {
				Intent guideBank = new Intent(this.getApplicationContext(), MySelfGuideBindBankCardActivity.class);
				guideBank.putExtra("UserEntity", userEntity);
				startActivityForResult(guideBank, ApiConstants.bankRequestCode);
			}
			break;
		case R.id.llyt_myweixin:
			// Authorization is requested only while no WeChat account is linked and the app
			// package is installed; state carries this class's name.
			if (WeiId == null) {
				if (PackageInfoUtil.isPackageInstalled("com.tencent.mm")) {
					final SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = this.getClass().getName();
					MaisidiApplication.getInstance().api.sendReq(req);
				} else {
					showToast(R.string.noweixin);
				}
			}
			break;
		case R.id.band_get_code:
			// An empty WeChat name means nothing is linked yet, so a popup is shown instead; its
			// onSQ callback leads to the same authorization request as the WeChat row.
			if (TextUtils.isEmpty(mWeiname.getText().toString())) {
				// 添加判断是否有微信存在
				newWXBandPopupWindow = new NewWXBandPopupWindow(NewWXAccountActivity.this);
				newWXBandPopupWindow.showAtLocation((View) NewWXAccountActivity.this.findViewById(R.id.lineat_wxparent),
						Gravity.CENTER, 0, 0);
				newWXBandPopupWindow.setOnSQListener(this);
			} else {
				// 60,000 ms with 1,000 ms ticks gives a one-minute lock on the button, e.g. a tick
				// at 42,300 ms left shows "(42s)".
				time = new CodeCountDownTimer(1 * 60 * 1000, 1 * 1000);
				// 发送验证码
				if (!TextUtils.isEmpty(userEntity.getMobile()) && !TextUtils.isEmpty(mWeiname.getText().toString())&&warrant_type==1) {
					getCodePhone(userEntity.getMobile());
				}else if(warrant_type==2){
					getWXInfo();
				}else {
					String phone = band_phone.getText().toString();
					boolean getPhone = !TextUtils.isEmpty(band_phone.getText().toString());
					if (getPhone) {
						reginGetTwoCode(phone);
					} else {
						showToast(R.string.phoneerr);
					}
				}
			}

			break;
		case R.id.btn_bandphone:
			// 绑定手机号码
			try {
				// The dialog shows before the branch; each request's response handler hides it.
				showProgressDialog(R.string.loading);
				final String phone = band_phone.getText().toString();
				// The password is MD5-hashed here; only the phone-binding path sends it.
				final String password = AppUtil.md5(band_password.getText().toString());
				final String code = band_code.getText().toString();
				// Uses the same three-way choice as the get-code branch, so the submitted code is
				// checked by the service that sent it.
				if (!TextUtils.isEmpty(userEntity.getMobile()) && !TextUtils.isEmpty(mWeiname.getText().toString())&&warrant_type==1) {
					getCheckPhone(code);
				} else if(warrant_type==2) {
					getcheck_code(code);
				}else{
					BandPhone(phone, password, code);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.clearphone:
			band_phone.setText("");
			break;
		case R.id.clearcode:
			band_code.setText("");
			break;
		case R.id.clearpwd:
			band_password.setText("");
			break;
		}
	}
	/**
	 * 生成CODE
	 * 
	 * @param phone
	 */
	private void reginGetTwoCode(final String phone) {
		// 发送验证码第二种

		boolean net = AppUtil.isNetworkConnected();
		// Network is checked before the phone; the dialog is shown only when both pass, and
		// getCode's handler hides it.
		boolean check = AppUtil.isNotEmpty(phone);
		if (net) {
			if (check) {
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
	 * Posts phone, hashed password, code and seller id to bindPhoneUrl. run() is called directly,
	 * so no new thread is started here.
	 */
	private void BandPhone(final String phone, final String password, final String checkcode) {
		// 请求网络绑定手机号码
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject body = new JSONObject();
					body.put("mobile", phone);
					body.put("password", password);
					body.put("check_code", checkcode);
					body.put("seller_id", userEntity.getSeller_id());
					String requeString = body.toString();
					AsyncHttpUtils.getInstance().post2(requeString, ApiConstants.bindPhoneUrl, ApiConstants.apiKey,
							new AsyncHttpUtils.OnResponseListener() {
								@Override
								public void onResponse(int statusCode, String responseBody, Throwable error) {
									// 获取数据并展示出来
									try {
										handleResponse(responseBody);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								private void handleResponse(String result) {
									hideProgressDialog();
									// A null body only hides the dialog, with no toast.
									if (result != null) {
										try {
											JSONObject object = new JSONObject(result);
											String code = object.getString("Code");
											String Data = object.getString("Data");

											// On "0000" it refreshes seller info and then
											// completes real-name verification. Data is shown as a
											// toast on success and failure alike.
											if (code.equals("0000")) {
												getUser_2();
												getRealNameFinish();
											}
											showToast(Data);
										} catch (JSONException e) {

											e.printStackTrace();
										}
									}
								}
							});
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		};
		runnable.run();
	}

	/**
	 * 调整用户接口，获取user接口信息
	 * 
	 */
	private void getUser_2() {
		// Asks a CommonTask built on the application context for seller basic info; nothing here
		// reads the result.
		CommonTask task = new CommonTask(MaisidiApplication.getContext());
		task.requestSellerBasicInfo();
	}

	private void BindWX(final Intent data) {
		// Called from onCreate and onNewIntent. The OAuth chain starts only when the intent has a
		// "WCode" extra, but getCodestyle runs every time, so warrant_type and the account list
		// refresh on each call.
		showProgressDialog(R.string.loading);
		String code = data.getStringExtra("WCode");
		if (code != null) {
			BindWXMoney(code);
		}
		getCodestyle();
	}

	/**
	 * 绑定微信信息
	 * 
	 */
	private void BindWXMoney(String code) {
		StringBuilder sb = new StringBuilder();
		// Builds the OAuth access_token exchange URL from app id, secret, the received code and
		// grant_type=authorization_code; the code is appended without URL encoding.
		sb.append("https://api.weixin.qq.com/sns/oauth2/access_token")
				.append("?")
				.append("appid=YOUR_WECHAT_APP_ID")
				.append("&")
				.append("secret=YOUR_WECHAT_APP_SECRET")
				.append("&").append("code=").append(code).append("&").append("grant_type=authorization_code");
		// Despite the method name, the argument passed on is this GET URL.
		CheckRefresh_token(sb.toString());
	}

	/**
	 * 拿到用户的refresh权限和用户access权限id
	 * 
	 * @param json
	 */
	private void CheckRefresh_token(String json) {
		// Reads access_token and openid from the exchange response to build the userinfo URL; a
		// missing field or unparsable body ends in the catch, which shows requesterror.
		JsonStringRequest request = new JsonStringRequest(Request.Method.GET, json, new JsonStringRequest.onResponseListener() {

			@Override
			public void onResponse(String response, VolleyError error) {
				try {
					JSONObject jsonobject = new JSONObject(response);
					StringBuilder sBuilder = new StringBuilder();
					sBuilder.append("https://api.weixin.qq.com/sns/userinfo").append("?").append("access_token=")
							.append(jsonobject.getString("access_token")).append("&").append("openid=")
							.append(jsonobject.getString("openid"));
					GetUserAccess_token(sBuilder.toString());
				} catch (Exception e) {
					e.printStackTrace();
					showToast(R.string.requesterror);
				}
			}
		});
		// The request runs on the application's Volley queue, and the listener receives its
		// response.
		MaisidiApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * 微信所有相关信息
	 * 
	 * @param json
	 */
	private void GetUserAccess_token(String json) {
		// Copies the userinfo fields into a new wXinUserEntity; any missing key throws before
		// BindWeixinTask starts, so nothing is posted.
		JsonStringRequest request = new JsonStringRequest(Request.Method.GET, json, new JsonStringRequest.onResponseListener() {

			@Override
			public void onResponse(String response, VolleyError error) {
				try {
					JSONObject jsonobject = new JSONObject(response);
					wXinUserEntity = new WeiXinUserEntity();
					wXinUserEntity.setCity(jsonobject.getString("city"));
					String imgurl = jsonobject.getString("headimgurl");
					// Turns every literal backslash-slash pair in the URL into a plain slash.
					imgurl = imgurl.replace("\\/", "/");
					wXinUserEntity.setHeadimgurl(imgurl);
					String nickname = jsonobject.getString("nickname");
					// Re-reads the nickname's chars as ISO-8859-1 bytes and decodes them as UTF-8,
					// e.g. the two chars U+00C3 U+00A9 become "é".
					byte[] bytes = nickname.getBytes("ISO-8859-1");
					String nickNameEncode = new String(bytes, "utf-8");
					// The stored form is passed through encodeNonLatin; display code later runs it
					// through decodePercentString.
					wXinUserEntity.setNickname(AppUtil.encodeNonLatin(nickNameEncode));
					wXinUserEntity.setOpenid(jsonobject.getString("openid"));
					wXinUserEntity.setProvince(jsonobject.getString("province"));
					wXinUserEntity.setSex(jsonobject.getInt("sex"));
					wXinUserEntity.setUnionid(jsonobject.getString("unionid"));
					new BindWeixinTask().execute();
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});
		MaisidiApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * 绑定微信信息
	 * 
	 */
	public class BindWeixinTask extends AsyncTask<String, Object, String> {
		public String responseBody = null;

		@Override
		public String doInBackground(String... params) {
			PrefsManager prefsManager = PrefsManager.getInstance();
			SharedPreferences preferences = prefsManager.getPrefs();
			// If the preference is absent, userId is null, and JSONObject.put removes user_id from
			// the body rather than sending it.
			userId = preferences.getString("userid", null);
			try {
				JSONObject body = new JSONObject();
				body.put("sellerAction", "set_seller_weixin");
				body.put("user_id", userId);
				body.put("sex", wXinUserEntity.getSex());
				body.put("nickname", wXinUserEntity.getNickname());
				body.put("wx_unionid", wXinUserEntity.getUnionid());
				body.put("wx_openid", wXinUserEntity.getOpenid());
				body.put("province", wXinUserEntity.getProvince());
				body.put("headimgurl", wXinUserEntity.getHeadimgurl());
				body.put("city", wXinUserEntity.getCity());
				body.put("weixin", "");
				// weixin is always empty and wx_auth is always "1" for this request.
				body.put("wx_auth", "1");
				String requeString = body.toString();
				// 请求数据服务器获取数据
				responseBody = SoapClient.getInstance().request2(requeString, ApiConstants.sellerUrl, ApiConstants.apiKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Stays null if building the body threw, so handleResponse skips parsing.
			return responseBody;
		}

		@Override
		public void onPostExecute(String result) {
			handleResponse(result);
		}

		public final void handleResponse(String result) {
			// Hides the dialog before parsing; a null result then does nothing more.
			hideProgressDialog();
			if (result != null) {
				try {
					JSONObject object = new JSONObject(result);
					String code = object.getString("Code");
					String message = object.getString("Message");
					// The already-bound message is tested before the code, so it wins even with
					// "0000". On success the row is disabled and the decoded nickname is shown.
					// After any parsed reply LoadAccountTask reloads the accounts.
					if (message.equals("已微信绑定")) {
						showToast("您的微信已绑定手机号，请用其他微信账号绑定");
					} else if (code.equals("0000")) {
						mllyt_myweixin.setEnabled(false);
						mWXImage.setVisibility(View.GONE);
						mWeiname.setText(AppUtil.decodePercentString(wXinUserEntity.getNickname()));

					} else {
						showToast(message);
					}
					// 刷新页面微信信息
					new LoadAccountTask().execute();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 获取认证方式
	 */
	public void getCodestyle() {
		// Asks the realname service for the verification type. On "0000" the Data string is parsed
		// again as JSON, e.g. {"warrant_type":"2"} sets 2, and only then starts LoadAccountTask,
		// so its row rules see the new type.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject body = new JSONObject();
					body.put("RealnameAction", "get_warrant_type");
					body.put("seller_id", userEntity.getSeller_id());
					String requeString = body.toString();
					AsyncHttpUtils.getInstance().post2(requeString, ApiConstants.realnameUrl, ApiConstants.realnameKey,
							new AsyncHttpUtils.OnResponseListener() {
								@Override
								public void onResponse(int statusCode, String responseBody, Throwable error) {
									// 获取数据并展示出来
									try {
										handleResponse(responseBody);
									} catch (Exception e) {
										e.printStackTrace();
									}

								}

								private void handleResponse(String result) {
									hideProgressDialog();
									if (result != null) {
										try {
											JSONObject object = new JSONObject(result);
											String code = object.getString("Code");
											String message = object.getString("Message");
											if (code.equals("0000")) {
												JSONObject jsonObject = new JSONObject(object.getString("Data"));
												// A non-numeric value throws NumberFormatException,
												// which the outer catch in onResponse takes, and
												// accounts are then not loaded.
												warrant_type = Integer.parseInt(jsonObject.getString("warrant_type"));

												new LoadAccountTask().execute();
											} else {
												showToast(message);
											}
										} catch (JSONException e) {

											e.printStackTrace();
										}
									} else {
										// A null body shows dataerr here, unlike the bind
										// handlers, which stay silent.
										showToast(R.string.dataerr);
									}
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		runnable.run();
	}

	/**
	 * 调用网络获取账户信息
	 */
	public class LoadAccountTask extends AsyncTask<String, Object, String> {
		public String responseBody = null;

		@Override
		public String doInBackground(String... params) {
			PrefsManager prefsManager = PrefsManager.getInstance();
			SharedPreferences preferences = prefsManager.getPrefs();
			userId = preferences.getString("userid", null);
			try {
				JSONObject body = new JSONObject();
				body.put("sellerAction", "get_seller_accountbase");
				body.put("seller_id", userId);
				String requeString = body.toString();
				// 请求数据服务器获取数据
				responseBody = SoapClient.getInstance().request2(requeString, ApiConstants.sellerUrl, ApiConstants.apiKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return responseBody;
		}

		@Override
		public void onPostExecute(String result) {
			handleResponse(result);
		}

		public final void handleResponse(String result) {
			hideProgressDialog();
			if (result != null) {
				try {
					JSONObject object = new JSONObject(result);
					String code = object.getString("Code");
					String message = object.getString("Message");
					// Data is itself a JSON string holding "acount", which is parsed again as an
					// array; item type "1" is bank, "2" is ignored and "3" is WeChat.
					if (code.equals("0000")) {
						String data = object.getString("Data");
						JSONObject jsonObject = new JSONObject(data);

						String acount = jsonObject.getString("acount");
						JSONArray jsonArray = new JSONArray(acount);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							String type = item.getString("type");
							if (type.equals("1")) {
								// 处理银行数据
								BankUserName = item.getString("name");
								BankId = item.getString("keyid");
								BankName = item.getString("bank_name");

								String str = BankId;
								// Shows only the last four chars of keyid, e.g. "6222001234567890"
								// displays as BankName + "****7890".
								String substrinng = str.substring(str.length() - 4, str.length());
								mBankname.setText(BankName + "****" + substrinng);
							} else if (type.equals("2")) {
								// 支付宝账户不做处理

							} else if (type.equals("3")) {
								// 处理微信数据
								mWXImage.setVisibility(View.GONE);
								WeiName = item.getString("name");
								WeiId = item.getString("keyid");
								mWeiname.setText(AppUtil.decodePercentString(WeiName));
								// Disabling the row and setting WeiId stops later taps from
								// requesting authorization again.
								mllyt_myweixin.setEnabled(false);
								// 显示已绑定，隐藏未绑定
								linear_account_band.setVisibility(View.VISIBLE);
								linear_account_notband.setVisibility(View.GONE);
								// 显示日期
								if (!TextUtils.isEmpty(item.getString("bind_time"))
										&& item.getString("bind_time") != null
										&& !item.getString("bind_time").equals("null")) {
									// getString returns the text "null" for a JSON null, so that
									// value is excluded too and no date is shown.
									account_date.setText(getString(R.string.new_sqdate)
											+ AppUtil.formatJsonDateTime(item.getString("bind_time")));
								}

								// Type 1 without a stored mobile shows the phone and password
								// rows. Type 1 with a mobile, or type 2, hides them. Other types
								// leave them as they were.
								if (TextUtils.isEmpty(userEntity.getMobile()) && warrant_type==1) {
									linear_bandphone.setVisibility(View.VISIBLE);
									linear_bandpwd.setVisibility(View.VISIBLE);
								} else if (!TextUtils.isEmpty(userEntity.getMobile()) && warrant_type==1) {
									linear_bandphone.setVisibility(View.GONE);
									linear_bandpwd.setVisibility(View.GONE);
								} else if(warrant_type==2){
									linear_bandphone.setVisibility(View.GONE);
									linear_bandpwd.setVisibility(View.GONE);
								}
							}
						}
						// An empty array hides both rows; a non-empty array without a WeChat item
						// leaves them unchanged.
						if (jsonArray.length() == 0) {
							linear_bandphone.setVisibility(View.GONE);
							linear_bandpwd.setVisibility(View.GONE);
						}
					} else {
						showToast(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 获取验证码接口
	public void getCode(final String phone) {
		// 请求网络发送验证码
		Runnable runnable = new Runnable() {
			// Posts the typed mobile to getCodeUrl; on "0000" message 0 goes to the handler, which
			// starts the countdown created in onClick, otherwise Message is shown.
			@Override
			public void run() {
				try {
					JSONObject body = new JSONObject();
					body.put("mobile", phone);
					String requeString = body.toString();
					AsyncHttpUtils.getInstance().post2(requeString, ApiConstants.getCodeUrl, ApiConstants.apiKey,
							new AsyncHttpUtils.OnResponseListener() {
								@Override
								public void onResponse(int statusCode, String responseBody, Throwable error) {
									// 获取数据并展示出来
									try {
										handleResponse(responseBody);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								private void handleResponse(String result) {
									hideProgressDialog();
									if (result != null) {
										try {
											JSONObject object = new JSONObject(result);
											String code = object.getString("Code");
											String Data = object.getString("Data");
											String message = object.getString("Message");
											if (code.equals("0000")) {
												handler.sendEmptyMessage(0);
											} else {
												showToast(message);
											}
										} catch (JSONException e) {

											e.printStackTrace();
										}
									} else {
										showToast(R.string.dataerr);
									}
								}
							});
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		};
		runnable.run();
	}

	/**
	 * 发送验证码
	 * 
	 * @param phone
	 */
	public void getCodePhone(final String phone) {
		// 请求网络发送验证码
		Runnable runnable = new Runnable() {
			// Asks the realname service to send a check code to the stored mobile for this seller;
			// success starts the countdown the same way as getCode.
			@Override
			public void run() {
				try {
					JSONObject body = new JSONObject();
					body.put("RealnameAction", "get_phone_check_code");
					body.put("mobile", phone);
					body.put("seller_id", userEntity.getSeller_id());
					String requeString = body.toString();
					AsyncHttpUtils.getInstance().post2(requeString, ApiConstants.realnameUrl, ApiConstants.realnameKey,
							new AsyncHttpUtils.OnResponseListener() {
								@Override
								public void onResponse(int statusCode, String responseBody, Throwable error) {
									// 获取数据并展示出来
									try {
										handleResponse(responseBody);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								private void handleResponse(String result) {
									hideProgressDialog();
									if (result != null) {
										try {
											JSONObject object = new JSONObject(result);
											String code = object.getString("Code");
											String Data = object.getString("Data");
											String message = object.getString("Message");
											if (code.equals("0000")) {
												handler.sendEmptyMessage(0);
											} else {
												showToast(message);
											}
										} catch (JSONException e) {

											e.printStackTrace();
										}
									} else {
										showToast(R.string.dataerr);
									}

								}
							});
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		};
		runnable.run();
	}

	/**
	 * 校验手机验证码
	 */
	public void getCheckPhone(final String code) {
		// Checks the entered code against the stored mobile, not the typed phone; success moves on
		// to getRealNameFinish.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject body = new JSONObject();
					body.put("RealnameAction", "check_phone_warrant_code");
					body.put("seller_id", userEntity.getSeller_id());
					body.put("mobile", userEntity.getMobile());
					body.put("checkcode", code);
					String requeString = body.toString();
					AsyncHttpUtils.getInstance().post2(requeString, ApiConstants.realnameUrl, ApiConstants.realnameKey,
							new AsyncHttpUtils.OnResponseListener() {
								@Override
								public void onResponse(int statusCode, String responseBody, Throwable error) {
									// 获取数据并展示出来
									try {
										handleResponse(responseBody);
									} catch (Exception e) {
										e.printStackTrace();
									}

								}

								private void handleResponse(String result) {
									hideProgressDialog();
									if (result != null) {
										try {
											JSONObject object = new JSONObject(result);
											String code = object.getString("Code");
											String message = object.getString("Message");
											if (code.equals("0000")) {
												getRealNameFinish();
											} else {
												showToast(message);
											}
										} catch (JSONException e) {

											e.printStackTrace();
										}
									} else {
										showToast(R.string.dataerr);
									}
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		runnable.run();
	}

	/**
	 * Built during field initialization on the main thread, so the no-argument Handler runs
	 * handleMessage on the main looper where timer UI changes are allowed.
	 */
	private CodeHandler handler = new CodeHandler();

	class CodeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// time is non-null here because onClick assigns it before any request that sends
				// message 0.
				time.start();
				break;
			}
		}
	}

	/**
	 * Locks the get-code button with a grey background and a seconds label while counting, then
	 * restores its colour, text, size and clickability when done.
	 */
	public class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			band_get_code.setClickable(false);// 不可点击
			band_get_code.setTextColor(NewWXAccountActivity.this.getResources().getColor(R.color.white));
			band_get_code.setTextSize(12);
			band_get_code.setBackgroundColor(NewWXAccountActivity.this.getResources().getColor(R.color.gray_custom));
			// Integer division floors the seconds, e.g. 59,999 ms left shows 59.
			band_get_code.setText(getString(R.string.restart_send) + "(" + millisUntilFinished / 1000 + "s)");
		}

		@Override
		public void onFinish() {
			band_get_code.setBackgroundColor(NewWXAccountActivity.this.getResources().getColor(R.color.orange_red));
			band_get_code.setTextColor(NewWXAccountActivity.this.getResources().getColor(R.color.white));
			band_get_code.setText(R.string.code_restart);
			band_get_code.setTextSize(14);
			band_get_code.setClickable(true);// 可点击
		}
	}

	/**
	 * Enables submit only when the fields needed for the current type are filled: type 1 with
	 * mobile and WeChat needs the code, type 1 otherwise needs phone, code and password, and type
	 * 2 needs the code. Emptying a focused field greys the button.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if(warrant_type==1){
			// 手机号码和微信都有的状态
			if (!TextUtils.isEmpty(userEntity.getMobile()) && !TextUtils.isEmpty(mWeiname.getText().toString())) {
				if (!TextUtils.isEmpty(userEntity.getMobile()) && !TextUtils.isEmpty(mWeiname.getText().toString())) {
					// Only the focused field toggles its clear button, since all three inputs call
					// this same method.
					if (band_code.hasFocus()) {
						if (!TextUtils.isEmpty(band_code.getText().toString())) {
							clearcode.setVisibility(View.VISIBLE);
						} else {
							btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_gray);
							btn_bandphone.setEnabled(false);
							clearcode.setVisibility(View.GONE);
						}
					}
					if (!TextUtils.isEmpty(band_code.getText().toString())) {
						btn_bandphone.setEnabled(true);
						btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_orange);
					}
				}
			} else {
				// 手机号码或微信缺失的状态
				// 手机号码显示和隐藏
				if (band_phone.hasFocus()) {
					if (!TextUtils.isEmpty(band_phone.getText().toString())) {
						clearphone.setVisibility(View.VISIBLE);
						showphone.setVisibility(View.VISIBLE);
					} else {
						btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_gray);
						btn_bandphone.setEnabled(false);
						clearcode.setVisibility(View.GONE);
						showphone.setVisibility(View.GONE);
					}
				}
				// 验证码
				if (band_code.hasFocus()) {
					if (!TextUtils.isEmpty(band_code.getText().toString())) {
						clearcode.setVisibility(View.VISIBLE);
					} else {
						btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_gray);
						btn_bandphone.setEnabled(false);
						clearcode.setVisibility(View.GONE);
					}
				}
				// 密码显示和隐藏
				if (band_password.hasFocus()) {
					if (!TextUtils.isEmpty(band_password.getText().toString())) {
						clearpwd.setVisibility(View.VISIBLE);
						showpwd.setVisibility(View.VISIBLE);
					} else {
						btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_gray);
						btn_bandphone.setEnabled(false);
						showpwd.setVisibility(View.GONE);
						clearpwd.setVisibility(View.GONE);
					}
				}
				// Requires all three inputs, whichever field changed, before enabling submit.
				if (!TextUtils.isEmpty(band_phone.getText().toString())
						&& !TextUtils.isEmpty(band_code.getText().toString())
						&& !TextUtils.isEmpty(band_password.getText().toString())) {
					btn_bandphone.setEnabled(true);
					btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_orange);
				}
			}
		}else if(warrant_type==2){
			// 验证码
			if (band_code.hasFocus()) {
				if (!TextUtils.isEmpty(band_code.getText().toString())) {
					clearcode.setVisibility(View.VISIBLE);
				} else {
					btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_gray);
					btn_bandphone.setEnabled(false);
					clearcode.setVisibility(View.GONE);
				}
			}
			// The code alone is enough for type 2, matching getcheck_code, which sends only that
			// code.
			if (!TextUtils.isEmpty(band_code.getText().toString())) {
				btn_bandphone.setEnabled(true);
				btn_bandphone.setBackgroundResource(R.drawable.btn_round_conner_orange);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus with text shows only that field's clear button and hides the other two;
		// losing focus or having no text hides its own.
		switch (v.getId()) {
		case R.id.band_phone:
			if (hasFocus && !TextUtils.isEmpty(band_phone.getText().toString())) {
				clearphone.setVisibility(View.VISIBLE);
				clearcode.setVisibility(View.GONE);
				clearpwd.setVisibility(View.GONE);
			} else {
				clearphone.setVisibility(View.GONE);
			}
			break;
		case R.id.band_code:
			if (hasFocus && !TextUtils.isEmpty(band_code.getText().toString())) {
				clearcode.setVisibility(View.VISIBLE);
				clearphone.setVisibility(View.GONE);
				clearpwd.setVisibility(View.GONE);
			} else {
				clearcode.setVisibility(View.GONE);
			}
			break;
		case R.id.band_password:
			if (hasFocus && !TextUtils.isEmpty(band_password.getText().toString())) {
				clearpwd.setVisibility(View.VISIBLE);
				clearphone.setVisibility(View.GONE);
				clearcode.setVisibility(View.GONE);
			} else {
				clearpwd.setVisibility(View.GONE);
			}
			break;

		}

	}

	/**
	 * 微信信息
	 */
	public void getWXInfo() {
		// Requests the public-account URL with checkcode_type "20" and parses it with JsonUtils.
		// is_attention 0 shows the follow popup with the returned data and keyword; any other
		// value shows the second popup and requests a WeChat check code.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject body = new JSONObject();
					body.put("RealnameAction", "get_weixin_public_url");
					body.put("seller_id", userEntity.getSeller_id());
					body.put("checkcode_type", "20");

					String requeString = body.toString();
					AsyncHttpUtils.getInstance().post2(requeString, ApiConstants.realnameUrl, ApiConstants.realnameKey,
							new AsyncHttpUtils.OnResponseListener() {
								@Override
								public void onResponse(int statusCode, String responseBody, Throwable error) {
									// 获取数据并展示出来
									try {
										handleResponse(responseBody);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								private void handleResponse(String result) {
									hideProgressDialog();

									WeixinPublicResponse weixinPublicResponse = JsonUtils.fromJson(result,
											WeixinPublicResponse.class);
									// Success needs a parsed object, a non-empty Code and
									// isSuccess(); otherwise Message is shown if present, or
									// requesterror if not.
									if (weixinPublicResponse != null && !TextUtils.isEmpty(weixinPublicResponse.Code)
											&& weixinPublicResponse.isSuccess()) {
										if (weixinPublicResponse.Data.is_attention == 0) {
											wxPopupWindow = new NewWXPopupWindow(NewWXAccountActivity.this,
													weixinPublicResponse.Data,
													NewWXAccountActivity.this.getString(R.string.wx_gjz));
											wxPopupWindow.showAtLocation(
													(View) NewWXAccountActivity.this.findViewById(R.id.lineat_wxparent),
													Gravity.CENTER, 0, 0);
										} else {
											newWXGZHPopupWindow = new NewWXGZHPopupWindow(NewWXAccountActivity.this);
											newWXGZHPopupWindow.showAtLocation(
													(View) NewWXAccountActivity.this.findViewById(R.id.lineat_wxparent),
													Gravity.CENTER, 0, 0);

											getWechat_check_code();
										}
									} else {
										if (weixinPublicResponse != null
												&& !TextUtils.isEmpty(weixinPublicResponse.Message)) {
											showToast(weixinPublicResponse.Message);
										} else {
											showToast(R.string.requesterror);
										}
									}
								}
							});
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		};
		runnable.run();
	}

	// 绑定微信验证码
	public void getWechat_check_code() {
		// 请求网络获取code
		Runnable runnable = new Runnable() {
			// Asks the service to send a WeChat check code for this seller; the success branch
			// does nothing beyond the shared countdown start.
			@Override
			public void run() {
				try {
					JSONObject body = new JSONObject();
					body.put("RealnameAction", "get_wechat_check_code");
					body.put("seller_id", userEntity.getSeller_id());
					String requeString = body.toString();
					AsyncHttpUtils.getInstance().post2(requeString, ApiConstants.realnameUrl, ApiConstants.realnameKey,
							new AsyncHttpUtils.OnResponseListener() {
								@Override
								public void onResponse(int statusCode, String responseBody, Throwable error) {
									// 获取数据并展示出来
									try {
										handleResponse(responseBody);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								private void handleResponse(String result) {
									hideProgressDialog();
									// Message 0 is sent before the result is checked, so the
									// countdown starts even on a failed or null reply.
									handler.sendEmptyMessage(0);
									if (result != null) {
										try {
											JSONObject object = new JSONObject(result);
											String code = object.getString("Code");
											String message = object.getString("Message");
											if (code.equals("0000")) {

											} else {
												showToast(message);
											}
										} catch (JSONException e) {

											e.printStackTrace();
										}
									} else {
										showToast(R.string.dataerr);
									}
								}
							});
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		};
		runnable.run();
	}

	/**
	 * 校验授权码
	 */
	public void getcheck_code(final String code) {
		// Posts the entered warrant code; "0000" alone is not enough, since Data's state must also
		// be "1", or else error_msg is shown.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject body = new JSONObject();
					body.put("RealnameAction", "check_warrant_code");
					body.put("seller_id", userEntity.getSeller_id());
					body.put("warrant_code", code);
					String requeString = body.toString();
					AsyncHttpUtils.getInstance().post2(requeString, ApiConstants.realnameUrl, ApiConstants.realnameKey,
							new AsyncHttpUtils.OnResponseListener() {
								@Override
								public void onResponse(int statusCode, String responseBody, Throwable error) {
									// 获取数据并展示出来
									try {
										handleResponse(responseBody);
									} catch (Exception e) {
										e.printStackTrace();
									}

								}

								private void handleResponse(String result) {
									hideProgressDialog();
									if (result != null) {
										try {
											JSONObject object = new JSONObject(result);
											String code = object.getString("Code");
											String message = object.getString("Message");
											if (code.equals("0000")) {
												JSONObject jsonObject = new JSONObject(object.getString("Data"));
												String state = jsonObject.getString("state");
												if (state.equals("1")) {
													getRealNameFinish();
												} else {
													showToast(jsonObject.getString("error_msg"));
												}

											} else {
												showToast(message);
											}
										} catch (JSONException e) {

											e.printStackTrace();
										}
									} else {
										showToast(R.string.dataerr);
									}
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		runnable.run();
	}

	/**
	 * 实名认证完成->个人资料完善接口
	 */
	public void getRealNameFinish() {
		// Marks real-name verification complete; on "0000" it opens the success screen and then
		// finishes this one, so back navigation skips this screen.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject body = new JSONObject();
					body.put("RealnameAction", "set_realname_finish");
					body.put("seller_id", userEntity.getSeller_id());
					String requeString = body.toString();
					AsyncHttpUtils.getInstance().post2(requeString, ApiConstants.realnameUrl, ApiConstants.realnameKey,
							new AsyncHttpUtils.OnResponseListener() {
								@Override
								public void onResponse(int statusCode, String responseBody, Throwable error) {
									// 获取数据并展示出来
									try {
										handleResponse(responseBody);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								private void handleResponse(String result) {
									hideProgressDialog();
									if (result != null) {
										try {
											JSONObject object = new JSONObject(result);
											String code = object.getString("Code");
											String message = object.getString("Message");

											if (code.equals("0000")) {
												Intent intent = new Intent(NewWXAccountActivity.this,
														NewRealNameSuccessActivity.class);
												startActivity(intent);
												finish();
											} else {
												showToast(message);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										showToast(R.string.dataerr);
									}

								}
							});
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		};
		runnable.run();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.BindWX(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 0x001 && data != null) {
			this.userEntity = (UserEntity) data.getSerializableExtra("UserEntity");
			new LoadAccountTask().execute();
			showProgressDialog(R.string.loading);
		}
	}

	@Override
	public void onSQ() {
		// 请求微信授权
		if (WeiId == null) {
			if (PackageInfoUtil.isPackageInstalled("com.tencent.mm")) {
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = this.getClass().getName();
				MaisidiApplication.getInstance().api.sendReq(req);
			} else {
				showToast(R.string.noweixin);
			}
		}

	}

}
