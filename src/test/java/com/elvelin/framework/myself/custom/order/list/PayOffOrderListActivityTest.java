/*
 * Checks the pay-off order list, its detail screen and paying an order. Each test builds
 * PayOffOrderListActivity, either directly as seller 1001 or through fromMyTab from the 买单 entry
 * of the 店员我的 tab. It finds PayoffOrderListFragment by its class-name tag and waits until
 * currentPage is 1. Row actions are driven by building a row with adapter.getView and clicking its
 * buttons, and dialogs are caught with BackendRule.dialog. paidWithAlipay walks from the row's
 * 确认支付 through the channel and pay screens with a fixed Alipay result, so the list and the detail
 * can then be checked for the paid state.
 */
package com.elvelin.framework.myself.custom.order.list;

import static backend.BackendRule.await;
import static backend.BackendRule.dialog;
import static backend.BackendRule.fingerTap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elvelin.framework.activity.MyFragment;
import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.myself.custom.order.detail.PayoffOrderDetailActivity;
import com.elvelin.framework.myself.custom.order.detail.PayoffOrderDetailFragment;
import com.elvelin.framework.myself.custom.order.pay.PayChannelActivity;
import com.elvelin.framework.pay.PayActivity;
import com.alipay.sdk.app.PayTask;
import com.selberix.rms.R;

import com.selberix.asdsellerapk.MaisidiApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.PrefsManager;
import app.util.SignedIn;
import backend.BackendRule;

