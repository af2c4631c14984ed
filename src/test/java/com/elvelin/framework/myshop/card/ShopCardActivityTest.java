package com.elvelin.framework.myshop.card;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.util.AppUtil;
import backend.BackendRule;

/**
 * 门店名片 (CashierFragment): the current shop's card with its services and mini program code,
 * saved as a picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ShopCardActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
        ShopsEntity shop = new ShopsEntity();
        shop.shopkeeperid = "SK001";
        shop.shopm_name = "一号门店";
        MaisidiApplication.getInstance().getGlobalData().getShop().setValue(shop);
    }

    @Test
    public void theCurrentShopsCardIsShown() throws Exception {
        final ShopCardActivity activity = Robolectric.buildActivity(ShopCardActivity.class).setup().get();
        await(() -> activity.data != null && activity.data.name != null && activity.data.code != null);
        assertEquals("一号门店", activity.name.getText().toString());
        assertEquals("020-88886666", activity.tel.getText().toString());
        assertEquals("广东省广州市天河区体育西路1号", activity.addr.getText().toString());
        assertEquals(3, activity.services.getAdapter().getCount());
        assertTrue(activity.data.code.endsWith("/SK001-1001.png"));

        // the card, the scroll view's content, is saved as a picture
        activity.findViewById(R.id.save).performClick();
        await(() -> "已保存".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }
}
