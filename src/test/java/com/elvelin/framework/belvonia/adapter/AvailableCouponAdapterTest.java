/*
 * Builds the usable coupons adapter with the string "2" as its chosen coupon, fills it with
 * coupons 2 and 3, and checks which drawable each row's right part was created from.
 */
package com.elvelin.framework.belvonia.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.elvelin.framework.belvonia.ui.v2.entity.CouponEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The usable coupons list: with one coupon chosen, that row is drawn red and the others gray. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class AvailableCouponAdapterTest {

    /**
     * Rows differ only in Id and the promo code built from it; the amount is 5 for both.
     */
    private static CouponEntity coupon(long id) {
        CouponEntity c = new CouponEntity();
        c.Id = id;
        c.amount = 5;
        c.promo_code = "P" + id;
        return c;
    }

    @Test
    public void theChosenCouponIsRedAndTheOthersGray() {
        Context context = RuntimeEnvironment.getApplication();
        // The string "2" matches coupon(2)'s Id, which the first row holds.
        AvailableCouponAdapter adapter = new AvailableCouponAdapter(context, "2");
        adapter.getList().add(coupon(2));
        adapter.getList().add(coupon(3));
        FrameLayout parent = new FrameLayout(context);

        // With no convertView to reuse, each call returns its own row view; parent only serves as
        // the container argument.
        View chosen = adapter.getView(0, null, parent);
        View other = adapter.getView(1, null, parent);
        // The Robolectric shadow's getCreatedFromResId gives the resource the background was
        // loaded from, so the test checks which drawable was set, not its pixels.
        assertEquals(R.drawable.pic_coupon_normal_red, shadowOf(chosen.findViewById(R.id.layout_right).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.pic_coupon_pressed_gray, shadowOf(other.findViewById(R.id.layout_right).getBackground()).getCreatedFromResId());
    }
}
