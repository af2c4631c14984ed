/*
 * Order category menu: after ButterKnife binds the layout, each public method opens one order
 * list. These are performance orders, mall orders at OrderReqState.ALL or light-store delivery
 * orders with the default parameters; close finishes the screen.
 */
package com.elvelin.framework.order;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.light_store.order.WelbeNixOrderReqParam;
import com.elvelin.framework.light_store.order.list.WelbeNixOrderListActivity;
import com.elvelin.framework.order.list.MallOrderListActivity;
import com.elvelin.framework.perfectPerformOrder.activity.PerformOrderListActivity;
import com.selberix.rms.R;

/**
 * 订单分类 (from the cashier's "订单" entry): 履约订单, 自营商城订单 and 轻店发货 orders.
 */
public class OrderClassActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_class);
        // Binding must follow setContentView so the bound views already exist.
        ButterKnife.bind(this);
    }

    public void close() {
        finish();
    }

    public void perfectOrder() {
        startActivity(new Intent(this, PerformOrderListActivity.class));
    }

    public void self() {
        MallOrderListActivity.start(this, OrderReqState.ALL);
    }

    public void welbeNixDelivery() {
        WelbeNixOrderListActivity.start(this, WelbeNixOrderReqParam.DEFAULT);
    }
}
