package com.elvelin.framework.myself.custom.order.list;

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

import app.util.PrefsManager;
import backend.BackendRule;

/** Pay-off orders ("my" page): the seller's orders from the stand-in, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class PayOffOrderListActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    @Test
    public void ordersAreListed() throws Exception {
        PayOffOrderListActivity activity = Robolectric.buildActivity(PayOffOrderListActivity.class).setup().get();
        final PayoffOrderListFragment list = (PayoffOrderListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PayoffOrderListFragment.class.getName());
        await(() -> list.currentPage == 1);
        assertEquals(1, list.currentPage);
        assertEquals(2, list.adapter.data.size());
        assertEquals("P20260001", list.adapter.data.get(0).order_no);
        assertEquals("待支付", list.adapter.data.get(0).getStatusDesc());
        assertEquals("已完成", list.adapter.data.get(1).getStatusDesc());
    }
}
