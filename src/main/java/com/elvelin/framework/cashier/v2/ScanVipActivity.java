package com.elvelin.framework.cashier.v2;

import android.content.Intent;
import android.os.Bundle;

import com.elvelin.framework.base.SuperActivity;

/**
 * Reads a member card number with the scanner (or as typed there) and returns it as the "card"
 * extra with RESULT_OK; backing out returns RESULT_CANCELED.
 */
public class ScanVipActivity extends SuperActivity {
    public static final int REQUEST_SCAN = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startScan();
        }
    }

    public void startScan() {
        ScanCodeActivity.start(this, "会员卡号", "将会员卡二维码/条码放入框内，即可自动扫描", REQUEST_SCAN);
    }

    public Intent result(String code) {
        return new Intent().putExtra("card", code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCAN) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.hasExtra("data")) {
            setResult(RESULT_OK, result(data.getStringExtra("data")));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
