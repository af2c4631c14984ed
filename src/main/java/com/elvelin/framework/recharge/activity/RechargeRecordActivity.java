/*
 * Shows a seller's recharge order history in a pull-to-refresh list. On creation it registers a
 * receiver for two custom broadcast actions, loads the stored user, shows a loading dialog and
 * posts a JSON query. Each handled response clears the adapter's records, refills them and sets
 * the visibility of an empty-state layout. The same request runs on pull-down and when the reload
 * broadcast arrives, while the close broadcast and the back button finish the activity. The
 * receiver registered in onCreate is unregistered in onDestroy.
 */
package com.elvelin.framework.recharge.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.recharge.response.RechargeRecordResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.recharge.RechargeRecordAdapter;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

public class RechargeRecordActivity extends SuperActivity implements View.OnClickListener {
    private PtrClassicFrameLayout mPtrFrame;
    private RecyclerView mRecyclerView;
    private RechargeRecordAdapter adapter;
    /**
     * Starts as an empty entity and is replaced by the stored user before the first request is
     * built.
     */
    private UserEntity userEntity = new UserEntity();
    private LinearLayout linear_nodata_show;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            // The reload action re-reads the stored user, so the query carries the current seller
            // id, then refetches with the loading dialog shown.
            if (intent.getAction().equals("com.selberix.rms.ACTION_RECHARGE_RECORD")) {
                userEntity = UserEntityStore.loadUserEntity();
                showProgressDialog(R.string.loading);
                getUpdateTask();
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_CLOSE_RECHARGERECORD"))
                finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_recork);
        this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
        this.getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        View actionbar_view = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);

        this.getSupportActionBar().setCustomView(actionbar_view, layoutParams);
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.recharge_record);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_RECHARGE_RECORD");
        filter.addAction("com.selberix.rms.ACTION_CLOSE_RECHARGERECORD");
        // Must stay paired with unregisterReceiver in onDestroy, or the receiver outlives the
        // activity.
        registerReceiver(receiver, filter);
        initView();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void getUpdateTask() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The request body holds an action name, the seller id taken from userEntity and a
            // dataFrom value of 1.
            jsonObject.put("UyouRechargeAction", "get_uyourecharge_orders");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("dataFrom", 1);
            String paramString = jsonObject.toString();
            AsyncHttpUtils.getInstance().post2(paramString, ApiConstants.RECHARGE_URL, ApiConstants.RECHARGE_PARAM, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        // The dialog and the refresh header are closed before parsing, so both end
                        // even when parsing or list updates throw below.
                        hideProgressDialog();
                        mPtrFrame.refreshComplete();
                        RechargeRecordResponse rechargeRecordResponse = JsonUtils.fromJson(content, RechargeRecordResponse.class);
                        // Records are cleared before adding, so the list holds only the latest
                        // response, and a response that parses to null leaves it empty.
                        adapter.getRecords().clear();
                        // A response with three records fills the list and hides the empty layout.
                        // A null response, null Data or zero records leave the list empty, and
                        // resetListView then shows the layout.
                        if (rechargeRecordResponse != null && rechargeRecordResponse.Data != null && rechargeRecordResponse.Data.size() != 0) {
                            adapter.getRecords().addAll(rechargeRecordResponse.Data);
                            linear_nodata_show.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                        resetListView();
                    } catch (Exception e) {
                        // Errors are only printed, so a failed response leaves whatever list state
                        // was reached.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mPtrFrame = ((PtrClassicFrameLayout) findViewById(R.id.swipe_refresh_widget));
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Uses the library's default check, which allows a refresh only when the content
                // can be pulled down from its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout mPtrFrame) {
                // A pull-down reuses the same request without the dialog, since the header shows
                // the progress.
                getUpdateTask();
            }
        });
        // The user is loaded before the request is built and before the adapter is created, and
        // the adapter receives this same instance.
        userEntity = UserEntityStore.loadUserEntity();
        showProgressDialog(R.string.loading);
        getUpdateTask();
        mRecyclerView = findViewById(android.R.id.list);
        // Declares that item changes never change the RecyclerView's own size, so it can skip
        // re-measuring itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(RechargeRecordActivity.this, LinearLayoutManager.VERTICAL, false));
        linear_nodata_show = findViewById(R.id.linear_nodata_show);
        adapter = new RechargeRecordAdapter(RechargeRecordActivity.this, userEntity);
        mRecyclerView.setAdapter(adapter);
    }


    /**
     * Only ever makes the empty layout visible. Hiding it happens in the response handler when
     * records arrive.
     */
    private void resetListView() {
        if (adapter.getRecords().size() == 0)
            linear_nodata_show.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The custom action bar's back view closes the activity, the same as the close
            // broadcast.
            case R.id.actionbar_back:
                finish();
                break;
        }
    }
}
