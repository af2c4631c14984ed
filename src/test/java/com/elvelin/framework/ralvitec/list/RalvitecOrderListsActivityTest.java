package com.elvelin.framework.ralvitec.list;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;

import com.selberix.asdsellerapk.MaisidiApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.AppUtil;
import backend.BackendRule;

/**
 * 爱保订单 (RalviTecActivity's order entry): the seller's after-sales insurance orders, one tab per
 * status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class RalvitecOrderListsActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
    }

    @Test
    public void ordersOfTheSellerAreListedAndFilteredByTheStatusTab() throws Exception {
        final RalvitecOrderListsActivity activity = Robolectric.buildActivity(RalvitecOrderListsActivity.class).setup().get();
        await(() -> activity.ordersAdapter.getItemCount() == 3);
        assertEquals(3, activity.ordersAdapter.getItemCount());

        activity.tabs.getTabAt(1).select(); // 待支付
        await(() -> activity.ordersAdapter.getItemCount() == 1);
        assertEquals(1, activity.ordersAdapter.getItemCount());
        assertEquals("A0001", activity.ordersAdapter.orders.get(0).orderId);
        assertEquals("待支付", activity.ordersAdapter.orders.get(0).statusName);
    }
}
