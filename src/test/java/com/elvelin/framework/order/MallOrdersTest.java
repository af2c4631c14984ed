package com.elvelin.framework.order;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elvelin.framework.cashier.CashierLogin;
import com.elvelin.framework.order.detail.mall_order.OrderDetailActivity;
import com.elvelin.framework.order.list.MallOrderListActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendRule;

/** The seller's mall orders, reached from the cashier's order classes: the list by state, an order's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MallOrdersTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        CashierLogin.signInWithShop();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersAreListedByState() throws Exception {
        OrderClassActivity classes = Robolectric.buildActivity(OrderClassActivity.class).setup().get();
        classes.findViewById(R.id.layout).performClick();
        Intent opened = shadowOf(classes).getNextStartedActivity();
        final MallOrderListActivity list = Robolectric.buildActivity(MallOrderListActivity.class, opened).setup().get();
        await(() -> list.vm.getOrders().getValue() != null);
        assertEquals(2, list.vm.getOrders().getValue().size());

        list.tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
        await(() -> list.vm.getOrders().getValue().size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View row = list.content.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("订单号：M20261212002", ((TextView) row.findViewById(R.id.order_no)).getText().toString());
        assertEquals("发货", ((TextView) row.findViewById(R.id.action)).getText().toString());

        row.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("M20261212002", detail.getStringExtra("orderNo"));
    }
}
