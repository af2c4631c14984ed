/*
 * Signs in seller 1001, opens the income-detail screen and waits until its sticky-header list
 * shows the three records from the test backend. It renders the first row through the adapter to
 * check its text and amount, then taps it. It builds the order-detail screen from the intent that
 * the tap started and checks that this screen loads the same order number and its state.
 */
package com.elvelin.framework.myself.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.SignedIn;
import backend.BackendRule;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 收益明细 (from the "my" tab): the seller's income records from the backend stand-in; an order
 * commission opens its shop order's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MySelfDetailActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void incomeRecordsAreListedAndAnOrderCommissionOpensItsOrder() throws Exception {
        // SignedIn.as runs before any activity is built, so both screens start with seller 1001
        // signed in.
        SignedIn.as(1001, "13800000001", "1");
        UserEntity user = new UserEntity();
        user.seller_id = 1001;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySelfDetailActivity.class).putExtra("UserEntity", user);
        final MySelfDetailActivity activity = Robolectric.buildActivity(MySelfDetailActivity.class, intent).setup().get();
        final StickyListHeadersListView list = activity.findViewById(R.id.list);
        // Waits for both a non-null adapter and all three rows, because the adapter can exist
        // before the records arrive.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        assertEquals(3, list.getAdapter().getCount());
        // A null convertView makes getView inflate a fresh row. The wrapped ListView inside
        // StickyListHeadersListView is passed as the parent because it is the view that holds the
        // rows.
        View first = list.getAdapter().getView(0, null, list.getWrappedList());
        assertEquals("订单佣金订单 M20261201001 佣金", ((TextView) first.findViewById(R.id.cashreord_account)).getText().toString());
        assertEquals("￥12.50", ((TextView) first.findViewById(R.id.cashreord_amount)).getText().toString());
        // The click goes to the wrapped ListView, whose item listener receives it; position 0 is
        // the order commission row checked above.
        list.getWrappedList().performItemClick(null, 0, 0);
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals("M20261201001", order.getStringExtra("order_no"));
        OrderManagerDetailActivity detail = Robolectric.buildActivity(OrderManagerDetailActivity.class, order).setup().get();
        final TextView state = detail.findViewById(R.id.order_detail_state);
        // The state text stays empty until the order detail arrives from the backend, so a
        // non-zero length marks the load as done.
        await(() -> state.length() > 0);
        assertEquals("已完成", state.getText().toString());
        assertEquals("M20261201001", ((TextView) detail.findViewById(R.id.order_detail_order_no)).getText().toString());
    }
}
