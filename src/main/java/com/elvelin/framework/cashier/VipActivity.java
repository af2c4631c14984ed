/*
 * Builds the member card screen: a custom action bar, a card number field, and scan and confirm
 * buttons, with every click going through one onClick switch. Scan opens the scanner with
 * REQUEST_SCAN, and onActivityResult copies the returned "data" string into the field. Confirm
 * reads the trimmed field and, when it is not empty, opens the binding dialog. The dialog's
 * confirm callback clears the field so the next card can be entered.
 */
package com.elvelin.framework.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.v2.ScanCodeActivity;
import com.elvelin.framework.cashier.v2.fragment.BindDialogFragment;
import com.elvelin.framework.listener.OnConfirmListener;
import com.selberix.rms.R;

/**
 * Recruits a member in the shop: the cashier scans or types the number of a new member card, then
 * binds it to the customer's mobile number (checked by an SMS code) in BindDialogFragment.
 */
public class VipActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches to recognise the scanner's reply; results for any
     * other code are ignored.
     */
    private static final int REQUEST_SCAN = 1;

    /**
     * Holds the card number, either typed or filled from a scan; bind reads it and the dialog's
     * confirm callback empties it.
     */
    private EditText input;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_vip);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Setting only DISPLAY_SHOW_CUSTOM turns off the default title and home button, so the
        // inflated custom view must supply both the title and the back control.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(view, new ActionBar.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.cashier_home_service_addvip);
        // The back view shares this activity's onClick, where it finishes the screen.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        input = findViewById(R.id.input);
        findViewById(R.id.scan).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.scan:
                // The scanner's answer arrives later in onActivityResult under REQUEST_SCAN, not
                // as a return value here.
                ScanCodeActivity.start(this, "会员卡号", "将会员卡二维码/条码放入框内，即可自动扫描", REQUEST_SCAN);
                break;
            case R.id.confirm:
                bind();
                break;
        }
    }

    private void bind() {
        // Trimming first means input made only of spaces counts as empty and is rejected with a
        // toast.
        String card = input.getText().toString().trim();
        if (TextUtils.isEmpty(card)) {
            showToast("请输入或扫描会员卡号");
            return;
        }
        BindDialogFragment fragment = BindDialogFragment.newInstance("绑定会员卡", card, getString(R.string.confirm), getString(R.string.cancel));
        fragment.setConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Runs only when the dialog confirms, leaving the field ready for the next card.
                input.setText("");
            }
        });
        // The class name is used as the fragment tag.
        fragment.show(getSupportFragmentManager(), BindDialogFragment.class.getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four checks must pass; a cancelled scan, a null intent or a missing "data" extra
        // leaves the field unchanged.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null && data.hasExtra("data")) {
            input.setText(data.getStringExtra("data"));
            // Moves the cursor to the end of the scanned text so the cashier can correct it
            // without tapping.
            input.setSelection(input.getText().length());
        }
    }
}
