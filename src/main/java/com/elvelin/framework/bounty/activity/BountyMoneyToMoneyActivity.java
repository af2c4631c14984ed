/*
 * Shows a fixed image in a WebView and lets the seller share a link fetched from the server.
 * initView loads the image and starts ShareUrlLoader, which posts a get_share_url request with the
 * seller id. On the main thread, applyShareInfo stores the returned url, title, text and logo, or
 * forwards the server's Message to the application handler. The share button opens ShareDialog
 * with those values. onActivityResult sends request 0 URIs to UriHandler and successful request
 * 10103 results to qqShareListener, which toasts the outcome.
 */
package com.elvelin.framework.bounty.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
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
import app.util.AppUtil;
import app.dialog.ShareDialog;
import app.util.SoapClient;
import app.util.UriHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class BountyMoneyToMoneyActivity extends SuperActivity implements
		View.OnClickListener {

	/**
	 * applyShareInfo sets urltype, tname, tcontent and titleimg, and they stay null until a "0000"
	 * reply arrives.
	 */
	private String urltype, Bountyid, Bountytype_id, Ixsania_name, tname,
			tcontent, titleimg;
	private Button bountymoney_sharebtn;
	public ListView listView;
	private WebView mWebView;
	/**
	 * Stays 1 here, so the shareType != 5 check in onCancel always passes and a cancel always
	 * toasts.
	 */
	private int shareType = 1;

	// 需要传递过来的值
	public UserEntity userEntity;

	public IUiListener qqShareListener = new IUiListener() {

		@Override
		public void onCancel() {
			if (shareType != 5) {
				showToast("QQonCancelBounty: ");
			}
		}

		@Override
		public void onComplete(Object response) {
			showToast("QQonCompleteBounty");
		}

		@Override
		public void onError(UiError e) {
			showToast("QQonErrorBounty");
		}
	};

	private void initEvent() {

		bountymoney_sharebtn.setOnClickListener(this);

	}

	private void initView() {
		mWebView = findViewById(R.id.webview);
		// This image loads whatever the server returns, before the share request starts.
		String url = "http://shop.example/functions/201506/qdd/imgs/qdd201506_b.png";
		AppUtil.loadWebPage(mWebView, url);

		bountymoney_sharebtn = findViewById(R.id.bountymoney_sharebtn);
		// Takes no parameters; the seller id comes from userEntity, which onCreate sets before
		// calling initView.
		ShareUrlLoader shareCallbackLoader = new ShareUrlLoader();
		shareCallbackLoader.execute();
		showProgressDialog(R.string.loading);
	}

	public class ShareUrlLoader extends AsyncTask<String, Object, String> {

		/**
		 * Holds the raw reply, which doInBackground also returns; it stays null if building the
		 * request JSON fails.
		 */
		public String response = null;

		@Override
		public String doInBackground(String... params) {

			try {
				JSONObject sendData = new JSONObject();
				sendData.put("addressAction", "get_share_url");
				sendData.put("seller_id", userEntity.getSeller_id());

				String json = sendData.toString();

				response = SoapClient.getInstance().request2(json,
						ApiConstants.ADDRESS_ENDPOINT, ApiConstants.ADDRESS_ACTION);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return response;
		}

		/**
		 * Hides the dialog before the null check, so a null reply just closes it silently. Message
		 * is read before Code is tested, so a reply without Message falls into the catch even when
		 * the code is "0000".
		 */
		public final void applyShareInfo(String response) {
			hideProgressDialog();
			if (response != null) {
				try {

					JSONObject json = new JSONObject(response);
					String code = json.getString("Code");
					String message = json.getString("Message");
					if (code.equals("0000")) {
						// Unlike a JSON array, Data here is a string holding a single JSON object.
						JSONObject json1 = new JSONObject(
								json.getString("Data"));
						urltype = json1.getString("url");
						tname = json1.getString("title");
						tcontent = json1.getString("txt");
						titleimg = json1.getString("logo");

					} else {
						// Non-"0000" replies pass the server's Message text as obj with what=0.
						Message msg = MaisidiApplication.getInstance().handler
								.obtainMessage(0,
										message);
						msg.sendToTarget();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					showToast("Failed to load share info");
				}
			}
		}

		@Override
		public void onPostExecute(String result) {
			applyShareInfo(result);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0:
				if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
					Uri uri = data.getData();
					UriHandler.handleUri(this, uri);
				}
				break;
			case 10103:
				// 注意：自定义分享图标结束后要收到activityResult
				if (resultCode == Activity.RESULT_OK) {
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
			case R.id.bountymoney_sharebtn:
				// Passes the current share fields, which are null if the loader has not succeeded
				// yet.
				ShareDialog.newStatusInstance(0, titleimg, urltype, tname, tcontent, "").show(getSupportFragmentManager(), ShareDialog.class.getName());
				break;
			default:
				break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bounty_sharemoney);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customView = getLayoutInflater().inflate(R.layout.actionbar_view,
				null);
		getSupportActionBar().setCustomView(customView, layoutParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);

		// 需要传递过来的值
		Bountyid = getIntent().getStringExtra("Bountyid");
		Bountytype_id = getIntent().getStringExtra("Bountytype_id");
		Ixsania_name = getIntent().getStringExtra("Ixsania_name");

		TextView bounty_tasktitle = findViewById(R.id.actionbar_title);

		bounty_tasktitle.setText(Ixsania_name);

		// Needed before initView, whose loader reads seller_id from it.
		userEntity = (UserEntity) getIntent().getSerializableExtra(
				"UserEntity");

		initView();
		initEvent();

		// Replaces the application-wide Tencent instance; the UserInfo below depends on its QQ
		// token.
		MaisidiApplication.getInstance().mTencent = Tencent.createInstance(
				"YOUR_QQ_APP_ID", BountyMoneyToMoneyActivity.this);
		// 获得UserInfo对象
		MaisidiApplication.getInstance().mInfo = new UserInfo(
				BountyMoneyToMoneyActivity.this,
				MaisidiApplication.getInstance().mTencent.getQQToken());
	}
}
