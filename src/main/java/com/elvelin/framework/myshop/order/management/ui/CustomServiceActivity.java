/*
 * Shows a web page inside a WebView under a custom action bar whose back button closes the
 * activity. The URL comes from the launching intent's "url" extra, and a fixed title is shown.
 * Links starting with "tel:" open the phone dialer, and every other link is loaded in the same
 * WebView. Any SSL error cancels the load.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.webutil.WebViewSetup;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.selberix.rms.R;

public class CustomServiceActivity extends SuperActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_back) {
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams ps = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view2, null);
        getSupportActionBar().setCustomView(v, ps);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        final AlwaysMarqueeTextView titleView = (AlwaysMarqueeTextView) findViewById(R.id.actionbar_title);
        WebView contentView = (WebView) findViewById(R.id.webview);
        WebViewSetup.setup(contentView);
        contentView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title passed in is ignored, so the bar keeps the same fixed text
                // whatever page is loaded.
                titleView.setText("联系我们");
            }
        });
        contentView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView stop loading a page whose certificate fails, with
                // no prompt to the user.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (TextUtils.isEmpty(url)) {
                    return true;
                }
                // The URL is trimmed and lowercased before the check and for the dial intent, so "
                // TEL:123" also opens the dialer. The new-task flag is set because the intent is
                // started from inside the client callback.
                if (url.trim().toLowerCase().startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url.trim().toLowerCase()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                } else {
                    // Every non-tel URL is loaded explicitly here, and false is then returned, so
                    // the navigation stays inside this WebView.
                    view.loadUrl(url);
                    return false;
                }
            }
        });
        // If the launching intent has no "url" extra, the WebView is asked to load null.
        contentView.loadUrl(getIntent().getStringExtra("url"));
    }
}
