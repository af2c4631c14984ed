/*
 * Tests SaleStasticActivity for seller 1001 and, in the last test, the path into it from the
 * cashier tab. Figures arrive asynchronously, so each test awaits every field or adapter it is
 * about to check. The tests then switch tabs that swap the adapter on one RecyclerView, follow a
 * payment way into SaleStasticOrderActivity, and pick another sale type from the horizontal tabs
 * list to load its day series. Dates are compared with DateUtils output for the current day.
 */
package com.elvelin.framework.customer.sale_stastic;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elvelin.framework.activity.CashierFragment2;
import com.elvelin.framework.activity.TabActivity;
import com.selberix.asdsellerapk.MaisidiApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.DateUtils;
import app.util.PrefsManager;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * Sale statistics of today: totals against the targets, the day's orders, the sums per payment
 * way and per salesman, and a payment way's orders, all computed by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class SaleStasticActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    @Test
    public void todaysSalesWithTheirPaymentWaysAndSalesmen() throws Exception {
        final SaleStasticActivity activity = Robolectric.buildActivity(SaleStasticActivity.class).setup().get();
        // The amount text is part of the condition so the header assertions that follow never read
        // a view that is not yet filled.
        await(() -> activity.data.sellerStastics != null && activity.data.payWayStastics != null
                && activity.orderAdapter.getItemCount() == 3 && "3198.00".equals(activity.amount.getText().toString()));
        assertEquals("目标 10000", activity.amount2.getText().toString());
        assertEquals("订单 2 笔", activity.order_num.getText().toString());
        assertEquals("退货 1 笔", activity.return_num.getText().toString());
        assertEquals("退货金额 99.50", activity.return_amount.getText().toString());
        assertEquals("1 / 5", activity.mainNum.getText().toString());
        assertEquals("2 / 20", activity.accessoriesNum.getText().toString());
        assertSame(activity.orderAdapter, activity.rv.getAdapter());

        activity.tab_pay_way.performClick();
        assertSame(activity.payWayAdapter, activity.rv.getAdapter());
        assertEquals(2, activity.payWayAdapter.getItemCount());
        // Layout is forced so findViewHolderForAdapterPosition can return a bound holder; before
        // layout it returns null.
        activity.rv.measure(0, 0);
        activity.rv.layout(0, 0, 480, 1600);
        PayWayStasticsAdapter.PayWayStasticViewHolder wechat =
                (PayWayStasticsAdapter.PayWayStasticViewHolder) activity.rv.findViewHolderForAdapterPosition(0);
        assertEquals("微信", wechat.name.getText().toString());
        assertEquals("1笔", wechat.return_num.getText().toString());
        // Lets the main looper run so the next click is not dropped right after the previous one.
        shadowOf(Looper.getMainLooper()).idle();
        activity.tab_saler.performClick();
        assertEquals(2, activity.rv.getAdapter().getItemCount());

        // The wechat holder was bound under the payment way tab, and its click still opens the
        // order list after the switch to the salesman tab.
        wechat.itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaleStasticOrderActivity.class.getName(), next.getComponent().getClassName());
        // The captured intent is fed into a new activity, so its extras are exactly what the order
        // screen reads.
        final SaleStasticOrderActivity orders = Robolectric.buildActivity(SaleStasticOrderActivity.class, next).setup().get();
        await(() -> orders.adapter.getItemCount() == 2);
        assertEquals(2, orders.adapter.getItemCount());
        // The start date extra is today's date in yyyy-MM-dd form.
        assertEquals(DateUtils.formatDate("yyyy-MM-dd", System.currentTimeMillis()), next.getStringExtra("startDate"));
    }

    @Test
    public void theDaySeriesOfAnotherSaleType() throws Exception {
        final SaleStasticActivity activity = Robolectric.buildActivity(SaleStasticActivity.class).setup().get();
        await(() -> activity.data.dayAmounts != null);
        activity.tabs.measure(0, 0);
        // The 1600 pixel wide layout keeps the third tab, position 2, on screen so its holder
        // exists.
        activity.tabs.layout(0, 0, 1600, 100);
        TextView phones = (TextView) activity.tabs.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("手机销量", phones.getText().toString());
        phones.performClick();
        await(() -> activity.data.dayMainNums != null);
        // totalM is held as a String, so the expected value is "1", not a number.
        assertEquals("1", activity.data.dayMainNums.totalM);
    }

    @Test
    public void ordersOpenedFromTheCashierShowTheirSaleTimes() throws Exception {
        // Sign-in and role are set before TabActivity is built, so the tab finds them during
        // setup.
        SignedIn.as(1001, "13800000001", "1");
        SignedIn.withRole(1001, SignedIn.menu("收银台", "收银", "销售统计"));
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        final CashierFragment2 cashier = SignedIn.tab(tabs, CashierFragment2.class);
        await(() -> "一号门店".equals(cashier.shopName.getText().toString()));
        // Position 0 of the store list is clicked with a null view; the started intent is then
        // taken from TabActivity, which hosts the fragment.
        cashier.store.performItemClick(null, 0, 0);
        final SaleStasticActivity activity = Robolectric.buildActivity(SaleStasticActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        await(() -> activity.orderAdapter.getItemCount() == 3);
        activity.rv.measure(0, 0);
        activity.rv.layout(0, 0, 480, 1600);
        CustomerOrderAdapter.CustomerOrderViewHolder newest =
                (CustomerOrderAdapter.CustomerOrderViewHolder) activity.rv.findViewHolderForAdapterPosition(0);
        // The first row's date text joins today's date with its time, 10:03:00, so the sale time
        // is shown and not only the day.
        assertEquals(DateUtils.formatDate("yyyy-MM-dd", System.currentTimeMillis()) + " 10:03:00", newest.date.getText().toString());
    }
}
