/*
 * Lists the seller's withdrawal records and opens one in detail when tapped. The user comes from
 * the intent extra if there is one, else from UserEntityStore, and supplies seller_id for the
 * single load made in onCreate. The records list is the one object given to the adapter and read
 * by the row click. loadRecords empties and refills it in place, then notifies the adapter and
 * toggles the empty text.
 */
package com.elvelin.framework.myself.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.guide.adapter.MySelfCashRecordsAdapter;
import com.elvelin.framework.myself.guide.entry.MySelfCashRecordEntity;
import com.elvelin.framework.myself.response.MySelfCashRecordEntityResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import java.util.ArrayList;

/**
 * 提现记录: the seller's withdrawals (sellerAction get_withdrawal_records), newest first as the
 * server sends them; a row opens MySelfCashRecordsShowActivity with the record in "entity".
 */
public class MySelfCashRecordsActivity extends SuperActivity implements View.OnClickListener {

    private UserEntity userEntity;
    /**
     * Never replaced, only cleared and refilled, so the adapter and the click handler keep reading
     * the current records.
     */
    private ArrayList<MySelfCashRecordEntity> records = new ArrayList<MySelfCashRecordEntity>();
    private MySelfCashRecordsAdapter adapter;
    private TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_cashrecords);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.actionbar_view, null), lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) findViewById(R.id.actionbar_title)).setText("提现记录");
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        if (getIntent().hasExtra("UserEntity")) {
            userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        }
        // Covers both a missing extra and an extra that came back null; loadRecords needs a
        // non-null user.
        if (userEntity == null) {
            userEntity = UserEntityStore.loadUserEntity();
        }

        emptyText = (TextView) findViewById(R.id.cashrecords_empty);
        ListView listView = (ListView) findViewById(R.id.cashrecords_list);
        adapter = new MySelfCashRecordsAdapter(records, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes records directly; the whole record object goes into the extra,
                // so the detail screen needs no further request.
                startActivity(new Intent(MySelfCashRecordsActivity.this, MySelfCashRecordsShowActivity.class)
                        .putExtra("entity", records.get(position)));
            }
        });
        // Loaded once here, not in onResume, so coming back from a detail keeps the list without
        // refetching.
        loadRecords();
    }

    private void loadRecords() {
        showProgressDialog(R.string.loading);
        JsonObject object = new JsonObject();
        object.addProperty("sellerAction", "get_withdrawal_records");
        object.addProperty("seller_id", userEntity.getSeller_id());
        AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.SELLER_URL, ApiConstants.SELLER_HOST, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String body, Throwable throwable) {
                hideProgressDialog();
                MySelfCashRecordEntityResponse response = JsonUtils.fromJson(body, MySelfCashRecordEntityResponse.class);
                // Success needs a parsed response with a non-empty Code that isSuccess accepts; on
                // failure the previous rows stay as they were.
                if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                    // A successful reply with null Data empties the list, which then shows the
                    // empty text.
                    records.clear();
                    if (response.Data != null) {
                        records.addAll(response.Data);
                    }
                    adapter.notifyDataSetChanged();
                    // The empty text is only updated after a successful load; a failed request
                    // leaves it unchanged.
                    emptyText.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                    showToast(response.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        if (v.getId() == R.id.actionbar_back) {
            finish();
        }
    }
}
