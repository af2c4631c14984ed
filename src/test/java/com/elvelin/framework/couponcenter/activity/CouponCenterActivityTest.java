/*
 * Opens CouponCenterActivity with user info saved as the login screen saves it, and reads its tabs
 * and list against the BackendRule server. The tabs arrive asynchronously, then the catalog's
 * coupons fill the ListView, and clicking the first coupon's clickable area takes it. The server's
 * coupon_taken and my_coupons tables must each gain exactly one row, and the coupon's state must
 * move from 1 to 2.
 */
package com.elvelin.framework.couponcenter.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.elvelin.framework.couponcenter.entity.CouponCenterSubEntity;
import com.google.android.material.tabs.TabLayout;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.AppUtil;
import backend.BackendRule;

/** The coupon centre: one tab per catalog, the catalog's coupons, and a coupon taken once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class CouponCenterActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // as the login screen saves it
        AppUtil.saveUserInfo("1001", "13800000001", "0", "e10adc3949ba59abbe56e057f20f883e", "1001", "0", "", "1");
    }

    /**
     * Reads the entity behind position i from the ListView's adapter, not from its row view.
     */
    private static CouponCenterSubEntity coupon(ListView list, int i) {
        return (CouponCenterSubEntity) list.getAdapter().getItem(i);
    }

    @Test
    public void catalogCouponsAreListedAndOneIsTaken() throws Exception {
        final CouponCenterActivity activity = Robolectric.buildActivity(CouponCenterActivity.class).setup().get();
        final TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Three tabs, the second being the 家电 catalog.
        await(() -> tabs.getTabCount() == 3);
        assertEquals("家电", tabs.getTabAt(1).getText().toString());
        final ListView list = activity.findViewById(R.id.listView);
        // Waits until the adapter holds more than two coupons.
        await(() -> list != null && list.getAdapter() != null && list.getAdapter().getCount() > 2);
        assertEquals("全场通用券", coupon(list, 0).name);
        // State 1 is the coupon's state before it is taken.
        assertEquals(1, coupon(list, 0).state);

        list.measure(0, 0);
        // A ListView has no child views until it is laid out; the tall height leaves room for the
        // first rows.
        list.layout(0, 0, 480, 3000);
        list.getChildAt(0).findViewById(R.id.relat_click).performClick();
        // The state changes only after the server answers; it then reads 2.
        await(() -> coupon(list, 0).state != 1);
        // Exactly one row each: the coupon is taken once and kept under its promo code.
        assertEquals(1, backend.server.data().findAll("coupon_taken", "content_Id", "101").size());
        assertEquals(1, backend.server.data().findAll("my_coupons", "promo_code", "LQ101").size()); // one of his coupons now
        assertEquals(2, coupon(list, 0).state);
    }
}
