/*
 * Adds a share option to the web screen set up by SuperWebViewActivity. onCreate runs the parent
 * setup first, then shows the option_text button, reads the GoodsEntity extra, installs a
 * WebViewClient, loads the url extra and creates the Tencent instance kept on the application.
 * Tapping the option stores the goods id and opens a BountyShareController popup built from that
 * entity. onActivityResult hands request 10103 results to Tencent and request 0 results to
 * UriHandler.
 */
package com.elvelin.framework.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvelin.framework.bounty.entiy.GoodsEntity;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.share.ui.BountyShareController;
import app.util.PrefsManager;
import app.util.UriHandler;

public class SubWebViewActivity extends SuperWebViewActivity implements View.OnClickListener {
	private GoodsEntity goodsEntity;// 分享赏金的时候会用到
	/**
	 * Passed to BountyShareController as the share type; nothing here changes it from 1.
	 */
	private int shareType = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 10103) {
			if (resultCode == RESULT_OK) {
				// 处理 -- QQ回调
				Tencent.handleResultData(data, qqShareListener);
			}
		} else if (resultCode == RESULT_OK && requestCode == 0) {
			// The result data or its URI may be absent, and in that case nothing is handled.
			if (data != null && data.getData() != null) {
				UriHandler.handleUri(SubWebViewActivity.this,data.getData());
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.option_text) {
			// Needs the GoodsEntity extra, because fields of goodsEntity are read here.
			PrefsManager.getInstance().putString2("sub_findid", goodsEntity.Id + "");
			BountyShareController share = new BountyShareController(this, goodsEntity.share_imgurl, MaisidiApplication.getInstance().api, goodsEntity.link_url, goodsEntity.name,  goodsEntity.desc, shareType, "2", "0");
			share.showSharePopup(findViewById(R.id.webview_parent));
		}
		// The parent handles the back button, so both ids work through this one listener.
		super.onClick(v);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.option_text).setVisibility(View.VISIBLE);
		findViewById(R.id.option_text).setOnClickListener(this);
		((TextView) findViewById(R.id.option_text)).setText("分享");
		goodsEntity = (GoodsEntity) getIntent().getSerializableExtra("GoodsEntity");

		// Runs after super.onCreate, which found webView, mPtrFrame and progressBar, so they are
		// set when these callbacks fire.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Ends a pull-to-refresh that the parent started with webView.reload.
				mPtrFrame.refreshComplete();
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling refuses the page on any SSL error.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Empty or blank URLs are claimed and dropped without loading.
				if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
					return true;
				}
				if (url.trim().startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url.trim()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					return true;
				}
				// This loads the URL itself and returns true, so the WebView does not load it
				// again.
				view.loadUrl(url);
				return true;
			}
		});

		webView.loadUrl(getIntent().getStringExtra("url"));


		MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		MaisidiApplication.getInstance().mInfo = new UserInfo(this, MaisidiApplication.getInstance().mTencent.getQQToken());
	}

	public IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			int type = shareType;
		}

		@Override
		public void onComplete(Object response) {

		}

		@Override
		public void onError(UiError e) {

		}
	};
}
