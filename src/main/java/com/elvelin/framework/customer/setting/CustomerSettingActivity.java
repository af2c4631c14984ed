/*
 * Edits one customer's settings on a CustomerDetailData received under "data". The concern switch
 * writes straight into that object and re-sets the activity result on each change, so the state
 * current at closing is returned. The remark-and-labels page gets the same object, and its result
 * replaces it while keeping the concern value chosen here.
 */
package com.elvelin.framework.customer.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.customer.detail.CustomerDetailData;
import com.selberix.rms.R;

/**
 * 客户设置：关注开关与“设置备注与标签”入口。返回时把改过的 CustomerDetailData 放在 "data"，
 * 客户详情据此发出关注请求或刷新备注与标签。
 */
public class CustomerSettingActivity extends SuperActivity {

    /**
     * Request code matched in onActivityResult for the remark and labels page.
     */
    public static final int REQ_DETAIL = 1;

    public CustomerDetailData data;
    public Switch concern;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_customer_setting);
        data = (CustomerDetailData) getIntent().getSerializableExtra("data");
        // Without data nothing can be shown; the return skips the view setup after finish.
        if (data == null) {
            finish();
            return;
        }
        concern = findViewById(R.id.concern);
        concern.setChecked(data.concern);
        concern.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                data.concern = isChecked;
                // The result is re-set on every toggle, so closing by any path returns the latest
                // state. With no toggle and no detail edit, no result is set.
                setResult(RESULT_OK, new Intent().putExtra("data", data));
            }
        });
        findViewById(R.id.remark_and_labels).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(CustomerSettingActivity.this, CustomerSettingDetailActivity.class)
                        .putExtra("data", data), REQ_DETAIL);
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns whatever result was last set.
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQ_DETAIL && resultCode == RESULT_OK && intent != null) {
            CustomerDetailData detail = (CustomerDetailData) intent.getSerializableExtra("data");
            if (detail != null) {
                // This page's switch owns concern, so its value is copied onto the returned object
                // before that object replaces data.
                detail.concern = data.concern;
                data = detail;
                // Re-setting the result here lets the caller receive the edited remark and labels
                // even if the switch is never touched.
                setResult(RESULT_OK, new Intent().putExtra("data", data));
            }
        }
    }
}
