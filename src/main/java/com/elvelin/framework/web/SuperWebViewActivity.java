/*
 * Base activity for web pages. onCreate sets the layout, installs a toolbar with a centered custom
 * action bar view, and wires the back button, pull-to-refresh, title view, web view and progress
 * bar into public fields for subclasses. A pull triggers webView.reload, a chrome client drives
 * the progress bar and the page title, and back walks the web history before closing. Subclasses
 * call super.onCreate before using the fields.
 */
package com.elvelin.framework.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.selberix.rms.R;

import app.util.UserEntityStore;
import app.webutil.WebViewSetup;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class SuperWebViewActivity extends SuperActivity implements View.OnClickListener {
	public WebView webView;
	public PtrClassicFrameLayout mPtrFrame;
	public String title;
	public UserEntity userEntity;
	public com.elvelin.framework.widget.AlwaysMarqueeTextView titleView;
	public ContentLoadingProgressBar progressBar;

	/**
	 * Steps back one page while the history allows it, and finishes the activity only once there
	 * is none.
	 */
	public void back() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_back) {
			back();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View v = getLayoutInflater().inflate(R.layout.actionbar_view2, null);
		v.setBackgroundResource(R.drawable.dot_white_line_bottom);
		getSupportActionBar().setCustomView(v, params);
		// Showing only the custom view hides the bar's default title and home items.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(SuperWebViewActivity.this);
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pulling starts a refresh only when the content can be pulled down, using the
				// library's default check.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// webView is read only when a refresh starts, so it is already assigned even
				// though the handler is set first.
				webView.reload();
			}
		});
		titleView = (AlwaysMarqueeTextView) findViewById(R.id.actionbar_title);

		webView = (WebView) findViewById(R.id.webview);
		progressBar = findViewById(R.id.progressbar);
		userEntity = UserEntityStore.loadUserEntity();

		WebViewSetup.setup(webView);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// newProgress runs from 0 to 100 as the page loads.
				progressBar.setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page title is used only while the title field is empty or null; nothing in
				// this class assigns it.
				if (TextUtils.isEmpty(SuperWebViewActivity.this.title)) {
					titleView.setText(title);
				}
			}
		});
	}
}
