package com.elvelin.framework.mycoupon.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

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
import app.util.UserEntityStore;
import backend.BackendRule;

/** "我的优惠券", opened from the wallet: the first tab lists the seller's usable coupons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MyCouPonActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    @Test
    public void usableCouponsAreListed() throws Exception {
        Intent intent = new Intent(MaisidiApplication.getInstance(), MyCouPonActivity.class)
                .putExtra("UserEntity", UserEntityStore.loadUserEntity());
        MyCouPonActivity activity = Robolectric.buildActivity(MyCouPonActivity.class, intent).setup().get();
        MyCouPonUsableActivity usable = (MyCouPonUsableActivity) activity.getSupportFragmentManager().getFragments().get(0);
        final ListView list = usable.getView().findViewById(R.id.myfriend_listView);
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
