package com.elvelin.framework.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selberix.rms.R;

/**
 * The bank-card payment page of the payment provider. The page's "url" is loaded; when it moves
 * on to "successUrl" the payment is done (ACTION_SUCCESS is broadcast, which the pay screen turns
 * into its result page), and when it moves on to "callbackUrl" the user left the payment
 * (ACTION_CANCEL). Either way this screen closes. "mucfcName"/"mucfcUrl", when given, put a link
 * to the lender's page in the title bar.
 */
public class WebViewPayActivity extends SuperWebViewActivity {

    public String successUrl;
    public String callbackUrl;
    private boolean finished;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load();
    }

    public void load() {
        successUrl = getIntent().getStringExtra("successUrl");
        callbackUrl = getIntent().getStringExtra("callbackUrl");
        title = getString(R.string.pay_v2_title);
        titleView.setText(title);

        final String mucfcName = getIntent().getStringExtra("mucfcName");
        final String mucfcUrl = getIntent().getStringExtra("mucfcUrl");
        if (!TextUtils.isEmpty(mucfcName) && !TextUtils.isEmpty(mucfcUrl)) {
            TextView option = (TextView) findViewById(R.id.option_text);
            option.setVisibility(View.VISIBLE);
            option.setText(mucfcName);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.loadUrl(mucfcUrl);
                }
            });
        }
        open(getIntent().getStringExtra("url"));
    }

    public void open(String url) {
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
        webView.loadUrl(url);
    }

    /** @return true when url is one of the return addresses and the screen closes */
    private boolean handleReturnUrl(String url) {
        if (finished || TextUtils.isEmpty(url)) return finished;
        if (!TextUtils.isEmpty(successUrl) && url.startsWith(successUrl)) {
            finished = true;
            onPaid();
            finish();
        } else if (!TextUtils.isEmpty(callbackUrl) && url.startsWith(callbackUrl)) {
            finished = true;
            onLeft();
            finish();
        }
        return finished;
    }

    public void onPaid() {
        sendBroadcast(new Intent("com.selberix.rms.ACTION_SUCCESS"));
    }

    public void onLeft() {
        sendBroadcast(new Intent("com.selberix.rms.ACTION_CANCEL"));
    }
}
