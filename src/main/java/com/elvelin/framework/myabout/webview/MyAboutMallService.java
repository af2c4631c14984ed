/*
 * Shows the mall-service web page in a WebView under a custom action bar, and closes when its back
 * button is tapped. onCreate sets up the toolbar, installs the inflated bar view with a
 * bottom-line background, sets the title, wires the back click to onClick, then loads the page
 * through AppUtil.
 */
package com.elvelin.framework.myabout.webview;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBar.LayoutParams;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;

public class MyAboutMallService extends SuperActivity implements OnClickListener {

	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_useragreement);

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();

		// MATCH_PARENT in both directions with centred gravity makes the custom view span the
		// whole action bar.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		view.setBackgroundResource(R.drawable.dot_white_line_bottom);
		getSupportActionBar().setCustomView(view, params);
		// Setting DISPLAY_SHOW_CUSTOM alone turns off the default title and home display, so only
		// the custom view appears.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.aboutmallservice);
		// The back button belongs to the inflated bar view, so this must run after setCustomView.
		findViewById(R.id.actionbar_back).setOnClickListener(this);

		mWebView = (WebView) findViewById(R.id.webview);
		AppUtil.loadWebPage(mWebView, ApiConstants.MALL_SERVICE_URL);
	}

	@Override
	public void onClick(View v) {
		// Any view id other than the back button falls through without effect.
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		}
	}

}
