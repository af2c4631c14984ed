/*
 * Holds one customer's remark and labels for editing and sends them back to the caller only after
 * the server accepts them. onCreate needs the customer as the "data" extra and shows its remark
 * and labels. Tapping the labels opens the label screen, and onActivityResult writes its answer
 * into data.labels. save() then posts the trimmed remark with the labels joined by an ASCII comma.
 * The screen sets RESULT_OK only from the save reply, so pressing close returns no result and the
 * caller sees none of the changes.
 */
package com.elvelin.framework.customer.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.customer.detail.CustomerDetailData;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.customerdetail.CustomerDataMapper;
import app.util.JsonUtils;
import app.util.StringUtils;
import app.util.UserEntityStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户备注与标签：标签在 CustomerSettingLabelActivity 中选择（以全角逗号相连传递）；
 * 完成时把备注与标签提交给服务端（upAERCustomerInfo），成功后以 "data" 返回更新过的客户。
 */
public class CustomerSettingDetailActivity extends SuperActivity {

    /**
     * Request code for the label screen; onActivityResult acts only on replies that carry it.
     */
    public static final int REQ_LABEL = 1;

    public CustomerDetailData data;
    public EditText remark;
    public TextView labels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_customer_setting_detail);
        // Without a customer there is nothing to edit, so the screen ends here, before any view is
        // looked up and before showLabels could read a null data.
        data = (CustomerDetailData) getIntent().getSerializableExtra("data");
        if (data == null) {
            finish();
            return;
        }
        remark = findViewById(R.id.remark);
        labels = findViewById(R.id.labels);
        remark.setText(data.remark);
        showLabels();
        labels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current labels travel as one string joined by the full-width comma, and the
                // reply comes back in the same form.
                startActivityForResult(new Intent(CustomerSettingDetailActivity.this, CustomerSettingLabelActivity.class)
                        .putExtra("data", StringUtils.join(data.labels, '，')), REQ_LABEL);
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Redraws the label text from data.labels; it runs at start and again after each label-screen
     * reply.
     */
    public void showLabels() {
        labels.setText(StringUtils.join(data.labels, '，'));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled label screen, or one that returns no intent, leaves the labels as they were.
        if (requestCode == REQ_LABEL && resultCode == RESULT_OK && intent != null) {
            String text = intent.getStringExtra("data");
            // A missing "data" string sets the labels to null; otherwise the text and the
            // full-width comma go to CustomerDataMapper.splitToList. The change stays local until
            // save succeeds.
            data.labels = text == null ? null : CustomerDataMapper.splitToList(text, "，");
            showLabels();
        }
    }

    public void save() {
        // The trimmed remark goes into data only in the success branch, so a failed save leaves
        // data.remark as it was, although data.labels may already hold the new choice.
        final String newRemark = remark.getText().toString().trim();
        try {
            JSONObject body = new JSONObject();
            body.put("RewardTaskAction", "upAERCustomerInfo");
            body.put("seller_id", UserEntityStore.loadUserEntity().seller_id);
            body.put("customer_id", data.id);
            body.put("remarks", newRemark);
            // The server gets an ASCII comma between labels, unlike the full-width comma used on
            // screen and between the two activities.
            body.put("labels", StringUtils.join(data.labels, ','));
            AsyncHttpUtils.getInstance().post2(body.toString(), "StatisticsSever", ApiConstants.API_STATISTICS, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    // A reply that cannot be parsed gives null and falls through to the generic
                    // request-error toast.
                    CustomerBaseRes res = JsonUtils.fromJson(s, CustomerBaseRes.class);
                    if (res != null && res.isSuccess()) {
                        data.remark = newRemark;
                        // The whole updated customer goes back under "data", which replaces the
                        // caller's copy.
                        setResult(RESULT_OK, new Intent().putExtra("data", data));
                        finish();
                    } else if (res != null) {
                        showToast(res.getMsg());
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
            });
        } catch (JSONException e) {
            // If building the body fails, no request is sent and the user sees no message.
            e.printStackTrace();
        }
    }
}