/** Pay-off orders ("my" page): the seller's orders from the stand-in, newest first, filling the page; 钱店长's one to pay (店员我的 → 买单) is cancelled, then deleted; 1001's opens from its goods line and, paid with Alipay, reads 待发货, paid by 支付宝. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class PayOffOrderListActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // The first test builds the screen without signing in and relies on this seller id; the
        // others sign in as well.
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    @Test
    public void ordersAreListed() throws Exception {
        PayOffOrderListActivity activity = Robolectric.buildActivity(PayOffOrderListActivity.class).setup().get();
        final PayoffOrderListFragment list = (PayoffOrderListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PayoffOrderListFragment.class.getName());
        // currentPage turns 1 once the first page has loaded, so the rows are read only after
        // that.
        await(() -> list.currentPage == 1);
        assertEquals(1, list.currentPage);
        assertEquals(2, list.adapter.data.size());
        // The newest order comes first, here the one still to pay.
        assertEquals("P20260001", list.adapter.data.get(0).order_no);
        assertEquals("待支付", list.adapter.data.get(0).getStatusDesc());
        assertEquals("已完成", list.adapter.data.get(1).getStatusDesc());
    }

    @Test
    public void aShopManagersOrderToPayIsCancelledAndThenDeleted() throws Exception {
        SignedIn.as(1007, "13900000007", "1");
        TabActivity tabs = SignedIn.tabs(1007, "店员我的");
        SignedIn.tab(tabs, MyFragment.class).getView().findViewById(R.id.llyt_payoff_orders).performClick(); // 买单
        PayOffOrderListActivity activity = Robolectric.buildActivity(PayOffOrderListActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        final PayoffOrderListFragment list = (PayoffOrderListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PayoffOrderListFragment.class.getName());
        await(() -> list.currentPage == 1);
        // dialog runs the tap and returns the AlertDialog it opened; confirming with the positive
        // button sends the cancel.
        dialog(AlertDialog.class, 0, () -> list.adapter.getView(0, null, list.lv).findViewById(R.id.action0).performClick()) // 取消支付
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // getStatusDesc reads status 4 as 已取消; the wait ends when the backend's answer has updated
        // the row.
        await(() -> list.adapter.data.get(0).status == 4);
        assertEquals("已取消", list.adapter.data.get(0).getStatusDesc());

        dialog(AlertDialog.class, 0, () -> list.adapter.getView(0, null, list.lv).findViewById(R.id.action1).performClick()) // 删除订单
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> list.adapter.data.isEmpty());
        // The deleted order is gone from the payoff_orders table, not only from the list.
        assertNull(backend.server.data().find("payoff_orders", "order_no", "P20261007"));
    }

    /** 王店长's 买单 list, opened from 店员我的 as the tab does, its first page loaded. */
    private static PayoffOrderListFragment fromMyTab() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        TabActivity tabs = SignedIn.tabs(1001, "店员我的");
        SignedIn.tab(tabs, MyFragment.class).getView().findViewById(R.id.llyt_payoff_orders).performClick();
        PayOffOrderListActivity activity = Robolectric.buildActivity(PayOffOrderListActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        final PayoffOrderListFragment list = (PayoffOrderListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PayoffOrderListFragment.class.getName());
        await(() -> list.currentPage == 1);
        return list;
    }

    @Test
    public void anOrderOpensFromTheMyTabWithItsReceiver() throws Exception {
        final PayoffOrderListFragment list = fromMyTab();
        PayOffOrderListActivity activity = (PayOffOrderListActivity) list.getActivity();
        assertSame(list.swipeRefreshLayout, list.lv.getParent()); // the list, in the pull frame that reloads it, fills the page
        assertEquals(1520, BackendRule.top(list.lv) + list.lv.getHeight());
        fingerTap(list.lv.getChildAt(0).findViewById(R.id.lv)); // the first row's goods line opens its detail, as the row's other lines do
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The detail is started with the order number as its data extra.
        assertEquals("P20260001", opened.getStringExtra("data"));

        PayoffOrderDetailActivity detail = Robolectric.buildActivity(PayoffOrderDetailActivity.class, opened).setup().get();
        final PayoffOrderDetailFragment order = (PayoffOrderDetailFragment) detail.getSupportFragmentManager()
                .findFragmentByTag(PayoffOrderDetailFragment.class.getName());
        // The order number text stays empty until the detail has loaded, so it is what the test
        // waits on.
        await(() -> order.orderNoTv.getText().length() > 0);
        assertEquals("订单号：P20260001", order.orderNoTv.getText().toString());
        assertEquals("广东省深圳市南山区科技园路 1 号", order.addr.getText().toString());
        assertEquals("孙悦 13700000001", order.contact.getText().toString());
        assertEquals("应付款：￥1299.00", order.total.getText().toString());
    }

    /** Pays the list's first order (P20260001, 待支付) through its 确认支付, Alipay answering 9000; the pay screen it went through. */
    private static PayActivity paidWithAlipay(PayoffOrderListFragment list) throws Exception {
        list.adapter.getView(0, null, list.lv).findViewById(R.id.action).performClick(); // 确认支付
        // Each payment step starts the next screen by intent, and the test builds each in turn:
        // row, channel choice, pay screen.
        PayChannelActivity channel = Robolectric.buildActivity(PayChannelActivity.class, shadowOf(list.getActivity()).getNextStartedActivity()).setup().get();
        channel.findViewById(R.id.pay_channel_confirm).performClick();
        final PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(channel).getNextStartedActivity()).setup().get();
        // The pay screen shows the same amount the detail lists as due, 1299.00.
        assertEquals("1299.00", ((TextView) pay.findViewById(R.id.amount)).getText().toString());
        final LinearLayout channels = pay.findViewById(R.id.pay_channels);
        // The channel rows are added after loading, so the first one can be tapped only once some
        // exist.
        await(() -> channels.getChildCount() > 0);
        PayTask.setResultForTest("resultStatus={9000};memo={};result={}"); // Alipay pays (and notifies the order's notify_url)
        try {
            channels.getChildAt(0).performClick(); // 支付宝
            // The payment counts as done here once the pay screen has sent the
            // ACTION_ORDER_REFRESH broadcast.
            await(() -> shadowOf(pay).getBroadcastIntents().stream().anyMatch(i -> "com.selberix.rms.ACTION_ORDER_REFRESH".equals(i.getAction())));
        } finally {
            // The result is static, so it is cleared even when the wait fails, keeping it from
            // reaching later tests.
            PayTask.setResultForTest(null);
        }
        return pay;
    }

    @Test
    public void aPaidOrderLeavesThePayScreenForTheListAndItsDetailReadingPaid() throws Exception {
        final PayoffOrderListFragment list = fromMyTab();
        final PayActivity pay = paidWithAlipay(list);
        // One wait covers both the pay screen finishing and the list's first row reading 待发货,
        // since the two can happen in either order.
        await(() -> pay.isFinishing() && "待发货".equals(list.adapter.data.get(0).getStatusDesc()));
        // A fresh row from getView reflects the adapter's current data, not a view drawn before
        // the payment.
        android.view.View row = list.adapter.getView(0, null, list.lv);
        assertEquals("待发货", ((TextView) row.findViewById(R.id.state)).getText().toString());
        row.performClick();
        PayoffOrderDetailActivity detail = Robolectric.buildActivity(PayoffOrderDetailActivity.class, shadowOf(list.getActivity()).getNextStartedActivity()).setup().get();
        final PayoffOrderDetailFragment order = (PayoffOrderDetailFragment) detail.getSupportFragmentManager()
                .findFragmentByTag(PayoffOrderDetailFragment.class.getName());
        // The state text stays empty until the detail has loaded.
        await(() -> order.state.length() > 0);
        assertEquals("待发货", order.state.getText().toString());
        assertEquals("支付宝", order.payWay.getText().toString()); // its 支付方式
    }
}
