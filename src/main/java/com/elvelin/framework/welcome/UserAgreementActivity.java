/*
 * Shows the user agreement in a WebView under the same custom action bar used by other screens.
 * onCreate sets up the title bar and back arrow, then configures the WebView and loads the page. A
 * back tap closes the screen.
 */
package com.elvelin.framework.welcome;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.rms.R;

import app.webutil.WebViewSetup;

public class UserAgreementActivity extends SuperActivity implements
		View.OnClickListener {
	private WebView mWebView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_useragreement);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		this.getSupportActionBar().show();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		this.getSupportActionBar().setCustomView(view, layoutParams);
		this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView)this.findViewById(R.id.actionbar_title)).setText(R.string.usershowchick);
		this.findViewById(R.id.actionbar_back).setOnClickListener(this);

		mWebView = (WebView) UserAgreementActivity.this
				.findViewById(R.id.webview);

		readHtmlFormAssets();
	}

	// Loads the user agreement page from the server
	private void readHtmlFormAssets() {
		// Applies the shared WebView settings before the first load.
		WebViewSetup.setup(mWebView);
		mWebView.loadUrl("https://www.mall-agreement.example/policy.html");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
										   SslErrorHandler handler, SslError error) {
				// On an SSL error the load is cancelled, so the page stays blank.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this same WebView, not in an external browser; returning true
				// tells the WebView that the load has been handled here.
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				finish();
				break;
			default:
				break;
		}
	}
}
