package com.elvelin.framework.mycoupon.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.myself.wallet.activity.MySelfWalletActivity;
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

/** "我的优惠券", opened from the wallet: the first tab lists the seller's usable coupons with their codes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MyCouPonActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void usableCouponsAreListed() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        MySelfWalletActivity wallet = Robolectric.buildActivity(MySelfWalletActivity.class).setup().get();
        wallet.findViewById(R.id.llyt_coupon).performClick();
        MyCouPonActivity activity = Robolectric.buildActivity(MyCouPonActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        MyCouPonUsableActivity usable = (MyCouPonUsableActivity) activity.getSupportFragmentManager().getFragments().get(0);
        final ListView list = usable.getView().findViewById(R.id.myfriend_listView);
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 4);
        assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("优惠码：YH301", ((TextView) row.findViewById(R.id.promo_code)).getText().toString());
    }
}
