/*
 * Checks order search for seller 1001 by a buyer's phone under Robolectric against BackendRule's
 * server. The order screen is opened straight from an intent carrying the user entity and orderNum
 * 1, and its search icon opens OrderSearchActivity. The two orders found are read in list order:
 * the newest opens the instalment pay screen with its down payment, and the other opens the rebate
 * detail.
 */
package com.elvelin.framework.myshop.order.management.ui;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.myshop.order.management.rebate.OrderDetailActivity;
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
import app.util.UserEntityStore;
import backend.BackendRule;

/**
 * 订单管理's search (as 我的 → 待付款 opens the order screen): the shop's orders of a buyer's phone,
 * newest first; a rebate order opens its detail, an instalment order's 去支付 its down payment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class OrderSearchActivityTest {

    /**
     * Each test gets its own server, and its data starts from the seeded orders.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void foundOrdersOpenTheRebateDetailAndTheInstalmentPay() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        Intent open = new Intent(MaisidiApplication.getInstance(), OrderManagementFragmentActivity.class)
                .putExtra("UserEntity", UserEntityStore.loadUserEntity()).putExtra("orderNum", 1);
        OrderManagementFragmentActivity orders = Robolectric.buildActivity(OrderManagementFragmentActivity.class, open).setup().get();
        orders.findViewById(R.id.option_icon).performClick();
        // The search screen is built from the intent that the option icon recorded.
        final OrderSearchActivity search = Robolectric.buildActivity(OrderSearchActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.option_search)).setText("13900000002");
        search.findViewById(R.id.option_search_icon).performClick();
        // The search is asynchronous; this phone matches two orders, with M0004 first.
        await(() -> search.adapter.getList().size() == 2);
        assertEquals("M0004", search.adapter.getList().get(0).order_no);
        ListView list = search.findViewById(android.R.id.list);
        View field = search.findViewById(R.id.option_search_icon);
        // The result list starts exactly at the search field's bottom edge.
        assertEquals(BackendRule.top(field) + field.getHeight(), BackendRule.top(list)); // the found orders right under the search

        View rebate = search.adapter.getView(1, null, list);
        assertEquals("美的官方旗舰店", ((TextView) rebate.findViewById(R.id.order_vendor_txt)).getText().toString());
        ((ListView) rebate.findViewById(R.id.orderlist)).performItemClick(null, 0, 0);
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        final TextView info = detail.findViewById(R.id.order_info);
        await(() -> info.length() > 0);
        // The detail's info text includes the order's rebate of 22.95.
        assertTrue(info.getText().toString().contains("返利：￥22.95"));

        // On M0004's row, payMoneybtn is 去支付. It makes a request before it starts the pay screen,
        // hence the peek wait.
        search.adapter.getView(0, null, list).findViewById(R.id.order_manager_order_item_consignee_orderState_order_payMoneybtn).performClick();
        await(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent pay = shadowOf(search).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay intent carries the down payment as the downpay extra: 20% of 3599.00, which is
        // 719.8.
        assertEquals(719.8, pay.getDoubleExtra("downpay", 0), 0.001);
    }
}
