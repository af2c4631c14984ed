/*
 * Lists the seller's customer labels as "label（count）" rows and opens LabelEditionActivity to
 * create or edit one. onResume calls load, which posts a getmylabel request. The parsed response
 * goes through LabelDataFactory into show, which stores it in data and refills the adapter.
 * Because load runs on every resume, the list is rebuilt after coming back from the edit page.
 */
package com.elvelin.framework.customer.label_manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.brivebex.LabelDataFactory;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签列表：每行“标签（客户数）”，点行编辑该标签，“新建”新建一个标签；回到本页时重新加载。
 */
public class LabelManagementActivity extends SuperActivity {

    /**
     * Last loaded data; row positions in the adapter index straight into its labels list.
     */
    public LabelManagementData data;
    public ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_list);
        ((TextView) findViewById(R.id.label_title)).setText("标签列表");
        TextView action = findViewById(R.id.label_action);
        action.setText("新建");
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LabelManagementActivity.this, LabelEditionActivity.class));
            }
        });
        findViewById(R.id.label_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = findViewById(R.id.label_list);
        // Starts with no rows; show replaces the whole content after each successful load.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps directly to data.labels because show builds the rows in the same
                // order. The label name goes in the "label" extra so the edit page opens that
                // label, while the "新建" action passes no extra.
                startActivity(new Intent(LabelManagementActivity.this, LabelEditionActivity.class)
                        .putExtra("label", data.labels.get(position).label));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here instead of in onCreate also covers the first display, since onResume always
        // follows onCreate.
        load();
    }

    public void load() {
        try {
            JSONObject body = new JSONObject();
            body.put("RewardTaskAction", "getmylabel");
            body.put("seller_id", UserEntityStore.loadUserEntity().seller_id);
            AsyncHttpUtils.getInstance().post2(body.toString(), "StatisticsSever", ApiConstants.API_STATISTICS, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    LabelListRes res = JsonUtils.fromJson(s, LabelListRes.class);
                    // Success renders the list. A parsed failure shows the server Message, and a
                    // null parse result shows the generic request error.
                    if (res != null && res.isSuccess()) {
                        show(LabelDataFactory.createLabelData(res.Data.data));
                    } else if (res != null) {
                        showToast(res.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void show(LabelManagementData data) {
        this.data = data;
        List<String> rows = new ArrayList<>();
        // A null list becomes empty so the loop below and later item clicks can index into it.
        if (data.labels == null) {
            data.labels = new ArrayList<>();
        }
        for (LabelListRes.Label label : data.labels) {
            // A null count shows as 0. For example, label "VIP" with num "3" gives "VIP（3）", and
            // with num null gives "VIP（0）".
            rows.add(label.label + "（" + (label.num == null ? "0" : label.num) + "）");
        }
        // Clear and addAll swap every row, so labels deleted since the last load disappear.
        adapter.clear();
        adapter.addAll(rows);
        adapter.notifyDataSetChanged();
    }
}
