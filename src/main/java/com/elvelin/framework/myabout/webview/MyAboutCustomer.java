/*
 * Shows the customer-service web page in a WebView under a custom action bar, and closes when its
 * back button is tapped. onCreate sets up the toolbar, swaps in the inflated bar view, sets the
 * title, wires the back click to onClick, then loads the page through AppUtil.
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

public class MyAboutCustomer extends SuperActivity implements OnClickListener{

	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_useragreement);
		
		setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
		getSupportActionBar().show();

		// MATCH_PARENT in both directions with centred gravity lets the custom view fill the whole
		// action bar.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		view.setBackgroundResource(R.drawable.dot_white_line_bottom);
		getSupportActionBar().setCustomView(view, params);
		// Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so just the inflated
		// view is drawn.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.aboutcustomerservice);
		// The back button lives in the inflated bar view, so this lookup only succeeds after
		// setCustomView has attached it.
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		
		mWebView = (WebView)findViewById(R.id.webview) ;
		AppUtil.loadWebPage(mWebView, ApiConstants.CUSTOMER_SERVICE_URL);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; clicks from any other view id do nothing.
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		}
	}
	
}
