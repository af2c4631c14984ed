/*
 * Edits one label name taken from the "data" extra and reports the outcome through setResult.
 * Confirm trims the input and refuses an empty name. Delete reports a null new name, and both
 * paths end in finishWith with RESULT_OK. Close finishes without setting a result, so the caller
 * gets RESULT_CANCELED and changes nothing.
 */
package com.elvelin.framework.customer.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.rms.R;

/**
 * 编辑一个标签：保存时返回旧名与新名（改名），删除时返回旧名与空的新名；结果放在 "labelUpdateData"。
 */
public class CustomerSettingEditLabelAcitivity extends SuperActivity {

    public String oldLabel;
    public EditText label;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_customer_setting_edit_label);
        // A missing extra leaves oldLabel null, so the field starts empty and the result carries a
        // null old name.
        oldLabel = getIntent().getStringExtra("data");
        label = findViewById(R.id.label);
        label.setText(oldLabel);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newLabel = label.getText().toString().trim();
                // Input made only of spaces counts as empty after trimming, so clearing the text
                // never acts as a delete.
                if (newLabel.isEmpty()) {
                    showToast("请输入标签名称");
                    return;
                }
                // A name equal to the old one is still returned as a rename.
                finishWith(new LabelUpdateData(oldLabel, newLabel));
            }
        });
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(new LabelUpdateData(oldLabel, null));
            }
        });
    }

    /**
     * Confirm and delete both end here; the caller tells them apart only by whether the new name
     * is null.
     */
    public void finishWith(LabelUpdateData labelUpdateData) {
        setResult(RESULT_OK, new Intent().putExtra("labelUpdateData", labelUpdateData));
        finish();
    }
}
