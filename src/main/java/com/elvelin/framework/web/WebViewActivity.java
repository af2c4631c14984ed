/*
 * Hosts one WebViewFragment in an empty frame layout and builds its configuration from the launch
 * Intent extras. In onCreate the fragment is looked up by its class-name tag, so after recreation
 * the restored instance is reused and initData is read only on first creation. A receiver shows a
 * toast when a download completes and blurs or restores the fragment's view on the two blur
 * actions; it is registered in onCreate and unregistered in onDestroy. Back presses go to the
 * fragment, and a camera permission grant opens the fragment's camera.
 */
package com.elvelin.framework.web;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.ViewBlur;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的WebView Activity
 */

public class WebViewActivity extends SuperActivity {

	public static final int RESULT_LOAD_URL = 10;
	public WebViewFragment webViewFragment;

	/**
	 * Dispatches on the broadcast action: a finished download shows a toast naming the public
	 * Downloads directory, not the individual file, and the blur actions act on the fragment's
	 * root view.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent == null)return;
			if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				long completeID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
				showToast(String.format(getString(R.string.save_success_to_dir),path));
			}else if(intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW")){
				// The fragment's view must be a ViewGroup for this cast to succeed.
				ViewBlur.blurView(WebViewActivity.this,(ViewGroup)webViewFragment.getView());
			}else if(intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE")){
				ViewBlur.releaseBlur((ViewGroup)webViewFragment.getView());
			}
		}
	};

	/**
	 * The grant result arrives in onPermissionsGrant, which opens the fragment's camera.
	 */
	public void checkPermissions(){
		List<String> permissions = new ArrayList<>();
		permissions.add(Manifest.permission.CAMERA);
		checkPermissions(permissions,false);
	}

	/**
	 * Reads every extra with a default and picks one of four WebInitConfig overloads. A non-zero
	 * titlePicResId selects the resource-id title over the string title, and a present
	 * titleOptionActions list selects the list over the single action id. Example: titlePicResId
	 * absent (0) and a list present gives the first overload with the string title.
	 */
	public WebInitConfig initData(){

		Intent intent = getIntent();

		boolean hideTitle = intent.getBooleanExtra("hideTitle",false);
		boolean hideBack = getIntent().getBooleanExtra("hideBack",false);
		boolean pullToRefresh = getIntent().getBooleanExtra("pullToRefresh",false);
		String title = getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : null;
		int titleResId = getIntent().getIntExtra("titlePicResId",0);
		String titleOption = getIntent().getStringExtra("titleOption");
		int titleOptionActionId = getIntent().getIntExtra("titleOptionActionId",0);
		// Unlike the other flags, showClose defaults to true.
		boolean showClose = getIntent().getBooleanExtra("showClose",true);
		ArrayList actionArrayList = getIntent().getParcelableArrayListExtra("titleOptionActions");
		ShareInfo shareInfo = (ShareInfo) getIntent().getSerializableExtra("shareInfo");
		String url = getIntent().getStringExtra("url");
		boolean resIdFlag = titleResId != 0;
		if(actionArrayList != null && !resIdFlag){
			return new WebInitConfig(hideTitle, hideBack,title, pullToRefresh, actionArrayList, shareInfo, url, showClose);
		}else if(actionArrayList != null && resIdFlag){
			return new WebInitConfig(hideTitle, hideBack,titleResId, pullToRefresh, actionArrayList, shareInfo, url, showClose);
		}else if(!resIdFlag){
			return new WebInitConfig(hideTitle, hideBack,title, pullToRefresh, titleOptionActionId, shareInfo, url, showClose);
		}else{
			return new WebInitConfig(hideTitle, hideBack,titleResId, pullToRefresh, titleOptionActionId, shareInfo, url, showClose);
		}
	}

	@Override
	public void onBackPressed() {
		// In onCreate the field is always set, so the fragment's back() normally handles the
		// press.
		if (webViewFragment != null) {
			webViewFragment.back();
		}else{
			sendBroadcast(new Intent("com.selberix.rmsACTION_TASK_RATORY_REFRESH"));
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.framelayout_empty);

        // Each creation stores a new SDK instance and UserInfo on the application singleton,
        // replacing whatever an earlier screen stored there.
        MaisidiApplication.getInstance().mTencent = Tencent.createInstance("",this);
		MaisidiApplication.getInstance().mInfo = new UserInfo(this, MaisidiApplication.getInstance().mTencent.getQQToken());

		//恢复WebViewFragment，避免WebViewFragment连续创建
		webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag(WebViewFragment.class.getName());

		// The tag is the class name, the same one onPermissionsGrant uses to find the fragment
		// again.
		if (webViewFragment == null) {

			webViewFragment = WebViewFragment.newInstance(initData());


			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.contentFrame, webViewFragment, WebViewFragment.class.getName());
			fragmentTransaction.commit();
		}

		//注册下载完成接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		filter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW");
		filter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		// This refresh broadcast also goes out from onBackPressed when no fragment exists, so on
		// that path it is sent twice.
		sendBroadcast(new Intent("com.selberix.rmsACTION_TASK_RATORY_REFRESH"));
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onPermissionsGrant() {
		super.onPermissionsGrant();
		// Looks the fragment up by tag, and the instanceof check also covers a null result.
		Fragment webViewFragment = getSupportFragmentManager().findFragmentByTag(WebViewFragment.class.getName());
		if(webViewFragment instanceof WebViewFragment){
			((WebViewFragment)webViewFragment).openCamera();
		}
	}
}
