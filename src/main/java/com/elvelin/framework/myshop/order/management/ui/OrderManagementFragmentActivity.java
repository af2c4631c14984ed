/*
 * Hosts the order list as five swipeable tabs under a title bar with a drop-down menu, a search
 * button and a back button. Each tab fragment gets the same bundle holding the ORDER_TYPE extra,
 * and the activity exposes the stored user through IUserData. Menu items either open other order
 * screens or change the title and broadcast ACTION_ORDER_ORDER_TYPE with a new order_type for its
 * listeners to filter on. A receiver registered in onCreate and unregistered in onDestroy lets
 * other components show or hide the loading dialog and blur or unblur the main layout.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.adapter.TabsAdapter;
import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.customer.management.ui.OrderPopupWindow;
import com.elvelin.framework.recharge.activity.RechargeRecordActivity;
import com.selberix.rms.R;

import app.util.UserEntityStore;
import app.util.ViewBlur;

public class OrderManagementFragmentActivity extends SuperActivity
        implements View.OnClickListener, IUserData {

    /**
     * Intent extra and fragment argument key; initView reads it from the launching intent and
     * passes it to every tab.
     */
    public static final String ORDER_TYPE = "orderType";

    /**
     * Loaded from UserEntityStore in getData before initView builds the tabs, and returned by
     * getUserData.
     */
    public UserEntity userEntity;

    private TabHost mTabHost;
    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;
    /**
     * Recreated on each menu or title click; itemsOnClick dismisses the most recent one.
     */
    private OrderPopupWindow orderPopupWindow;

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // This activity only reacts to these actions; other components send them with
            // sendBroadcast.
            if (intent.getAction().equals("com.selberix.rms.ACTION_SHOW_LOADING")) {
                showProgressDialog(R.string.loading);

            } else if (intent.getAction().equals("com.selberix.rms.ACTION_HIDE_LOADING")) {
                hideProgressDialog();

            } else if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW")) {
                // The show action blurs the view with id main and the hide action releases the
                // blur on that same ViewGroup.
                ViewBlur.blurView(OrderManagementFragmentActivity.this, (ViewGroup) findViewById(R.id.main));
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE")) {
                ViewBlur.releaseBlur((ViewGroup) findViewById(R.id.main));
            }

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.linear_ordermenu:
                // Tapping the title and tapping the menu both build a fresh popup from the current
                // title text, so the popup gets the title of the current filter.
                orderPopupWindow = new OrderPopupWindow(OrderManagementFragmentActivity.this, itemsOnClick,
                        ((TextView) findViewById(R.id.actionbar_title)).getText().toString());
                orderPopupWindow.showAsDropDown((Toolbar) findViewById(R.id.toolbar));
                break;
            case R.id.option_icon:
                Intent intent = new Intent(this, OrderSearchActivity.class);
                // The search screen receives the current user as the "UserEntity" extra.
                intent.putExtra("UserEntity", userEntity);
                startActivity(intent);
                break;
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.actionbar_title:
                orderPopupWindow = new OrderPopupWindow(OrderManagementFragmentActivity.this, itemsOnClick,
                        ((TextView) findViewById(R.id.actionbar_title)).getText().toString());
                orderPopupWindow.showAsDropDown((Toolbar) findViewById(R.id.toolbar));
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.tab_pager);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view_order, null);
        getSupportActionBar().setCustomView(customActionBarView, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_icon_left).setOnClickListener(this);
        findViewById(R.id.option_icon).setOnClickListener(this);

        findViewById(R.id.option_icon_left).setVisibility(View.VISIBLE);
        findViewById(R.id.option_icon).setVisibility(View.VISIBLE);

        findViewById(R.id.actionbar_title).setOnClickListener(this);

        ((ImageView) findViewById(R.id.option_icon_left)).setImageResource(R.drawable.order_manager_title_customer);
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.order_manager_title_search);

        ((LinearLayout) findViewById(R.id.linear_ordermenu)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.linear_ordermenu)).setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_SHOW_LOADING");
        filter.addAction("com.selberix.rms.ACTION_HIDE_LOADING");
        filter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW");
        filter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, filter);

        // Runs before initView so userEntity is already set when the tab fragments, which can ask
        // for it through getUserData, are created.
        getData();

        initView();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void getData() {
        userEntity = UserEntityStore.loadUserEntity();
    }

    private void initView() {
        int intExtra = getIntent().getIntExtra(ORDER_TYPE, 0);
        // A type of 12 gives the rebate title, the same value the rebate menu item broadcasts; any
        // other value, including the default 0, gives the general title.
        if (intExtra == 12) {
            ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_rebate);
        } else {
            ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_manage);
        }

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();

        // tab之间不要分割线
        mTabHost.getTabWidget().setDividerDrawable(null);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // With five tabs a limit of 4 keeps every page alive once created, so switching tabs does
        // not rebuild them.
        mViewPager.setOffscreenPageLimit(4);

        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);

        Bundle bundle = new Bundle();
        // The same bundle instance is passed to all five tabs, so each receives the same
        // ORDER_TYPE.
        bundle.putInt(ORDER_TYPE, intExtra);
        mTabsAdapter.addTab(mTabHost.newTabSpec(OrderSampleFragment.class.getSimpleName()).setIndicator(
                getIndicatorView(R.string.order_manager_allOrder)),
                OrderSampleFragment.class, bundle);

        mTabsAdapter.addTab(mTabHost.newTabSpec(OrderSampleFragment2.class.getSimpleName()).setIndicator(
                getIndicatorView(R.string.order_manager_readyPayment)),
                OrderSampleFragment2.class, bundle);

        mTabsAdapter.addTab(mTabHost.newTabSpec(OrderSampleFragment3.class.getSimpleName()).setIndicator(
                getIndicatorView(R.string.order_manager_readySendgoods)),
                OrderSampleFragment3.class, bundle);

        mTabsAdapter.addTab(mTabHost.newTabSpec(OrderSampleFragment4.class.getSimpleName()).setIndicator(
                getIndicatorView(R.string.order_manager_completeSendGoods)),
                OrderSampleFragment4.class, bundle);
        mTabsAdapter.addTab(mTabHost.newTabSpec(OrderSampleFragment5.class.getSimpleName()).setIndicator(
                getIndicatorView(R.string.order_manager_finishGoods)),
                OrderSampleFragment5.class, bundle);
        // Values 0 to 3 select the matching tab; in those branches the extra is present, so the
        // defaults passed to getIntExtra are not used. A missing extra reads as 0, and any other
        // value such as 4 leaves the pager on its first tab.
        int orderNum = getIntent().getIntExtra("orderNum", 0);
        if (orderNum == 1) {
            mViewPager.setCurrentItem(getIntent().getIntExtra("orderNum", 1));
        } else if (orderNum == 3) {
            mViewPager.setCurrentItem(getIntent().getIntExtra("orderNum", 3));

        } else if (orderNum == 2) {
            mViewPager.setCurrentItem(getIntent().getIntExtra("orderNum", 2));
        } else if (orderNum == 0) {
            mViewPager.setCurrentItem(getIntent().getIntExtra("orderNum", 0));
        }

    }

    private View getIndicatorView(int title) {
        // Inflated without a parent because TabHost attaches the indicator view itself.
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(this).inflate(R.layout.tabwidget_text, null);
        ((TextView) view.findViewById(R.id.tab_text)).setText(title);
        return view;
    }

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup is dismissed before acting, whether the choice starts an activity or only
            // changes the filter. orderPopupWindow is set here, because this listener is only
            // handed to popups created in onClick.
            orderPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.linear_orderc:
                    // The "type" extra is a string: "1" here and "0" for the shop order item.
                    startActivity(new Intent(OrderManagementFragmentActivity.this, OrderActivity.class).putExtra("type", "1"));
                    break;
                case R.id.linear_shop_order:
                    startActivity(new Intent(OrderManagementFragmentActivity.this, OrderActivity.class).putExtra("type", "0"));
                    break;
                case R.id.linear_order_hf:
                    startActivity(new Intent(OrderManagementFragmentActivity.this, RechargeRecordActivity.class));
                    break;
                case R.id.linear_order_all:
                    ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_manage);
                    ((TextView) findViewById(R.id.actionbar_title)).setWidth(80);
                    // All orders send an empty order_type, while group and rebate send "6" and
                    // "12"; the tabs' ORDER_TYPE argument stays unchanged.
                    sendBroadcast(new Intent("com.selberix.rms.ACTION_ORDER_ORDER_TYPE").putExtra("order_type", ""));
                    break;
                case R.id.linear_order_group:
                    ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_group);
                    sendBroadcast(new Intent("com.selberix.rms.ACTION_ORDER_ORDER_TYPE").putExtra("order_type", String.valueOf(6)));
                    break;
                case R.id.linear_order_rebate:
                    ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_rebate);
                    sendBroadcast(new Intent("com.selberix.rms.ACTION_ORDER_ORDER_TYPE").putExtra("order_type", String.valueOf(12)));
                    break;
                case R.id.linear_order_cancel://取消订单
                    // Opens the closed-order list, which loads its own user from UserEntityStore.
                    startActivity(new Intent(OrderManagementFragmentActivity.this, OrderClosedActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public UserEntity getUserData() {
        // Returns the user loaded by getData in onCreate.
        return userEntity;
    }
}
