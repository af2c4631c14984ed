package com.elvelin.framework.cashier.v2;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.MoneyFormat;
import app.util.QrCodeUtil;

/**
 * Shown to the customer: the amount to pay (double extra "amount") and the payment QR code of the
 * link in the "url" extra. Close returns to the cashier.
 */
public class CustomerPayActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_v2_customer_pay);
        ButterKnife.bind(this);
        ((TextView) findViewById(R.id.amount)).setText(String.format(getString(R.string.money_param),
                MoneyFormat.formatMoney(getIntent().getDoubleExtra("amount", 0))));
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            Bitmap qr = QrCodeUtil.createQrCode(url, (int) (245 * AppUtil.getScreenDensity()));
            ((ImageView) findViewById(R.id.code)).setImageBitmap(qr);
        }
    }

    public void close() {
        finish();
    }
}
