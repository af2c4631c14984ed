/*
 * Loads the shop's orders with state "0" in a single request and lists them. onCreate sets up the
 * toolbar with a custom action bar view and routes the back button to this activity's onClick. It
 * then attaches an OrderAdapter and calls get_saleorders. That request sends the seller,
 * shopkeeper and sale shop, and on success replaces the adapter's orders.
 */
package com.elvelin.framework.cashier.v2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.v2.adapter.OrderAdapter;
import com.elvelin.framework.cashier.v2.response.OrderListResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.shared.data.GlobalData;

public class HankActivity extends SuperActivity implements View.OnClickListener {
    @BindView(android.R.id.list)
    public RecyclerView mRecyclerView;

    /**
     * Loaded in onCreate before get_saleorders, which reads seller_id from it.
     */
    private UserEntity userEntity;
    private OrderAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_v2_hank);
        // Only the list is bound here. The action bar views are looked up by hand after
        // setCustomView.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundResource(R.drawable.dot_white_line_bottom);
        final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(view, lp);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.cashier_hank_title);

        // Assigns the same list view the binding already set.
        mRecyclerView = findViewById(android.R.id.list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setNestedScrollingEnabled(false);

        // Must run before get_saleorders, because the request reads seller_id from this entity.
        userEntity = UserEntityStore.loadUserEntity();

        adapter = new OrderAdapter(this);
        mRecyclerView.setAdapter(adapter);
        get_saleorders();
    }

    private void get_saleorders() {
        final GlobalData globalData = ((MaisidiApplication) getApplication()).getGlobalData();
        showProgressDialog(R.string.loading);

        JsonObject object = new JsonObject();
        object.addProperty("RetailAction", "get_shopsaleorder");
        // Sent as a JSON number, while the other filter values go out as strings.
        object.addProperty("seller_id", Integer.valueOf(userEntity.seller_id));
        object.addProperty("shopkeeperid", globalData.getShop().getValue().shopkeeperid);
        object.addProperty("orderid", "");
        object.addProperty("state", "0");
        object.addProperty("imeisn", "");
        object.addProperty("offset", "1");
        // Asks for offset "1" with a row count of 2147483647, so every matching order comes back
        // in one page.
        object.addProperty("row", String.valueOf(Integer.MAX_VALUE));
        // Both getShop() and getSaleShops() must already hold values, or building the request
        // fails before it is sent.
        object.addProperty("shopseller", globalData.getSaleShops().getValue().id);

        AsyncHttpUtils.getInstance().post2(object.toString(), "RetailMainService", ApiConstants.RETAIL_SERVICE, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                try {
                    // Hidden first, so the dialog closes on every path, including errors.
                    hideProgressDialog();
                    OrderListResponse response = JsonUtils.fromJson(content, OrderListResponse.class);
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                        if (response == null || TextUtils.isEmpty(response.Message))
                            showToast(R.string.requesterror);
                        else
                            showToast(response.Message);
                        return;
                    }
                    adapter.getOrders().clear();
                    // A response whose Data or list is null throws inside the try. The exception
                    // is only printed and the old list stays.
                    adapter.getOrders().addAll(response.Data.list);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is routed here.
        switch (v.getId()) {
            case R.id.actionbar_back:
                onBackPressed();
                break;
        }
    }
}
