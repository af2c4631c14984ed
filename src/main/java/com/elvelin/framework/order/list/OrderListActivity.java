/*
 * Shows one of two order lists in a single container, chosen with two header tabs: online orders
 * in MallOrderListFragment and store orders in OfflineOrderListFramgnet. start puts the tab flag
 * and a request state into the intent. onCreate, onNewIntent and both tab clicks all go through
 * onOrderOfflineType, which restyles the two tabs and replaces the fragment. The request state is
 * read from the current intent each time, so onNewIntent must call setIntent before switching.
 */
package com.elvelin.framework.order.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.v2.OfflineOrderListFramgnet;
import com.selberix.rms.R;

public class OrderListActivity extends SuperActivity {
    @BindView(R.id.online)
    public TextView online;
    @BindView(R.id.store)
    public TextView store;

    public static void start(Context context,String state){
        // Opens the online tab and reuses an existing instance rather than stacking a new one.
        start(context,false,state,false);
    }

    public static void start(Context context, boolean isOffline, String state, boolean newStack) {
        Intent intent = new Intent(context, OrderListActivity.class).putExtra("isOffline", isOffline).putExtra("reqState", state);
        // Unless a new stack is asked for, an instance already in the task is brought to the
        // front, with the activities above it cleared, and receives the intent through
        // onNewIntent.
        if(!newStack) intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list2);
        ButterKnife.bind(this);
        // On recreation the fragment manager brings back the shown fragment, so a new one is put
        // in place only on a fresh start.
        if(savedInstanceState==null)
        onOrderOfflineType(getIntent().getBooleanExtra("isOffline",false));
    }

    /** A reused instance (see start) takes the new intent's tab and request state. */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onOrderOfflineType(intent.getBooleanExtra("isOffline",false));
    }

    @OnClick
    public void close(){
        finish();
    }

    @OnClick
    public void online(){
        onOrderOfflineType(false);
    }

    @OnClick
    public void store(){
        onOrderOfflineType(true);
    }

    public void onOrderOfflineType(boolean isOffline){

        // The selected tab gets the darker color and size 17, the other size 15; for isOffline
        // true, store is dark at 17 and online grey at 15.
        online.setTextColor(isOffline?0xff888e99:0xff191a1c);
        store.setTextColor(isOffline?0xff191a1c:0xff888e99);
        online.setTextSize(isOffline?15:17);
        store.setTextSize(isOffline?17:15);

        // Each call builds a new fragment even if that tab is already shown; only the online list
        // receives reqState.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, isOffline?new OfflineOrderListFramgnet():
                MallOrderListFragment.newInstance(getIntent().getStringExtra("reqState"))).commit();

    }
}
