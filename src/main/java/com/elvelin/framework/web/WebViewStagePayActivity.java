package com.elvelin.framework.web;

import android.content.Intent;
import android.text.TextUtils;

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
public class WebViewStagePayActivity extends WebViewPayActivity {

    private WebpayUrlEntity urlEntity;
    private boolean isActivate;

    @Override
    public void load() {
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

        successUrl = urlEntity.success_url;
        callbackUrl = urlEntity.back_url;
        open(url);
    }

    @Override
    public void onPaid() {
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
    }

    @Override
    public void onLeft() {
    }
}
