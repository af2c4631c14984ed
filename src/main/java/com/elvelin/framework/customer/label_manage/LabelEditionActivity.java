/*
 * One screen creates, renames or deletes a label, with the mode set by the "label" extra. With no
 * label, the user can pick customers through LabelCustomersSelectionActivity, and saving sends
 * addmylabel. With a label, a delete button sends delmylabel, and saving a changed name sends
 * upmylabel. send builds a JSON body with the action and seller id, posts it to the statistics
 * API, and on a successful reply finishes with RESULT_OK; otherwise it shows the server message or
 * a generic error and stays open.
 */
package com.elvelin.framework.customer.label_manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.custom.entity.ContactsEntity;
import com.elvelin.framework.customer.setting.CustomerBaseRes;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.brivebex.LabelDataFactory;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 标签编辑：新建（"label" 为空，addmylabel，可带选中的客户）、改名（upmylabel）或删除（delmylabel）。
 */
public class LabelEditionActivity extends SuperActivity {

    /**
     * Request code that onActivityResult matches to recognise the customer picker's result.
     */
    public static final int REQ_SELECT = 1;

    /**
     * A null or empty value means create mode.
     */
    public String oldLabel;
    public LabelManagementEditionData data;
    public EditText name;
    public TextView customers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_list);
        oldLabel = getIntent().getStringExtra("label");
        // The edition data starts with the old label and no customers. The same object is passed
        // to the picker and updated when the picker returns.
        data = LabelDataFactory.createLabelEditionData(oldLabel, new ArrayList<ContactsEntity>());
        ((TextView) findViewById(R.id.label_title)).setText("标签编辑");
        name = findViewById(R.id.label_name);
        name.setVisibility(View.VISIBLE);
        name.setText(oldLabel);
        customers = findViewById(R.id.label_customers);
        findViewById(R.id.label_list).setVisibility(View.GONE);
        if (TextUtils.isEmpty(oldLabel)) {
            customers.setVisibility(View.VISIBLE);
            customers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current data is passed to the picker so customers picked earlier appear
                    // checked again.
                    startActivityForResult(new Intent(LabelEditionActivity.this, LabelCustomersSelectionActivity.class)
                            .putExtra("data", data), REQ_SELECT);
                }
            });
        } else {
            View delete = findViewById(R.id.label_delete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete sends only the old label; the second argument is not used for this
                    // action.
                    send("delmylabel", null);
                }
            });
        }
        TextView action = findViewById(R.id.label_action);
        action.setText("保存");
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.label_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled picker or any other result leaves the current selection unchanged.
        if (requestCode == REQ_SELECT && resultCode == RESULT_OK && intent != null) {
            LabelManagementEditionData selected = (LabelManagementEditionData) intent.getSerializableExtra("data");
            if (selected != null) {
                data.checkedC = selected.checkedC;
                // The label shows the number picked; for example, three customers give
                // "选择客户（已选3位）".
                customers.setText("选择客户（已选" + (data.checkedC == null ? 0 : data.checkedC.size()) + "位）");
            }
        }
    }

    public void save() {
        // The name is trimmed, so a name made only of spaces is rejected as empty.
        String title = name.getText().toString().trim();
        if (title.isEmpty()) {
            showToast("请输入标签名称");
            return;
        }
        data.newLabelTitle = title;
        // Create mode always adds. An existing label is updated only when the name changed. Saving
        // an unchanged name finishes without a request and without setResult, so the caller
        // receives RESULT_CANCELED.
        if (TextUtils.isEmpty(oldLabel)) {
            send("addmylabel", title);
        } else if (!title.equals(oldLabel)) {
            send("upmylabel", title);
        } else {
            finish();
        }
    }

    public void send(String action, String label) {
        try {
            JSONObject body = new JSONObject();
            body.put("RewardTaskAction", action);
            body.put("seller_id", UserEntityStore.loadUserEntity().seller_id);
            // Add sends the new name under "labels" and a customerids array, which is empty when
            // no one was picked. Update sends the old and new names. Any other action sends only
            // the old name under "label".
            if ("addmylabel".equals(action)) {
                body.put("labels", label);
                JSONArray ids = new JSONArray();
                if (data.checkedC != null) {
                    for (ContactsEntity c : data.checkedC) {
                        ids.put(c.customerid);
                    }
                }
                body.put("customerids", ids);
            } else if ("upmylabel".equals(action)) {
                body.put("oldlabel", oldLabel);
                body.put("label", label);
            } else {
                body.put("label", oldLabel);
            }
            AsyncHttpUtils.getInstance().post2(body.toString(), "StatisticsSever", ApiConstants.API_STATISTICS, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    // The status code and throwable are not examined. A reply that does not parse
                    // into a response shows the generic request error.
                    CustomerBaseRes res = JsonUtils.fromJson(s, CustomerBaseRes.class);
                    if (res != null && res.isSuccess()) {
                        setResult(RESULT_OK);
                        finish();
                    } else if (res != null) {
                        showToast(res.getMsg());
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
            });
        } catch (JSONException e) {
            // If building the JSON fails, no request is sent and the user sees no message.
            e.printStackTrace();
        }
    }
}
