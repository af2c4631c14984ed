package com.elvelin.framework.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvelin.framework.myself.guide.activity.NewRealNameSuccessActivity;

/**
 * The real-name authorisation page (a small card payment that proves the card's owner). The
 * page's "url" is loaded; reaching "successUrl" opens the real-name success screen, reaching
 * "callbackUrl" means the user left; either closes this screen.
 */
public class WebViewAuthActivity extends SuperWebViewActivity {

    private String successUrl;
    private String callbackUrl;
    private boolean finished;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        successUrl = getIntent().getStringExtra("successUrl");
        callbackUrl = getIntent().getStringExtra("callbackUrl");
        title = "实名认证";
        titleView.setText(title);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleReturnUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                handleReturnUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPtrFrame.refreshComplete();
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    private boolean handleReturnUrl(String url) {
        if (finished || TextUtils.isEmpty(url)) return finished;
        if (!TextUtils.isEmpty(successUrl) && url.startsWith(successUrl)) {
            finished = true;
            sendBroadcast(new Intent("com.selberix.rms.ACTION_USERAUTH_REFRESH"));
            startActivity(new Intent(this, NewRealNameSuccessActivity.class));
            finish();
        } else if (!TextUtils.isEmpty(callbackUrl) && url.startsWith(callbackUrl)) {
            finished = true;
            finish();
        }
        return finished;
    }
}
