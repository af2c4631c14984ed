/*
 * Shows a preview of the seller's shop in a WebView loaded from the URL passed in the Intent, and
 * opens a share panel from the toolbar icon. On creation it also stores a QQ SDK instance and user
 * info on the application object, and onActivityResult hands QQ share results to
 * Tencent.handleResultData with qqShareListener. The share panel is filled from the MyShopEntity
 * and UserEntity extras plus the "shopurl" preference, with fallbacks for blank or "null" fields.
 */
package com.elvelin.framework.myshop.my_preview;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBar.LayoutParams;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.image2.SharePanel;
import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.UriHandler;
import app.webutil.WebViewSetup;

public class MyShopPreViewActivity extends SuperActivity implements View.OnClickListener {
	public MyShopEntity myShopEntity = new MyShopEntity();
	public UserEntity userEntity = new UserEntity();
	/**
	 * Both network flags are evaluated once, when the activity object is constructed, and are not
	 * refreshed afterwards.
	 */
	public boolean isWIFINO = AppUtil.isWifiConnected();
	public boolean isNet = AppUtil.isNetworkConnected();
	public WebView webView;
	public String PreViewUrl;
	/**
	 * Passed unchanged to SharePanel as its share type.
	 */
	private int shareType = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshop_shop_preview);
		// The Tencent instance is created first because UserInfo is built from its QQ token.
		MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		MaisidiApplication.getInstance().mInfo = new UserInfo(MyShopPreViewActivity.this, MaisidiApplication.getInstance().mTencent.getQQToken());

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, llp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.option_icon).setOnClickListener(this);
		findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.skin_header_icon_add_normal);
		((TextView) findViewById(R.id.actionbar_title)).setText("店铺预览");

		getData();
		initView();
	}

	// 获取数据
	private void getData() {
		// The Intent must carry extras, since the bundle is dereferenced without a null check; the
		// entity extras may be null, and onClick checks only myShopEntity.
		Bundle bundle = getIntent().getExtras();
		PreViewUrl = bundle.getString("PreViewUrl");
		myShopEntity = (MyShopEntity) getIntent().getSerializableExtra("MyShopEntity");
		userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
	}
	
	private void initView() {
		webView = (WebView) findViewById(R.id.myshop_shop_preview_webView);
		loadWebView(PreViewUrl);
	}
	
	private void loadWebView(String PreViewUrl) {
		WebViewSetup.setup(webView);
		webView.setWebViewClient(new WebViewClient() {
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL certificate error cancels that load, so such pages are not shown.
				handler.cancel();
			}
			
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links are loaded in this same WebView rather than handed to another app.
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		webView.loadUrl(PreViewUrl);
	}

	@Override
	public void onActivityResult(int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10103: result of a QQ share
		if (requestCode == 10103) {
			if (resultCode == RESULT_OK) {
				Tencent.handleResultData(data, qqShareListener);
			}
		} else if (resultCode == RESULT_OK && requestCode == 0) {
			if (data != null && data.getData() != null) {
				UriHandler.handleUri(this, data.getData());
			}
		}
	}
	
	/**
	 * Receives the QQ share outcome via handleResultData; its callbacks take no action.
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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;

		case R.id.option_icon:
			if (myShopEntity == null) {
				return;
			}
			// The shop link comes from the stored "shopurl" preference; if it is missing or empty
			// the tap does nothing, while the literal string "null" reaches the check below and
			// shows an error toast.
			String shopUrl = PrefsManager.getInstance().getPrefs().getString("shopurl", null);
			String An = myShopEntity.getAnnouncement();
			if (TextUtils.isEmpty(shopUrl)) {
				return;
			}
			// A blank or "null" announcement is replaced by the default text "我的店铺" for the share
			// description.
			if ( An.isEmpty() || "".equals(An) || "null".equals( An) ) {
				An = "我的店铺";
			}
			String title = myShopEntity.getShopName();
			// The title falls back from shop name to seller name to mobile number, each skipped
			// when empty or the string "null".
			if ( title.isEmpty() || "".equals(title) || "null".equals( title) ) {
				title = userEntity.getSeller_name();
				if ( title == null || title.isEmpty() || "".equals(title) || "null".equals( title) ) {
					title = userEntity.getMobile();
				}
			}
			String imageUrl = myShopEntity.getShopImgUrl();
			// A blank or "null" shop image is replaced by a fixed default icon URL.
			if ( imageUrl.isEmpty() || "".equals(imageUrl) || "null".equals( imageUrl) ) {
				imageUrl = "http://admin.shop.example/upload/appimg/app_icon_64.png";
			}
			if( shopUrl.isEmpty() || "".equals(shopUrl) || "null".equals( shopUrl) ) {
				showToast("后台错误");
				return;
			}
			SharePanel sharePanel = new SharePanel(this, imageUrl, MaisidiApplication.getInstance().api,
					shopUrl, title, An, shareType, userEntity.getSeller_id(), "0");
			sharePanel.show(MyShopPreViewActivity.this.findViewById(R.id.main_fragment_myshop_preview));
			break;
		}
	}
	
}
