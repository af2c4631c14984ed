package com.elvelin.framework.cashier.v2;

import android.content.Intent;
import android.os.Bundle;

import com.elvelin.framework.base.SuperActivity;

/**
 * Reads a manufacturer coupon code for the promotion in the "promotionNo" extra, with the scanner
 * or as typed there, and returns it as "code" together with the same "promotionNo".
 */
public class ScanCouponCodeActivity extends SuperActivity {
    private static final int REQUEST_SCAN = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ScanCodeActivity.start(this, "券码", "将券码放入框内，即可自动扫描", REQUEST_SCAN);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCAN) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.hasExtra("data")) {
            setResult(RESULT_OK, new Intent()
                    .putExtra("code", data.getStringExtra("data"))
                    .putExtra("promotionNo", getIntent().getStringExtra("promotionNo")));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
