package com.elvelin.framework.myshop.order.management.ui;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.activity.MyselfFragment;
import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.pay.PayActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.SignedIn;
import backend.BackendRule;

/**
 * 我的 → 待付款 opens 订单管理: the shop's orders to pay, then all of them (全部), newest first; an instalment order's detail
 * opens the tax note and pays its down payment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class OrderManagementFragmentActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void shopOrdersAreListedByTabAndTheInstalmentDetailPaysTheDownPayment() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        final TabActivity tabs = SignedIn.tabsAfterTransition();
        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(3);
        await(() -> SignedIn.tab(tabs, MyselfFragment.class) != null && SignedIn.tab(tabs, MyselfFragment.class).getView() != null);
        SignedIn.tab(tabs, MyselfFragment.class).getView().findViewById(R.id.lly_my_orderdfk).performClick();
        OrderManagementFragmentActivity orders = Robolectric.buildActivity(OrderManagementFragmentActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        final OrderSampleFragment2 toPay = SignedIn.tab(orders, OrderSampleFragment2.class);
        await(() -> toPay.adapter.getList().size() == 2);
        assertEquals("M0004", toPay.adapter.getList().get(0).order_no);
        assertEquals("M0002", toPay.adapter.getList().get(1).order_no);
        ((ViewPager) orders.findViewById(R.id.pager)).setCurrentItem(0);
        final OrderSampleFragment all = SignedIn.tab(orders, OrderSampleFragment.class);
        await(() -> all.adapter.getList().size() == 5);
        assertEquals(5, all.adapter.getList().size());
        assertEquals("M20261201001", all.adapter.getList().get(0).order_no);
        assertEquals("M0004", all.adapter.getList().get(1).order_no);

        View row = all.adapter.getView(1, null, (ListView) all.getView().findViewById(android.R.id.list));
        ((ListView) row.findViewById(R.id.orderlist)).performItemClick(null, 0, 0);
        final OrderManagerDetailActivity detail = Robolectric.buildActivity(OrderManagerDetailActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        final TextView number = detail.findViewById(R.id.order_detail_order_no);
        await(() -> "M0004".contentEquals(number.getText()));
        assertEquals("M0004", number.getText().toString());
        assertEquals("待付款", ((TextView) detail.findViewById(R.id.order_detail_state)).getText().toString());
        detail.findViewById(R.id.order_tax_tip).performClick();
        String tax = shadowOf(detail).getNextStartedActivity().getStringExtra("url");
        assertEquals(backend.server.baseAddress() + "/h5/tax_tip.html", tax);
        assertTrue(BackendRule.page(tax).contains("<h3>税费说明</h3><p>跨境商品"));

        detail.findViewById(R.id.order_pay).performClick();
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(719.8, pay.getDoubleExtra("downpay", 0), 0.001);
    }
}
