/*
 * Shows the second help page. onCreate builds the same custom title bar on the toolbar, titles it
 * with the second help string and loads the second help address into the shared layout's web view.
 * The back view in the bar ends the activity through onClick.
 */
package com.elvelin.framework.myhelp.webview;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.util.AppUtil;
import com.elvelin.framework.base.SuperActivity;
import com.selberix.rms.R;

import app.api.ApiConstants;

public class MyHelp2Activity extends SuperActivity implements View.OnClickListener {
	private WebView mWebView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				finish();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_useragreement);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		// The bar is inflated with no parent, so its full-width, centered placement comes from the
		// layout params passed to setCustomView on the next line.
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView)findViewById(R.id.actionbar_title))
				.setText(R.string.help2);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		mWebView = findViewById(R.id.webview);
		AppUtil.loadWebPage(mWebView, ApiConstants.HELP_2_URL);
	}
}
