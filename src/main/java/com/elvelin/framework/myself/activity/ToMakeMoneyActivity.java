/*
 * Shows a web page and a share button for the signed-in seller, with the page address and the
 * share content fetched from the server. onCreate sets up the toolbar, loads the stored user,
 * finds the views and starts ShareInfoTask behind a progress dialog. When the task returns,
 * applyResult loads the page and the button image and copies one or two share entries into fields.
 * A tap on the share button then opens one share popup directly, or opens a chooser whose two
 * items open a share popup for the first or the second entry. QQ share results come back through
 * onActivityResult.
 */
package com.elvelin.framework.myself.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.MakeMoneryEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ImageLoader2;
import app.share.ui.BountyShareController;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UriHandler;
import app.util.UserEntityStore;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ToMakeMoneyActivity extends SuperActivity implements OnClickListener {

	/**
	 * Fields ending in 1 come from the first server entry and fields ending in 2 from the second;
	 * they stay null until applyResult fills them.
	 */
	private String img_url,tname1,tname2,tcontent1,tcontent2;
	public UserEntity userEntity;
	public List<MakeMoneryEnty.shareInfos> makeMoneryentry;
	public ListView listView;

	private WebView mWebView;
	private ImageView bountymoney_sharebtn;
	/**
	 * Share URLs with every '#' replaced by '&'. While urltype1 is null, the share button does
	 * nothing.
	 */
	private String urltype1,urltype2;
	private String titleimg1,titleimg2,title1,title2,desc1,desc2;
	private String Bountyid, Ixsania_name, Bountytype_id;
	private String object;
	/**
	 * Passed unchanged to every share controller and to the chooser popup; nothing here changes it
	 * from 1.
	 */
	private int shareType = 1;
	
	/**
	 * True means the share button opens the share popup at once. It starts true, but a tap before
	 * the request returns share content does nothing.
	 */
	public boolean is_share = true;
	/**
	 * Kept so that itemsOnClick can dismiss the popup that onClick last created.
	 */
	public MakeMoneryPopupWindow moneryPopupWindow;

	/**
	 * A QQ share result goes to the Tencent SDK only when it reports ACTIVITY_OK. Any other result
	 * needs request code 0, RESULT_OK and a non-null data URI before UriHandler sees it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constants.REQUEST_QQ_SHARE) {
			if (resultCode == Constants.ACTIVITY_OK) {
				Tencent.handleResultData(data, qqShareListener);
			}
		} else {
			if (resultCode == Activity.RESULT_OK && requestCode == 0 && data != null && data.getData() != null) {
				UriHandler.handleUri(this, data.getData());
			}
		}
	}

	/** 分享结果回调 */
	public IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
		}

		@Override
		public void onError(UiError uiError) {
		}
	};

	/** 初始化事件 */
	private void initEvent() {
		// initView must run first, since bountymoney_sharebtn is null until findViewById sets it
		// there.
		bountymoney_sharebtn.setOnClickListener(this);
		
	}

	/** 初始化界面 */
	private void initView() {
		mWebView = (WebView) findViewById(R.id.webview);
		bountymoney_sharebtn = (ImageView) findViewById(R.id.bountymoney_sharebtn);
		// The task's result is applied on the main thread, where applyResult hides the dialog
		// shown on the next line.
		new ShareInfoTask().execute();
		this.showProgressDialog(R.string.loading);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.bountymoney_sharebtn:
		    // urltype1 is null until applyResult copies at least one entry. Taps before the
		    // response arrives, or after an empty or unparsable one, are ignored.
		    if (urltype1 == null) {
		        break;
		    }
		    if (is_share) {
                BountyShareController bountyShareController = new BountyShareController(this, titleimg1, MaisidiApplication.getInstance().api, urltype1, tname1, tcontent1, shareType, "0", "1");
                bountyShareController.showSharePopup(this.findViewById(R.id.bounty_main_rl));
            } else {
		        // The chooser lists makeMoneryentry and sends taps on its items to itemsOnClick.
		        moneryPopupWindow = new MakeMoneryPopupWindow(this, itemsOnClick,title1,title2,desc1,desc2,makeMoneryentry,shareType);
                moneryPopupWindow.showAtLocation((View) this.findViewById(R.id.bounty_main_rl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_myself_makemoney);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();

		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View mTitleView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		mTitleView.setBackgroundResource(R.drawable.dot_white_line_bottom);
		getSupportActionBar().setCustomView(mTitleView, layoutParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView mTitleTextView = (TextView) findViewById(R.id.actionbar_title);
		mTitleTextView.setText(R.string.myself_moenyapp);
		View mBackImageView = findViewById(R.id.actionbar_back);
		mBackImageView.setOnClickListener(this);

		userEntity = UserEntityStore.loadUserEntity();

		// userEntity must be loaded before this, because the task started in initView reads its
		// seller id. initView must also run before initEvent.
		initView();
		initEvent();

		// The Tencent instance, and a UserInfo built from its token, are stored on the application
		// singleton.
		MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);// 分享
		MaisidiApplication.getInstance().mInfo = new UserInfo(this,
				MaisidiApplication.getInstance().mTencent.getQQToken());// 分享
	}
	
	/**
	 * Fetches the share configuration off the main thread and applies it on the main thread.
	 */
	public class ShareInfoTask extends AsyncTask<String, Object, String>{

		public String result = null;
		
		@Override
		public String doInBackground(String... params) {
			try{
				// The request body carries addressAction get_sharemitl_url and seller_id as a
				// string such as "42".
				JSONObject object = new JSONObject();
				object.put("addressAction", "get_sharemitl_url");
				object.put("seller_id", userEntity.getSeller_id());
				
				result = SoapClient.getInstance().request2(object.toString(), ApiConstants.ADDRESS_ACTION_URL, ApiConstants.SERVICE_URL);
			} catch (JSONException e){
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			applyResult(result);
		}
		public final void applyResult(String result) {
			// Hidden before any parsing, so the dialog goes away even when the method returns
			// early on an empty or bad response.
			hideProgressDialog();
			MakeMoneryEnty entry = JsonUtils.fromJson(result, MakeMoneryEnty.class);
			if(entry == null || entry.Data == null){
				return;
			}
			img_url = entry.Data.img_url;
			AppUtil.loadWebPage(mWebView, img_url);
			
			ImageLoader2.loadImageWithOptions(ToMakeMoneyActivity.this, entry.Data.img_btn, bountymoney_sharebtn, R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, 1);
					// Zero entries leave every share field null, so the button does nothing. One
					// entry sets is_share to true; two or more switch to the chooser.
					if(entry.Data.shareInfos.size() != 0){
						if(entry.Data.shareInfos.size() == 1){
							is_share = true;
						    String url = entry.Data.shareInfos.get(0).shareInfo.url;
							tname1 = entry.Data.shareInfos.get(0).shareInfo.title;
							tcontent1 = entry.Data.shareInfos.get(0).shareInfo.txt;
							titleimg1 = entry.Data.shareInfos.get(0).shareInfo.logo;
							// For example, a url of a.html?x=1#y=2 becomes a.html?x=1&y=2.
							urltype1 = url.replace("#", "&");
						} else if(entry.Data.shareInfos.size() > 1){
							// The list is stored, and the first two entries fill the fields that
							// the popup's two items read.
							is_share = false;
							// Entries past the second are kept only in this list; the second set
							// of fields backs the chooser's second item.
							makeMoneryentry = entry.Data.shareInfos;
							tname1 = entry.Data.shareInfos.get(0).shareInfo.title;
							tcontent1 = entry.Data.shareInfos.get(0).shareInfo.txt;
							titleimg1 = entry.Data.shareInfos.get(0).shareInfo.logo;
							urltype1 = entry.Data.shareInfos.get(0).shareInfo.url.replace("#", "&");
							tname2 = entry.Data.shareInfos.get(1).shareInfo.title;
							tcontent2 = entry.Data.shareInfos.get(1).shareInfo.txt;
							titleimg2 = entry.Data.shareInfos.get(1).shareInfo.logo;
							urltype2 = entry.Data.shareInfos.get(1).shareInfo.url.replace("#", "&");
						}
					}
		}
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			// Dismissed before the switch, so the chooser closes for any tapped view, including
			// ids that match neither item.
			moneryPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.LinearLayout1:
				BountyShareController shareController3 = new BountyShareController(
								ToMakeMoneyActivity.this, titleimg1,
								MaisidiApplication.getInstance().api,
								urltype1, tname1, tcontent1, shareType, "0", "1");
				shareController3.showSharePopup(findViewById(R.id.bounty_main_rl));
				break;
			case R.id.LinearLayout2:
				BountyShareController shareController4 = new BountyShareController(
								ToMakeMoneyActivity.this, titleimg2,
								MaisidiApplication.getInstance().api,
								urltype2, tname2,
								tcontent2, shareType, "0", "1");
				shareController4.showSharePopup(findViewById(R.id.bounty_main_rl));
				break;
			default:
				break;
			}

		}
	};
	
}
