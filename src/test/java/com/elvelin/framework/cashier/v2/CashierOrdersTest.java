/*
 * Checks OrderListActivity's tabs and OrderDetailActivity against the three seed orders after a
 * sign-in with a shop. The list test reaches each tab's OrderFragment through the static
 * OfflineOrderListFramgnet.getFragments and reads its adapter. It does so only after both the tab
 * titles and the first tab's list have loaded. The detail test opens an unpaid order, cancels it
 * through ConfirmDialog and checks the stored state.
 */
package com.elvelin.framework.cashier.v2;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.cashier.CashierLogin;
import com.elvelin.framework.cashier.v2.fragment.OrderDetailFragment;
import com.elvelin.framework.cashier.v2.fragment.OrderFragment;
import com.google.android.material.tabs.TabLayout;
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

import java.util.List;

import app.dialog.ConfirmDialog;
import backend.BackendRule;

/**
 * The cashier's orders: one tab per state with the held and unpaid counts in the titles, and the
 * detail of an unpaid order, which can be cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class CashierOrdersTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        CashierLogin.signInWithShop();
    }

    /** butterknife re-enables clicks through the main looper after each click. */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ordersAreListedByState() throws Exception {
        // Extra item 1 selects the second tab, which is later asserted as the selected position.
        Intent intent = new Intent(MaisidiApplication.getInstance(), OrderListActivity.class).putExtra("item", 1);
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        OfflineOrderListFramgnet pager = (OfflineOrderListFramgnet) activity.getSupportFragmentManager()
                .findFragmentByTag(OfflineOrderListFramgnet.class.getName());
        // The fragment list is fetched once; its indexes follow the tabs.
        final List<?> tabs = OfflineOrderListFramgnet.getFragments(pager);
        final TabLayout tabLayout = activity.findViewById(R.id.tabLayout);
        // Titles and lists load separately, so the wait joins the two counts in the titles with
        // the three orders of the first tab.
        await(() -> "挂单(1)".equals(String.valueOf(tabLayout.getTabAt(1).getText()))
                && "待收款(1)".equals(String.valueOf(tabLayout.getTabAt(2).getText()))
                && ((OrderFragment) tabs.get(0)).adapter.getItemCount() == 3);
        assertEquals(1, tabLayout.getSelectedTabPosition());
        assertEquals("挂单(1)", tabLayout.getTabAt(1).getText().toString());
        assertEquals("待收款(1)", tabLayout.getTabAt(2).getText().toString());
        // all three seed orders, one of them held, one unpaid, one finished
        assertEquals(3, ((OrderFragment) tabs.get(0)).adapter.getItemCount());
        // Index 1 is the 挂单 tab and holds only XS20260002. Index 3 holds one order and index 4
        // none.
        assertEquals("XS20260002", ((OrderFragment) tabs.get(1)).adapter.getOrders().get(0).orderid);
        assertEquals(1, ((OrderFragment) tabs.get(1)).adapter.getItemCount());
        assertEquals(1, ((OrderFragment) tabs.get(3)).adapter.getItemCount());
        assertEquals(0, ((OrderFragment) tabs.get(4)).adapter.getItemCount());
        View list = ((OrderFragment) tabs.get(0)).mRecyclerView; // the list reaches the window's foot
        // BackendRule.top gives the list's top; adding its height gives its bottom, which is
        // expected at 1520.
        assertEquals(1520, BackendRule.top(list) + list.getHeight());
    }

    @Test
    public void anUnpaidOrderIsShownAndCancelled() throws Exception {
        // The extras name the order, its state, its seller and its source.
        Intent intent = new Intent(MaisidiApplication.getInstance(), OrderDetailActivity.class)
                .putExtra("orderid", "XS20260003").putExtra("state", "9").putExtra("seller", "1001").putExtra("ordersource", "erdj");
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        final TextView orderNo = activity.findViewById(R.id.order_no);
        // The detail loads asynchronously, so its order number is awaited before anything else is
        // read.
        await(() -> "XS20260003".equals(orderNo.getText().toString()));
        assertEquals("XS20260003", orderNo.getText().toString());
        OrderDetailFragment detail = (OrderDetailFragment) activity.getSupportFragmentManager().findFragmentByTag(OrderDetailFragment.class.getName());
        // two phone cases in the order's one line
        assertEquals("2", detail.count.getText().toString());
        assertEquals("一号门店", ((TextView) activity.findViewById(R.id.store_name)).getText().toString());
        // An unpaid order shows the pay_layout with its buttons.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pay_layout).getVisibility());

        View cancel = activity.findViewById(R.id.cancel); // 取消, beside 确认支付 (it had no width)
        BackendRule.top(cancel);
        BackendRule.fingerTap(cancel);
        ConfirmDialog dialog = (ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.class.getName());
        // Confirming cancels the order and finishes the activity; the stored state then reads 4.
        dialog.getView().findViewById(R.id.confirm).performClick();
        await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("4", backend.server.data().find("cashier_orders", "orderid", "XS20260003").get("state").getAsString());
    }
}
