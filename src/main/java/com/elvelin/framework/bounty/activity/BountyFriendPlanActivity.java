/*
 * Shows one bounty task's detail page and lets the seller share it. onCreate reads bountyid, the
 * title and a UserEntity from the Intent and sets up a custom action bar. It then calls initView,
 * which starts PlanDetailLoader to post a JSON request off the main thread. On the main thread,
 * showDetail parses the first Data entry into the share fields and loads linkurl in a WebView. The
 * share button builds a BountyShareController from those fields. onActivityResult sends request 0
 * URIs to UriHandler and successful request 10103 results to the Tencent listener.
 */
package com.elvelin.framework.bounty.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.share.ui.BountyShareController;
import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UriHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BountyFriendPlanActivity extends SuperActivity implements
		View.OnClickListener {

	/**
	 * showDetail fills these from the first Data entry, so they stay null until a load succeeds,
	 * and onClick passes whatever they hold at that moment.
	 */
	private String imgurl, name, linkurl, share_url, descrip;
	private String Ixsania_name;
	private String bountyid, linkurlsid;
	private Button Bounty_friendPlanbtn;
	private WebView mWebView;
	/**
	 * Never reassigned in this class, so every share popup gets type 1.
	 */
	private int shareType = 1;

	// 需要传递过来的值
	public UserEntity userEntity;

	/**
	 * Receives QQ share results via Tencent.handleResultData; all three callbacks are empty, so a
	 * share finishes with no feedback here.
	 */
	public IUiListener qqShareListener = new IUiListener() {

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
		}

		@Override
		public void onError(UiError e) {
		}
	};

	private void initEvent() {

		Bounty_friendPlanbtn.setOnClickListener(this);

	}

	private void initView() {
		Bounty_friendPlanbtn = findViewById(R.id.bounty_friendPlanbtn);
		Bounty_friendPlanbtn.setVisibility(View.VISIBLE);

		// The dialog is shown after execute, but onPostExecute cannot run before this main-thread
		// call returns, so the hideProgressDialog in showDetail always comes after it.
		PlanDetailLoader CallbackLoader1 = new PlanDetailLoader();
		CallbackLoader1.execute(bountyid);
		showProgressDialog(R.string.loading);
	}

	public class PlanDetailLoader extends AsyncTask<String, Object, String> {

		@Override
		public String doInBackground(String... params) {

			// Stays null when offline or on any exception; showDetail then reports data_error.
			String msgs = null;
			try {
				if (AppUtil.isNetworkConnected()) {

					JSONObject sendData;
					sendData = new JSONObject();
					// With bountyid "42" the body is
					// {"ActivityAction":"get_wealth_detail_task","seller_id":<seller>,"wealthTask_id":"42"}.
					// A null userEntity throws here, the catch below prints it, and null is
					// returned.
					sendData.put("ActivityAction", "get_wealth_detail_task");
					sendData.put("seller_id", userEntity.getSeller_id());
					sendData.put("wealthTask_id", params[0]);
					String json = sendData.toString();
					msgs = SoapClient.getInstance().request2(json,
							ApiConstants.ACTIVITY_ENDPOINT, ApiConstants.ACTIVITY_ACTION);
				} else {
					// 没有网络连接
					Message msg = MaisidiApplication.getInstance().handler
							.obtainMessage(0,
									R.string.networkerr);
					// Posts what=0 with the networkerr resource id to the application handler; the
					// null result later also produces a data_error toast.
					msg.sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return msgs;

		}

		/**
		 * Always dismisses the dialog first. Only Code "0000" loads the page; any other code shows
		 * nothing more, and malformed JSON or a missing Code is only printed.
		 */
		public final void showDetail(String response) {
			hideProgressDialog();
			if (response != null) {
				JSONObject json;
				try {
					json = new JSONObject(response);
					if (json.getString("Code").equals("0000")) {

						try {
							// Data is a string holding a JSON array, and only index 0 is read. An
							// empty array or a missing key throws, shows data_error and returns
							// before the WebView is shown.
							JSONArray idsList = new JSONArray(
									json.getString("Data"));
							JSONObject temp = idsList.getJSONObject(0);
							linkurl = temp.getString("linkurl");
							share_url = temp.getString("share_url");

							String id_task = temp.getString("Id");
							PrefsManager prefsManager = PrefsManager
									.getInstance();
							// Keeps the task's server Id under "bounty_id" in shared preferences
							// for later reads.
							prefsManager.putString2("bounty_id", id_task);

							name = temp.getString("name");
							imgurl = temp.getString("imgurl");
							descrip = temp.getString("descrip");

						} catch (JSONException e) {
							e.printStackTrace();
							showToast(R.string.data_error);
							return;
						}

						// This runs only when parsing Data succeeded, so linkurl is set when
						// the page loads.
						mWebView = findViewById(R.id.webview);
						mWebView.setVisibility(View.VISIBLE);

						// The page shown is linkurl, even when a separate share_url was returned.
						AppUtil.loadWebPage(mWebView, linkurl);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast(R.string.data_error);
			}
		}

		/**
		 * Runs on the main thread, so showDetail may touch views and fields directly.
		 */
		@Override
		public void onPostExecute(String result) {
			showDetail(result);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0:
				// Request 0: forwards the returned content URI only when the result is OK and a
				// URI is present.
				if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
					Uri uri = data.getData();
					UriHandler.handleUri(this, uri);
				}
				break;
			case 10103:
				// 注意：自定义分享图标结束后要收到activityResult
				if (resultCode == Activity.RESULT_OK) {
					// The share SDK needs this result to deliver the outcome to qqShareListener.
					Tencent.handleResultData(data, qqShareListener);
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				finish();
				break;
			case R.id.bounty_friendPlanbtn:
				BountyShareController shareController;
				// TextUtils.isEmpty treats null and "" alike. With share_url "" the popup shares
				// linkurl, and with a non-empty share_url it shares that instead.
				if (TextUtils.isEmpty(share_url)) {
					shareController = new BountyShareController(this, imgurl,
							MaisidiApplication.getInstance().api, linkurl,
							name, descrip, shareType, "3", "0");

				} else {
					shareController = new BountyShareController(this, imgurl,
							MaisidiApplication.getInstance().api, share_url,
							name, descrip, shareType, "3", "0");

				}
				// The popup is anchored to the bounty_plan_rl view.
				shareController.showSharePopup(findViewById(R.id.bounty_plan_rl));

				break;

			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bountyfriendplan);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customView = getLayoutInflater().inflate(R.layout.actionbar_view,
				null);
		getSupportActionBar().setCustomView(customView, layoutParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		// 需要传递过来的值
		bountyid = getIntent().getStringExtra("bountyid");
		Ixsania_name = getIntent().getStringExtra("Ixsania_name");

		TextView bounty_planTitle = findViewById(R.id.actionbar_title);

		bounty_planTitle.setText(Ixsania_name);

		// Read before initView runs, since the loader started there reads seller_id from it in the
		// background.
		userEntity = (UserEntity) getIntent().getSerializableExtra(
				"UserEntity");

		findViewById(R.id.actionbar_back).setOnClickListener(this);
		initView();
		initEvent();

		// Replaces the application-wide Tencent instance on every onCreate. UserInfo is built from
		// that instance's QQ token, so it must come after.
		MaisidiApplication.getInstance().mTencent = Tencent.createInstance(
				"YOUR_QQ_APP_ID", BountyFriendPlanActivity.this);
		// 获得UserInfo对象
		MaisidiApplication.getInstance().mInfo = new UserInfo(
				BountyFriendPlanActivity.this,
				MaisidiApplication.getInstance().mTencent.getQQToken());

	}
}
