package com.elvelin.framework.cashier.v2;

import android.content.Intent;

/**
 * Reads a manufacturer coupon code for the promotion in the "promotionNo" extra, with the scanner
 * or as typed there, and returns it as "code" together with the same "promotionNo".
 */
public class ScanCouponCodeActivity extends ScanVipActivity {

    @Override
    public void startScan() {
        ScanCodeActivity.start(this, "券码", "将券码放入框内，即可自动扫描", REQUEST_SCAN);
    }

    @Override
    public Intent result(String code) {
        return new Intent().putExtra("code", code).putExtra("promotionNo", getIntent().getStringExtra("promotionNo"));
    }
}
