/*
 * Lets a user who signed in through a WeChat, QQ or Sina account set a login password, check it
 * against a phone number, and register that account. onCreate reads the intent extras and the XML
 * config. The "next" button hashes the typed password and runs BindPhoneCheckTask. On success code
 * "0000" it picks one register task by the isResgin extra. A successful register stores the user
 * info and runs SellerInfoLogTask, whose result leads to ToUser. Each task reads strPhone,
 * mpassword and up_seller_id on a background thread, and these fields are set on the UI thread
 * before the task is started.
 */
package com.elvelin.framework.welcome;

import android.app.Service;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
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

import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.entry.QQUserEntity;
import com.elvelin.framework.entry.SinaUserEntity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.ChannelUtil;
import app.util.PackageInfoUtil;
import app.util.PrefsManager;
import app.util.SoapClient;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SQPwdActivity extends SuperActivity implements View.OnClickListener,
		TextWatcher {
	/**
	 * Full class name, sent as the "page" field of the info log request.
	 */
	private String tag = this.getClass().getName();
	
	private Button mphonepwd, Clearpwd, mBtnnext_pwd;
	private EditText mloginpwd;
	/**
	 * True while the password field is masked; each tap on mphonepwd flips it and swaps the
	 * transformation and icon to match.
	 */
	private boolean isPwd = true;
	/**
	 * Intent extra that picks the register task after the phone check: "1" for WeChat, "2" for QQ,
	 * "3" for Sina. When the extra is absent it stays null and no register task runs.
	 */
	private String isResgin;
	private String strPhone;
	private String mpassword;
	/**
	 * up_seller_id and taskid come from parseXml. A null value given to JSONObject.put removes the
	 * key, so a missing config entry leaves the field out of the request.
	 */
	private String up_seller_id, timeZone, taskid;								
																			
	public Vibrator mVibrator;
	public WeiXinUserEntity wXinUserEntity = new WeiXinUserEntity();
	public QQUserEntity qqUserEntity = new QQUserEntity();
	public SinaUserEntity sinaUserEntity =new SinaUserEntity();

	/**
	 * Needs initView to have run first, because it uses the views that initView looks up.
	 */
	private void initEvent() {
		mphonepwd.setOnClickListener(this);
		mBtnnext_pwd.setOnClickListener(this);
		Clearpwd.setOnClickListener(this);
		mloginpwd.addTextChangedListener(this);
	}

	/**
	 * Last step after the info log. A stored "dt_seller_type" of "2" blocks entry with a toast and
	 * keeps this screen open; any other value, including the default "0", opens
	 * TabTransitionActivity and finishes this activity.
	 */
	private void ToUser() {
		String seller_type=PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0");
		if(seller_type.equals("2")){
			showToast("该角色不允许登录");
			hideProgressDialog();
		}else{
			startActivity(new Intent(getApplicationContext(), TabTransitionActivity.class));
			finish();
		}
	}

	/**
	 * Only the user entity that matches isResgin is read later; the others may be null when their
	 * extra is absent, which replaces the objects created at field init.
	 */
	private void initView() {

		wXinUserEntity = (WeiXinUserEntity) getIntent().getSerializableExtra(
				"WeiXinUserEntity");
		qqUserEntity = (QQUserEntity) getIntent().getSerializableExtra(
				"QQUserEntity");
		sinaUserEntity = (SinaUserEntity) getIntent().getSerializableExtra("SinaUserEntity");
		isResgin = getIntent().getStringExtra("isResgin");
		strPhone = getIntent().getStringExtra("phone");
		mloginpwd = (EditText) findViewById(R.id.loginpwd);
		Clearpwd = (Button) findViewById(R.id.modifyclearpwd);
		mBtnnext_pwd = (Button) findViewById(R.id.modify_btnnext_pwd);
		mphonepwd = (Button) findViewById(R.id.mphonepwd);

		// Get timezone of the device
		timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
		// Any non-null isResgin relabels the button, even a value that matches no register task.
		if (isResgin != null) {
			mBtnnext_pwd.setText("绑定手机号");
		}

	}

	/**
	 * Runs on the UI thread when the next button is tapped, and starts the whole chain of network
	 * calls.
	 */
	private void next() {
		try {
			String str = mloginpwd.getText().toString().trim();
			 // The check uses the trimmed text, while afterTextChanged uses the raw text. So "   "
			 // enables the button but is rejected here, "12345" fails the length test, and
			 // "123456" passes if AppUtil.hasNoSpaces accepts it.
			 if (AppUtil.hasNoSpaces(str) && str.length() >=6) {
				// Only the value from AppUtil.md5 is kept and sent; the typed text is never stored
				// in a field.
				mpassword = AppUtil.md5(str);
				if (AppUtil.isNetworkConnected()) {
					// onPostExecute runs later on the UI thread, so the dialog shown on the next
					// line is already up when handleResult hides it.
					new BindPhoneCheckTask().execute();
					this.showProgressDialog(R.string.loading);
				} else {
					this.showToast(R.string.networkerr);
				}
			} else {
				this.showToast(R.string.modifynew_pwdtoast);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Reads the upline seller id and the task id from res/xml/config
	private void parseXml(){    	
    	XmlResourceParser parser = null;
    	try {
			parser = getResources().getXml(R.xml.config);
			// The loop walks every parse event until the end of the document. If a tag appears
			// more than once, the last text read wins.
			while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
		          if (parser.getEventType() == XmlResourceParser.START_TAG) {
		        	  String xmlNodes =  parser.getName();
		        	  if(xmlNodes.equals("id")){
		        		  // nextText consumes the element's text, and the parser.next() below then
		        		  // moves past it.
		        		  up_seller_id=parser.nextText();
		        	  }else if(xmlNodes.equals("taskid")){
		        		  taskid=parser.nextText();
		        	  }
		          }		          	          
			  parser.next();					
			}							    		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (parser != null) {
				// Releases the parser on every path, including after a parse error.
				parser.close();
			}
		}
    }
	
	/**
	 * Register call for a WeChat account. It sends the entity's profile fields plus the phone, the
	 * hashed password, up_seller_id and the channel as register_type.
	 */
	public class WeixinRegisterTask extends
			AsyncTask<String, Object, String> {
		public String result = null;

		@Override
		public String doInBackground(String... params) {
			JSONObject json = null;
			try {
				json = new JSONObject();
				json.put("sex", wXinUserEntity.getSex());
				json.put("nickname",wXinUserEntity.getNickname());
				json.put("unionid", wXinUserEntity.getUnionid());
				json.put("province", wXinUserEntity.getProvince());
				json.put("openid", wXinUserEntity.getOpenid());
				json.put("headimgurl", wXinUserEntity.getHeadimgurl());
				json.put("city", wXinUserEntity.getCity());
				json.put("mobile", strPhone);		
				json.put("password",mpassword);
				json.put("up_seller_id", up_seller_id);
				json.put("register_type", ChannelUtil.getChannel());
				String req = json.toString();
				result = SoapClient.getInstance().request2(req,
						ApiConstants.WEIXIN_REGISTER, ApiConstants.SELLER_SERVICE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Runs on the UI thread. A null result, or a JSON reply missing Code, Message or the Data
		 * fields, hides the dialog and shows the generic data error. A non-"0000" code shows the
		 * server's Message instead.
		 */
		public final void handleResult(String result) {			
			try {
				if (result != null) {
					JSONObject json = new JSONObject(result);			
					String Code = json.getString("Code");
					String Message = json.getString("Message");			
					if (Code.equals("0000")) {
						JSONObject dataobj = new JSONObject(json
								.getString("Data"));
                        String seller_id=dataobj.getString("id");
                        // Saves the unionid, login type "2" and the openid. The progress dialog
                        // stays up through SellerInfoLogTask until the next screen opens.
                        AppUtil.saveUserInfo("", wXinUserEntity.getUnionid(), "2",wXinUserEntity.getOpenid(),
                        		seller_id,dataobj.getString("seller_type"),"",dataobj.getString("is_pass"));	
                        new SellerInfoLogTask().execute();
					} else {
						hideProgressDialog();
						showToast(Message);
					}
					
				} else {
					hideProgressDialog();
					showToast(R.string.dataerr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				hideProgressDialog();
				showToast(R.string.dataerr);
			}
		}

		@Override
		public void onPostExecute(String result) {
			handleResult(result);
		}
	}

	/**
	 * Same flow as WeixinRegisterTask but for a QQ account. The QQ payload has no unionid field.
	 */
	public class QqRegisterTask extends AsyncTask<String, Object, String> {
		public String result = null;

		@Override
		public String doInBackground(String... params) {
			JSONObject json = null;
			try {
				json = new JSONObject();
				json.put("sex", qqUserEntity.getSex());				
				json.put("nickname",qqUserEntity.getNickname());				
				json.put("province", qqUserEntity.getProvince());
				json.put("openid", qqUserEntity.getOpenid());
				json.put("headimgurl", qqUserEntity.getHeadimgurl());
				json.put("city", qqUserEntity.getCity());
				json.put("mobile", strPhone);		
				json.put("password",mpassword);
				json.put("up_seller_id", up_seller_id);
				json.put("register_type", ChannelUtil.getChannel());
				String req = json.toString();
				result = SoapClient.getInstance().request2(req,
						ApiConstants.QQ_REGISTER, ApiConstants.SELLER_SERVICE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}				
		
		public final void handleResult(String result) {			
			try {
				if (result != null) {
					JSONObject json = new JSONObject(result);			
					String Code = json.getString("Code");
					String Message = json.getString("Message");			
					if (Code.equals("0000")) {
						JSONObject dataobj = new JSONObject(json
								.getString("Data"));
                        String seller_id=dataobj.getString("id");
                        // The QQ openid fills both id slots, and the login type is "3".
                        AppUtil.saveUserInfo("", qqUserEntity.getOpenid(), "3",qqUserEntity.getOpenid(),
                        		seller_id,dataobj.getString("seller_type"),"",dataobj.getString("is_pass"));	
                        new SellerInfoLogTask().execute();
					} else {
						hideProgressDialog();
						showToast(Message);
					}
					
				} else {
					hideProgressDialog();
					showToast(R.string.dataerr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				hideProgressDialog();
				showToast(R.string.dataerr);
			}
		}

		@Override
		public void onPostExecute(String result) {
			handleResult(result);
		}
	}

	/**
	 * Same flow again for a Sina account, with an extra "location" field in the request.
	 */
	public class SinaRegisterTask extends AsyncTask<String, Object, String> {
		public String result = null;

		@Override
		public String doInBackground(String... params) {
			JSONObject json = null;
			try {
				json = new JSONObject();
				json.put("sex", sinaUserEntity.getSex());
				json.put("nickname",sinaUserEntity.getNickname());				
				json.put("province", sinaUserEntity.getProvince());
				json.put("openid", sinaUserEntity.getOpenid());
				json.put("headimgurl", sinaUserEntity.getHeadimgurl());
				json.put("city", sinaUserEntity.getCity());				
				json.put("location", sinaUserEntity.getLocation());
				json.put("mobile", strPhone);		
				json.put("password",mpassword);
				json.put("up_seller_id", up_seller_id);
				json.put("register_type", ChannelUtil.getChannel());
				String req = json.toString();
				result = SoapClient.getInstance().request2(req,
						ApiConstants.SINA_REGISTER, ApiConstants.SELLER_SERVICE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}				
		
		public final void handleResult(String result) {			
			try {
				if (result != null) {
					JSONObject json = new JSONObject(result);			
					String Code = json.getString("Code");
					String Message = json.getString("Message");			
					if (Code.equals("0000")) {
						JSONObject dataobj = new JSONObject(json
								.getString("Data"));
                        String seller_id=dataobj.getString("id");
                        // The Sina openid fills both id slots, and the login type is "4".
                        AppUtil.saveUserInfo("", sinaUserEntity.getOpenid(), "4",sinaUserEntity.getOpenid(),
                        		seller_id,dataobj.getString("seller_type"),"",dataobj.getString("is_pass"));	
                        new SellerInfoLogTask().execute();
					} else {
						hideProgressDialog();
						showToast(Message);
					}
					
				} else {
					hideProgressDialog();
					showToast(R.string.dataerr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				hideProgressDialog();
				showToast(R.string.dataerr);
			}
		}

		@Override
		public void onPostExecute(String result) {
			handleResult(result);
		}
	}


	// Reports device and login information, then opens the main screen
	public class SellerInfoLogTask extends AsyncTask<String, Object, String> {
		public String result = null;
		@Override
		public String doInBackground(String... params) {

			// Reads the stored location and the seller id under "euserId"; an empty location is
			// sent as "".
			String addrLoaction = PrefsManager.getInstance().getPrefs().getString("addrLoaction", null);
			String seller_id =  PrefsManager.getInstance().getPrefs().getString("euserId", null);
			JSONObject json = null;
			try {
				json = new JSONObject();
				json.put("sellerAction", "seller_set_infolog");
				json.put("seller_id",seller_id);
				json.put("mobile_model", android.os.Build.MODEL);
				String phone_wh=PrefsManager.getInstance().getPrefs().getString("phone_wh", "");
				json.put("sreen_size",phone_wh);
				json.put("imei",AppUtil.getBlankValue());
				json.put("apk_version",PackageInfoUtil.getVersionCode());
				json.put("os_version","");
				json.put("network_type",String.valueOf(AppUtil.getNetworkType()));
				json.put("service_providers_name", AppUtil.getCarrierName());
				json.put("location",TextUtils.isEmpty(addrLoaction) ? "" :addrLoaction);
				json.put("key","");
				json.put("value", "");
				json.put("task_type","1");
				json.put("task_id","");
				// Login time is sent as epoch milliseconds, next to the short time zone name read
				// in initView.
				json.put("logon_time",System.currentTimeMillis());
				json.put("time_zone", timeZone);
				json.put("up_seller_id", up_seller_id);
				json.put("brand", android.os.Build.BRAND);
				json.put("mac_address", AppUtil.getBlankText());
				json.put("android_id", AppUtil.getAndroidId());
				json.put("simSerialNumber", AppUtil.getSimSerialNumber2());
				json.put("page", tag);
				String req = json.toString();
				result = SoapClient.getInstance().request2(
						req,ApiConstants.SELLER_INFO_LOG, ApiConstants.SELLER_SERVICE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * The reply is ignored. ToUser runs whether the request succeeded, failed or returned
		 * null.
		 */
		public final void handleResult(String result){
			ToUser();
		}

		@Override
		public void onPostExecute(String result) {
			handleResult(result);
		}
	}

	/**
	 * Checks the phone and hashed password with the server before any account is registered.
	 */
	public class BindPhoneCheckTask extends AsyncTask<String, Object, String> {
		public String result = null;
		@Override
		public String doInBackground(String... params) {
			JSONObject json = null;
			try {

				json = new JSONObject();
				json.put("mobile", strPhone);		
				json.put("password",mpassword);
				json.put("gukey", AppUtil.getBlankValue());
				

				String req = json.toString();
				result = SoapClient.getInstance().request2(req,
						ApiConstants.BIND_PHONE_CHECK, ApiConstants.SELLER_SERVICE);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		/**
		 * Hides the dialog first, so every outcome below starts with no dialog showing. A null or
		 * empty reply then ends silently, with no toast.
		 */
		public final void handleResult(String result) {
			hideProgressDialog();
			
			if (TextUtils.isEmpty(result))
				return;
			JSONObject json;
			try {
				json = new JSONObject(result);	
				String Code = json
							.getString("Code");
				if (Code.equals("0000")) {   			     
                    // On success, the dialog is shown again only when a register task follows. A
                    // null or unknown isResgin ends the flow here.
                    if(isResgin!=null){
                    	showProgressDialog(R.string.loading);
                    	if(isResgin.equals("1")){                    		
                    		new WeixinRegisterTask().execute();                    		                        
                    	}else if(isResgin.equals("2")){
                    		new QqRegisterTask().execute();  
                    	}else if(isResgin.equals("3")){
                    		new SinaRegisterTask().execute();  
                    	}   
                    	
				    }
                    
				}else{	
					// A JSON parse error here is only printed; no toast is shown for it.
					showToast(json.getString("Message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();				
			}
		}

		@Override
		public void onPostExecute(String result) {
			handleResult(result);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Toggles between masked and plain text. Starting masked, the first tap shows the password
		// and sets the pw_show_true icon.
		case R.id.mphonepwd:
			if (isPwd) {
				isPwd = false;
				mloginpwd
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				mphonepwd.setBackgroundResource(R.drawable.pw_show_true);
			} else if (!isPwd) {
				isPwd = true;
				mloginpwd
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				mphonepwd.setBackgroundResource(R.drawable.pw_show_false);
			}

			break;
		case R.id.modifyclearpwd:
			mloginpwd.setText("");
			break;
		case R.id.modify_btnnext_pwd:
			next();
			break;
		// The back arrow lives in the custom action bar view, and onCreate registers this listener
		// for it.
		case R.id.actionbar_back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Runs the setup in a fixed order: layout, custom action bar, initView to fetch the views and
	 * extras, initEvent to wire the listeners, then parseXml.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_loginpwd);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		this.getSupportActionBar().show();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		this.getSupportActionBar().setCustomView(view, layoutParams);
		this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView) this.findViewById(R.id.actionbar_title)).setText("绑定手机号");
		this.findViewById(R.id.actionbar_back).setOnClickListener(this);
		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				Service.VIBRATOR_SERVICE);
		initView();
		initEvent();
		// Runs before any tap can reach next(), so up_seller_id is already set when the requests
		// read it.
		parseXml();
	}
	
	

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Keeps the next button and the clear button in step with the field. Empty text disables the
	 * button, turns it gray and hides clear; any text, even spaces only, enables it.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (TextUtils.isEmpty(mloginpwd.getText().toString())) {
			mBtnnext_pwd.setEnabled(false);
			Clearpwd.setVisibility(View.GONE);
			mBtnnext_pwd.setBackgroundResource(R.drawable.btn_round_conner_gray);
		} else {
			mBtnnext_pwd.setEnabled(true);
			Clearpwd.setVisibility(View.VISIBLE);
			mBtnnext_pwd.setBackgroundResource(R.drawable.btn_round_conner_orange);
		}

	}
}
