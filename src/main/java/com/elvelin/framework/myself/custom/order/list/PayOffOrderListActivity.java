/*
 * Hosts the paid-order list fragment under a fixed tag and keeps it current through two receivers.
 * A local REFRESH broadcast reloads the fragment found by that tag. The app-wide order-refresh
 * broadcast first returns the activity stack to this screen and then runs the same reload. Both
 * receivers live from onCreate to onDestroy.
 */
package com.elvelin.framework.myself.custom.order.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvelin.framework.base.FragmentCreator;
import com.elvelin.framework.base.SuperActivity;
import com.selberix.rms.R;

import app.ActivityStack;
import app.util.UserEntityStore;

/**
 * 买单订单列表：承载 PayoffOrderListFragment；订单详情取消或删除订单后发出 REFRESH，列表随之重新加载；
 * 付款成功后 PayActivity 发出 ACTION_ORDER_REFRESH，关闭列表之上的页面（支付页）并重新加载。
 */
public class PayOffOrderListActivity extends SuperActivity {

    public static final String REFRESH = "com.elvelin.framework.myself.custom.order.list.REFRESH";

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The tag matches getFragmentTag below. If the fragment is not attached, the
            // instanceof check fails and the broadcast is ignored.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(PayoffOrderListFragment.class.getName());
            if (fragment instanceof PayoffOrderListFragment) {
                PayoffOrderListFragment.reload((PayoffOrderListFragment) fragment);
            }
        }
    };

    public BroadcastReceiver paidReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The stack is unwound first, so the reload happens with this list back on top.
            ActivityStack.getInstance().backTo(PayOffOrderListActivity.class);
            refreshReceiver.onReceive(context, intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_fragment);
        final String sellerId = UserEntityStore.loadUserEntity().getSeller_id();
        replaceFragment(new FragmentCreator() {
            @Override
            public String getFragmentTag() {
                return PayoffOrderListFragment.class.getName();
            }

            @Override
            public Fragment onCreateFragment() {
                // Created with 0 as the first argument and with the seller id read once in
                // onCreate.
                return PayoffOrderListFragment.newInstance(0, sellerId);
            }
        }, R.id.custom_fragment_container);
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter(REFRESH));
        // This receiver goes through Context.registerReceiver with RECEIVER_NOT_EXPORTED, so
        // broadcasts from other apps do not reach it. The REFRESH receiver goes through
        // LocalBroadcastManager instead.
        registerReceiver(paidReceiver, new IntentFilter("com.selberix.rms.ACTION_ORDER_REFRESH"), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        // Each receiver is unregistered through the same API it was registered with.
        unregisterReceiver(paidReceiver);
        super.onDestroy();
    }
}
