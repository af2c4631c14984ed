/*
 * Builds CustomerDetailActivity for customer 9001 with seller 1001 set in PrefsManager and waits
 * until the header, browse records and orders have all arrived. It then checks the header views,
 * switches the shared RecyclerView between the two tabs' adapters, and taps the follow control.
 * The follow step is checked both in the activity's data and in the server's crm_customers row, so
 * it proves the request was sent and answered.
 */
package com.elvelin.framework.customer.detail;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.PrefsManager;
import backend.BackendRule;

/**
 * One customer: the header from the stand-in, the browse records and the orders in their tabs,
 * and the follow switch, which the stand-in records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class CustomerDetailActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    @Test
    public void customerIsShownWithRecordsAndOrdersAndCanBeFollowed() throws Exception {
        // The customer id travels as a String extra named customerId, the same key and type
        // ContactsActivityTest expects on the intent from the contacts list.
        Intent intent = new Intent(MaisidiApplication.getInstance(), CustomerDetailActivity.class).putExtra("customerId", "9001");
        final CustomerDetailActivity activity = Robolectric.buildActivity(CustomerDetailActivity.class, intent).setup().get();
        // Each of the four fields is awaited, so the assertions below never run against a partly
        // filled data object.
        await(() -> activity.data != null && activity.data.name != null && activity.data.customerOrders != null
                && activity.data.customerBrowseRecords != null);
        assertEquals("张三丰", activity.name.getText().toString());
        assertEquals("昵称：张三", activity.nick_name.getText().toString());
        assertEquals("积分：120", activity.score.getText().toString());
        assertEquals("老客户", activity.remark.getText().toString());
        assertEquals("13800000001", ((TextView) activity.phone_container.getChildAt(0)).getText().toString());
        assertEquals("高端", ((TextView) activity.label_container.getChildAt(0).findViewById(R.id.tv)).getText().toString());
        assertEquals(View.GONE, activity.set.getVisibility());

        // Browse records is the tab shown first; both tabs share one RecyclerView and swap
        // adapters on it.
        assertSame(activity.browseRecordsLoadMoreAdapter, activity.rv.getAdapter());
        // The load-more adapter wraps another wrapper, so two getInnerAdapter calls are needed to
        // reach the one holding the five records.
        assertEquals(5, activity.browseRecordsLoadMoreAdapter.getInnerAdapter().getInnerAdapter().getItems().size());
        activity.tab_order.performClick();
        assertSame(activity.customerOrderLoadMoreAdapter, activity.rv.getAdapter());
        assertEquals(2, activity.customerOrderLoadMoreAdapter.getInnerAdapter().getInnerAdapter().getItemCount());

        shadowOf(Looper.getMainLooper()).idle(); // butterknife takes one click a frame
        activity.findViewById(R.id.concern).performClick();
        await(() -> activity.data.concern);
        assertTrue(activity.data.concern);
        // The follow flag is stored as the string "1" in the server row, read through the
        // BackendRule's data view.
        assertEquals("1", backend.server.data().find("crm_customers", "customerid", "9001").get("is_follow").getAsString());
        assertEquals("关注", activity.concernTv.getText().toString());
    }
}
