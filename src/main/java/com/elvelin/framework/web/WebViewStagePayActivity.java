package com.elvelin.framework.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvelin.framework.belvonia.ui.v2.entity.SubmitEntity.WebpayUrlEntity;
import com.elvelin.framework.pay.PayResultActivity;
import com.selberix.rms.R;

/**
 * The instalment lender's web page: paying an order by instalments, or (with "isActivate")
 * opening an instalment account. The page of "urlEntity" is loaded (its down-payment page when it
 * has one); reaching its success_url ends the payment (ACTION_SUCCESS, then the pay result page
 * for the order in "orderNo"/"pay_orderId"/"ordertype"/"pay_amount"; an activation just closes),
 * reaching its back_url means the user left.
 */
public class WebViewStagePayActivity extends SuperWebViewActivity {

    private WebpayUrlEntity urlEntity;
    private boolean isActivate;
    private boolean finished;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urlEntity = (WebpayUrlEntity) getIntent().getSerializableExtra("urlEntity");
        isActivate = getIntent().getBooleanExtra("isActivate", false);
        title = isActivate ? "开通分期" : getString(R.string.pay_v2_title);
        titleView.setText(title);

        String url = urlEntity == null ? null
                : !TextUtils.isEmpty(urlEntity.downpay_url) ? urlEntity.downpay_url : urlEntity.webpay_url;
        if (TextUtils.isEmpty(url)) {
            showToast("支付地址无效");
            finish();
            return;
        }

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

    private boolean handleReturnUrl(String url) {
        if (finished || TextUtils.isEmpty(url)) return finished;
        if (!TextUtils.isEmpty(urlEntity.success_url) && url.startsWith(urlEntity.success_url)) {
            finished = true;
            if (!isActivate) {
                sendBroadcast(new Intent("com.selberix.rms.ACTION_SUCCESS"));
                startActivity(new Intent(this, PayResultActivity.class)
                        .putExtra("payState", "com.selberix.rms.ACTION_SUCCESS")
                        .putExtra("ordertype", getIntent().getIntExtra("ordertype", 0))
                        .putExtra("orderNo", getIntent().getStringExtra("orderNo"))
                        .putExtra("pay_orderId", getIntent().getStringExtra("pay_orderId"))
                        .putExtra("pay_amount", getIntent().getDoubleExtra("pay_amount", 0))
                        .putExtra("urlEntity", urlEntity));
            }
            finish();
        } else if (!TextUtils.isEmpty(urlEntity.back_url) && url.startsWith(urlEntity.back_url)) {
            finished = true;
            finish();
        }
        return finished;
    }
}
