/*
 * Shows whether the current seller account is linked to WeChat and QQ, and lets the user link
 * either one. On start it reads the seller id, phone and referral id, then asks the seller service
 * for the link status and fills in each row. The WeChat row sends an auth request. The returned
 * code arrives in an intent extra, is exchanged for a token and a profile, and the profile is
 * posted to the service. The QQ row logs in through the Tencent SDK, fetches the profile and posts
 * it the same way. Each successful registration runs the status query again, so the rows refresh
 * from the server.
 */
package com.elvelin.framework.myself.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.entry.QQUserEntity;
import com.elvelin.framework.entry.SinaUserEntity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.http.JsonStringRequest;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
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
import app.util.AppLog;
import app.util.AppUtil;
import app.util.NicknameDecoder;
import app.util.PackageInfoUtil;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UriHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class MySetSQAccountActivity extends SuperActivity implements
		android.view.View.OnClickListener {
	/**
	 * Filled by the WeChat profile callback and read by WeixinRegisterTask on a worker thread; it
	 * is null until that callback runs.
	 */
	public WeiXinUserEntity wXinUserEntity;
	/**
	 * initView replaces these defaults with the matching intent extras. getSerializableExtra
	 * returns null when an extra is absent, so a caller that omits UserEntity leaves null here for
	 * the register tasks.
	 */
	public UserEntity userEntity = new UserEntity();
	public QQUserEntity qqUserEntity = new QQUserEntity();
	public SinaUserEntity sinaUserEntity = new SinaUserEntity();
	private TextView mWxname;
	private TextView mQQname;
	private TextView mXlname;
	private TextView mQQSQ;
	private TextView mWXSQ;
	private LinearLayout mllyt_qqacount, mllyt_wxaccount;
	private LinearLayout lineraqq, linerawx, lineraxl;
	private ImageView wximage, qqimage;
	private TextView wxsq_date, qqsq_date, kfphone;
	/**
	 * Holds the text of the id element in the config XML, set by parseXml and sent as up_seller_id
	 * with both registrations; it stays null if the element is absent.
	 */
	private String up_seller_id;
	private String userId;
	/**
	 * The stored login user name, sent as mobile in both registration requests; it is null if
	 * nothing was saved under euserName.
	 */
	private String strPhone;
	/**
	 * Set by initOpenidAndToken. The QQ profile handler takes the openid from here rather than
	 * from the profile response.
	 */
	private String QQOpenId;

	private IUiListener loginListener;
	/**
	 * Static, so every instance shares it; it is cleared when a login starts and again on cancel.
	 */
	private static boolean isServerSideLogin;

	/**
	 * The title and back button come from the custom actionbar_view. initView must run before
	 * initEvent because the listeners go on views that initView looks up, and the status query
	 * runs last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqaccound);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		view.setBackgroundResource(R.drawable.dot_white_line_bottom);
		getSupportActionBar().setCustomView(view, layoutParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		TextView title = (TextView) findViewById(R.id.actionbar_title);
		title.setText(R.string.sq);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		initView();
		initEvent();
		SQAccount();
	}

	/**
	 * The back button finishes the screen. The WeChat row sends an auth request only if the WeChat
	 * app is installed, and the QQ row starts the SDK login. Linked rows are disabled by
	 * AuthStatusTask, so their clicks no longer reach here.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id != R.id.actionbar_back) {
			if (id == R.id.llyt_wxaccount) {
				if (PackageInfoUtil.isPackageInstalled("com.tencent.mm")) {
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = getClass().getName();
					// No result comes back to this call. BindWXMoney later reads the code from the
					// WCode extra of an intent this activity receives in onCreate or onNewIntent.
					MaisidiApplication.getInstance().api.sendReq(req);
				} else {
					showToast(R.string.noweixin);
				}
			} else if (id == R.id.llyt_qqacount) {
				QQLogin();
			}
		} else {
			finish();
		}
	}

	/**
	 * Each tap stores a fresh Tencent instance and UserInfo on the application. The UserInfo is
	 * built from that instance's token, which initOpenidAndToken fills in before the profile call.
	 */
	private void QQLogin() {
		MaisidiApplication.getInstance().mTencent = Tencent.createInstance(
				"YOUR_QQ_APP_ID", this);
		MaisidiApplication.getInstance().mInfo = new UserInfo(this,
				MaisidiApplication.getInstance().mTencent.getQQToken());
		onClickLogin();
	}

	/**
	 * The dialog is shown after the task starts, and AuthStatusTask hides it when it finishes.
	 * With no network only a toast appears, and the rows keep their layout defaults.
	 */
	private void SQAccount() {
		if (AppUtil.isNetworkConnected()) {
			new AuthStatusTask().execute();
			showProgressDialog(R.string.loading);
		} else {
			showToast(R.string.networkerr);
		}

	}

	/**
	 * Called from initView with the launch intent and from onNewIntent. An empty or missing WCode,
	 * as on a normal launch, returns without any request.
	 */
	private void BindWXMoney(Intent intent) {
		String code = intent.getStringExtra("WCode");
		if (TextUtils.isEmpty(code))
			return;
		CheckRefresh_token("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
				+ code + "&grant_type=authorization_code");
	}

	/**
	 * First step of the WeChat chain. The code-exchange reply must carry access_token and openid,
	 * which build the userinfo URL for the second step. An unparsable reply or a missing key falls
	 * into the catch and shows the network-error toast.
	 */
	private void CheckRefresh_token(String url) {
		JsonStringRequest check = new JsonStringRequest(Method.GET,
				url.toString(), new JsonStringRequest.onResponseListener() {
					public void onResponse(String jsonresult, VolleyError error) {
						try {
							JSONObject jsonobject = new JSONObject(jsonresult);
							String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
									+ jsonobject.getString("access_token")
									+ "&openid="
									+ jsonobject.getString("openid");
							GetUserAccess_token(url);

						} catch (Exception e) {
							e.printStackTrace();
							showToast(R.string.networkerr);
						}
					}
				});
		MaisidiApplication.getInstance().addToRequestQueue(check);
	}

	/**
	 * Second step: reads the WeChat profile into a new wXinUserEntity, then starts
	 * WeixinRegisterTask. Any missing key stops the method before the task starts, and the error
	 * is only printed.
	 */
	private void GetUserAccess_token(String url) {
		JsonStringRequest check = new JsonStringRequest(Method.GET,
				url.toString(), new JsonStringRequest.onResponseListener() {

					@Override
					public void onResponse(String jsonresult, VolleyError error) {
						try {
							JSONObject jsonObject = new JSONObject(jsonresult);
							wXinUserEntity = new WeiXinUserEntity();
							wXinUserEntity.setCity(jsonObject.getString("city"));
							String headimgurl = jsonObject
									.getString("headimgurl");
							// Turns escaped slashes into plain ones, so "a\/b" becomes "a/b".
							headimgurl = headimgurl.replace("\\/", "/");

							wXinUserEntity.setHeadimgurl(headimgurl);

							// Reads each char back as one ISO-8859-1 byte and decodes those bytes
							// as UTF-8. This handles a nickname whose UTF-8 bytes arrived as
							// single chars: the pair "Ã©" becomes "é".
							String s = new String(jsonObject.getString(
									"nickname").getBytes("ISO-8859-1"), "utf-8");

							wXinUserEntity.setNickname(AppUtil
									.encodeNonLatin(s));

							wXinUserEntity.setOpenid(jsonObject
									.getString("openid"));

							wXinUserEntity.setProvince(jsonObject
									.getString("province"));

							wXinUserEntity.setSex(jsonObject.getInt("sex"));
							wXinUserEntity.setUnionid(jsonObject
									.getString("unionid"));
							// The dialog is shown after execute, and WeixinRegisterTask hides it
							// in handleResult.
							new WeixinRegisterTask().execute();
							showProgressDialog(R.string.loading);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		MaisidiApplication.getInstance().addToRequestQueue(check);
	}

	/**
	 * Posts the WeChat profile, phone, referral id and seller id to the seller service in one JSON
	 * request. A reply code of 0000 starts a fresh status query.
	 */
	public class WeixinRegisterTask extends AsyncTask<String, Object, String> {

		public String result = null;

		@Override
		public String doInBackground(String... arg0) {

			try {
				JSONObject map = new JSONObject();
				map.put("sellerAction", "seller_wxauth_reg");
				map.put("sex", wXinUserEntity.getSex());
				map.put("nickname", wXinUserEntity.getNickname());
				map.put("unionid", wXinUserEntity.getUnionid());
				map.put("province", wXinUserEntity.getProvince());
				map.put("openid", wXinUserEntity.getOpenid());
				map.put("headimgurl", wXinUserEntity.getHeadimgurl());
				map.put("city", wXinUserEntity.getCity());
				map.put("mobile", strPhone);
				map.put("password", "");
				map.put("up_seller_id", up_seller_id);
				map.put("seller_id", userEntity.getSeller_id());
				String sendJson = map.toString();
				result = SoapClient.getInstance().request2(sendJson,
						ApiConstants.SELLER_URL, ApiConstants.SELLER_METHOD);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		public void onPostExecute(final String result) {
			handleResult(result);
		}

		/**
		 * A null result only hides the dialog and shows no message. Any code other than 0000 shows
		 * a fixed registration-failure toast; the server's Message is read but not displayed.
		 */
		public final void handleResult(final String result) {
			MySetSQAccountActivity.this.hideProgressDialog();
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("Code");
					jsonObject.getString("Message");
					if (code.equals("0000")) {
						new AuthStatusTask().execute();
					} else {
						showToast(R.string.weinxinresgin);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the stored ids, replaces the entity fields with intent extras, binds the views, loads
	 * the referral id and handles any WeChat code already present in the launch intent.
	 */
	private void initView() {
		// The default comes from the field-initialised UserEntity, because the intent's UserEntity
		// is only loaded two statements later.
		userId = PrefsManager.getInstance().getPrefs()
				.getString("userid", userEntity.getSeller_id());
		strPhone = PrefsManager.getInstance().getPrefs()
				.getString("euserName", null);
		userEntity = (UserEntity) this.getIntent().getSerializableExtra(
				"UserEntity");
		qqUserEntity = (QQUserEntity) this.getIntent().getSerializableExtra(
				"QQUserEntity");
		sinaUserEntity = (SinaUserEntity) this.getIntent().getSerializableExtra(
				"SinaUserEntity");
		mWxname = (TextView) findViewById(R.id.wxname);
		mQQname = (TextView) findViewById(R.id.qqname);
		mXlname = (TextView) findViewById(R.id.xlname);
		mQQSQ = (TextView) findViewById(R.id.qqsq);
		mWXSQ = (TextView) findViewById(R.id.wxsq);
		lineraqq = (LinearLayout) findViewById(R.id.lineraqq);
		linerawx = (LinearLayout) findViewById(R.id.linerawx);
		lineraxl = (LinearLayout) findViewById(R.id.lineraxl);
		wximage = (ImageView) findViewById(R.id.wximage);
		qqimage = (ImageView) findViewById(R.id.qqimage);
		mllyt_qqacount = (LinearLayout) findViewById(R.id.llyt_qqacount);
		mllyt_wxaccount = (LinearLayout) findViewById(R.id.llyt_wxaccount);
		wxsq_date = (TextView) findViewById(R.id.wxsq_date);
		qqsq_date = (TextView) findViewById(R.id.qqsq_date);
		kfphone = (TextView) findViewById(R.id.kfphone);
		kfphone.setText(String.format(getString(R.string.new_sq_show4),
				"000-00000000"));
		parseXml();
		BindWXMoney(getIntent());
		// This listener must exist before any QQ tap, because onClickLogin passes it to the SDK.
		loginListener = new OpenidTokenListener(this);
	}

	/**
	 * 
	 * 获取 只要获取openid和token值就行 只登录 不拉取好友列表
	 */
	private void onClickLogin() {
		// Login starts only when the shared Tencent session is invalid. With a valid session the
		// method does nothing, so no token or profile is fetched.
		if (!MaisidiApplication.getInstance().mTencent.isSessionValid()) {
			MaisidiApplication.getInstance().mTencent.login(
					MySetSQAccountActivity.this, "all", loginListener);
			isServerSideLogin = false;
			AppLog.verbose("SDKQQAgentPref", "FirstLaunch_SDK:"
					+ SystemClock.elapsedRealtime());
		}
	}

	/**
	 * Filters the SDK login reply. A null reply or an empty JSON object shows a failure dialog,
	 * and anything else goes to onJsonResult, which OpenidTokenListener overrides. Error and
	 * cancel only toast and close the dialog.
	 */
	public class BaseLoginListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				UriHandler.showResultDialog(MySetSQAccountActivity.this,
						"\u8fd4\u56de\u4e3a\u7a7a", "\u767b\u5f55\u5931\u8d25");
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				UriHandler.showResultDialog(MySetSQAccountActivity.this,
						"\u8fd4\u56de\u4e3a\u7a7a", "\u767b\u5f55\u5931\u8d25");
				return;
			}
			onJsonResult(jsonResponse);
		}

		public void onJsonResult(JSONObject jsonResponse) {

		}

		@Override
		public void onError(UiError e) {
			UriHandler.toastMessage(MySetSQAccountActivity.this,
					"onError: " + e.errorDetail);
			UriHandler.dismissDialog();
		}

		@Override
		public void onCancel() {
			UriHandler.toastMessage(MySetSQAccountActivity.this, "onCancel: ");
			UriHandler.dismissDialog();
			if (isServerSideLogin) {
				isServerSideLogin = false;
			}
		}
	}

	/**
	 * Stores the QQ token and openid on the shared Tencent instance, then requests the profile.
	 * All three values must be non-empty, otherwise nothing further happens. A missing key shows
	 * the data-error toast.
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		try {

			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			QQOpenId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(QQOpenId)) {

				MaisidiApplication.getInstance().mTencent.setAccessToken(token,
						expires);
				MaisidiApplication.getInstance().mTencent.setOpenId(QQOpenId);
				onClickUserInfo();
			}
		} catch (Exception e) {
			showToast(R.string.dataerr);
		}
	}

	/**
	 * The profile is requested only when WXEntryActivity.ready returns true.
	 */
	private void onClickUserInfo() {
		if (WXEntryActivity.ready(this)) {
			MaisidiApplication.getInstance().mInfo
					.getUserInfo(new QqLoginListener(this, "get_simple_userinfo"));
		}
	}

	/**
	 * Receives the QQ profile and forwards each SDK callback as a message to its handler: 0 with
	 * the JSON on success, 1 with the UiError on error, and 2 on cancel. Every callback is ignored
	 * once cancelled is true.
	 */
	public class QqLoginListener implements IUiListener {
		public boolean cancelled;
		public Context context;

		public QqLoginListener(Context context, String scope) {
			this.context = context;
		}

		/**
		 * The no-argument Handler binds to the looper of the thread that builds this listener, so
		 * the profile is parsed and the register task started on that thread.
		 */
		public Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					JSONObject response = (JSONObject) msg.obj;

					// A new entity replaces any one supplied by the intent. Its openid comes from
					// QQOpenId, which initOpenidAndToken set earlier.
					qqUserEntity = new QQUserEntity();

					try {
						qqUserEntity.setCity(response.getString("city"));
						String headimgurl = response
								.getString("figureurl_qq_2");
						headimgurl = headimgurl.replace("\\/", "/");

						qqUserEntity.setHeadimgurl(headimgurl);

						String strNickname = response.getString("nickname");
						strNickname = NicknameDecoder.decode(strNickname);
						qqUserEntity.setNickname(strNickname);

						qqUserEntity.setProvince(response
								.getString("province"));

						// Gender is stored as the raw string from the reply.
						qqUserEntity.setSex(response.getString("gender"));
						qqUserEntity.setOpenid(QQOpenId);
						// As in the WeChat path, a missing key above skips the register task and
						// only prints the error.
						new QqRegisterTask().execute();
						showProgressDialog(R.string.loading);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					UiError uiError = (UiError) msg.obj;
					UriHandler.showResultDialog(
							context,
							"errorMsg:" + uiError.errorMessage
									+ "errorDetail:" + uiError.errorDetail,
							"onError");
					UriHandler.dismissDialog();
					break;
				}
			}
		};

		@Override
		public void onComplete(Object response) {
			if (cancelled) {
				return;
			}
			Message msg = handler.obtainMessage(0);
			msg.obj = response;
			handler.sendMessage(msg);
		}

		@Override
		public void onCancel() {
			if (cancelled) {
				return;
			}
			Message msg = handler.obtainMessage(2);
			handler.sendMessage(msg);
		}

		@Override
		public void onError(UiError uiError) {
			if (cancelled) {
				return;
			}
			Message msg = handler.obtainMessage(1);
			msg.obj = uiError;

			handler.sendMessage(msg);
		}
	}

	/**
	 * Asks the seller service for this seller's link status and updates both rows. On code 0000,
	 * Data is a JSON string holding wx and qq, and each of those is itself a JSON string with
	 * auth, nick_name and auth_date.
	 */
	public class AuthStatusTask extends AsyncTask<String, Object, String> {

		public String result = null;

		@Override
		public String doInBackground(String... arg0) {

			try {
				JSONObject map = new JSONObject();
				map.put("sellerAction", "seller_get_auth");
				map.put("seller_id", userId);

				String sendJson = map.toString();
				result = SoapClient.getInstance().request2(sendJson,
						ApiConstants.SELLER_URL, ApiConstants.SELLER_METHOD);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		public void onPostExecute(final String result) {
			handleResult(result);
		}

		public final void handleResult(String result) {
			MySetSQAccountActivity.this.hideProgressDialog();
			try {
				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					String Code = jsonObject.getString("Code");
					jsonObject.getString("Message");
					String data = null;
					// Any other code leaves the rows as they are and shows nothing.
					if (Code.equals("0000")) {
						data = jsonObject.getString("Data");
						JSONObject jsonObject_data = new JSONObject(data);
						String wx = jsonObject_data.getString("wx");
						JSONObject jsonObject_wx = new JSONObject(wx);
						// A linked account shows its name and date, hides the image and disables
						// the row so it cannot be tapped again. An unlinked account hides its
						// detail block.
						if (jsonObject_wx.getString("auth").equals("1")) {// 已经授权
							String nick_name = jsonObject_wx
									.getString("nick_name");
							// The WeChat nickname passes through decodePercentString, while the QQ
							// nickname below is shown as received.
							mWxname.setText((AppUtil
									.decodePercentString(nick_name)));
							mWXSQ.setText(R.string.yesshouquan);
							wximage.setVisibility(View.GONE);
							mllyt_wxaccount.setEnabled(false);
							linerawx.setVisibility(View.VISIBLE);
							wxsq_date.setText(getString(R.string.new_sqdate)
									+ AppUtil.formatJsonDateTime(jsonObject_wx.getString("auth_date")));
						} else {
							linerawx.setVisibility(View.GONE);
						}

						// A JSON error in the wx part stops the method before the qq part is read.
						String qq = jsonObject_data.getString("qq");
						JSONObject jsonObject_qq = new JSONObject(qq);
						if (jsonObject_qq.getString("auth").equals("1")) {// 已经授权
							String nick_name = jsonObject_qq
									.getString("nick_name");
							mQQname.setText(nick_name);
							mQQSQ.setText(R.string.yesshouquan);
							qqimage.setVisibility(View.GONE);
							mllyt_qqacount.setEnabled(false);
							lineraqq.setVisibility(View.VISIBLE);
							qqsq_date.setText(getString(R.string.new_sqdate)
									+ AppUtil.formatJsonDateTime(jsonObject_qq.getString("auth_date")));
						} else {
							lineraqq.setVisibility(View.GONE);
						}
					}

				} else {

					MySetSQAccountActivity.this.showToast(R.string.dataerr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A WeChat reply that arrives while this activity already exists comes through here. getIntent
	 * is not updated, so the code is read from the new intent directly.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		BindWXMoney(intent);
	}

	private void initEvent() {
		mllyt_wxaccount.setOnClickListener(this);
		mllyt_qqacount.setOnClickListener(this);
	}

	/**
	 * Scans the config XML for id elements and keeps the text of the last one in up_seller_id; if
	 * there is none, the field stays null. The inner catch absorbs loop errors, so the parser is
	 * still closed.
	 */
	private void parseXml() {
		try {
			XmlResourceParser xmlParser = this.getResources().getXml(
					R.xml.config);
			int evtType = xmlParser.getEventType();
			String tag = null;
			try {
				while (evtType != XmlPullParser.END_DOCUMENT) {
					switch (evtType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						tag = xmlParser.getName();
						if (tag.equals("id")) {
							up_seller_id = xmlParser.nextText();
						}

						break;
					}
					evtType = xmlParser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			xmlParser.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sends the same request as WeixinRegisterTask, but with seller_qqauth_reg and no unionid. On
	 * failure it shows the server's Message rather than a fixed string, and a null result shows
	 * the data-error toast.
	 */
	public class QqRegisterTask extends AsyncTask<String, Object, String> {

		public String result = null;

		@Override
		public String doInBackground(String... arg0) {

			try {
				JSONObject map = new JSONObject();
				map.put("sellerAction", "seller_qqauth_reg");
				map.put("sex", qqUserEntity.getSex());
				map.put("nickname", qqUserEntity.getNickname());
				map.put("province", qqUserEntity.getProvince());
				map.put("openid", qqUserEntity.getOpenid());
				map.put("headimgurl", qqUserEntity.getHeadimgurl());
				map.put("city", qqUserEntity.getCity());
				map.put("mobile", strPhone);
				map.put("password", "");
				map.put("up_seller_id", up_seller_id);
				map.put("seller_id", userEntity.getSeller_id());
				String sendJson = map.toString();
				result = SoapClient.getInstance().request2(sendJson,
						ApiConstants.SELLER_URL, ApiConstants.SELLER_METHOD);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		public void onPostExecute(final String result) {
			handleResult(result);
		}

		public final void handleResult(String result) {
			MySetSQAccountActivity.this.hideProgressDialog();
			try {
				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					String Code = jsonObject.getString("Code");
					String massage = jsonObject.getString("Message");
					if (Code.equals("0000")) {
						new AuthStatusTask().execute();
					} else {

						MySetSQAccountActivity.this.showToast(massage);
					}

				} else {

					MySetSQAccountActivity.this.showToast(R.string.dataerr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
