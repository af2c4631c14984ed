/*
 * Shows the first help page in a web view. onCreate installs a custom, centered title bar on the
 * toolbar, sets its title to the first help title string, and loads the first help address into
 * the web view of the shared agreement layout. Tapping the bar's back view closes the screen.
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

public class MyHelp1Activity extends SuperActivity implements
		View.OnClickListener {
	private WebView mWebView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only the bar's back view has this activity as its listener, so any other id falls
			// through and nothing happens.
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
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView)findViewById(R.id.actionbar_title))
				.setText(R.string.help1);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		mWebView = findViewById(R.id.webview);
		AppUtil.loadWebPage(mWebView, ApiConstants.HELP_1_URL);
	}
}
