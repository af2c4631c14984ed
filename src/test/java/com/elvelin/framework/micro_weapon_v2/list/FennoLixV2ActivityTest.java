/*
 * Builds FennoLixV2Activity with seller 1001 saved and a shop with shopkeeperid S001 set on the
 * application's global data. It then checks the material listed under the first tab and under the
 * second. The list is read through the inner MircoWeaponV2Adapter, whose items carry each piece's
 * id, title and share count.
 */
package com.elvelin.framework.micro_weapon_v2.list;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;

import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.selberix.asdsellerapk.MaisidiApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.AppUtil;
import backend.BackendRule;

/**
 * 微武器 (CashierFragment): the marketing material of the current shop by tab, with how often each
 * piece was shared; another tab shows its own material.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class FennoLixV2ActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
        ShopsEntity shop = new ShopsEntity();
        shop.shopkeeperid = "S001";
        // The shop is set on the global data before the activity is built, so it is already in
        // place when the activity loads.
        MaisidiApplication.getInstance().getGlobalData().getShop().setValue(shop);
    }

    @Test
    public void materialIsListedPerTab() throws Exception {
        final FennoLixV2Activity activity = Robolectric.buildActivity(FennoLixV2Activity.class).setup().get();
        final MircoWeaponV2Adapter list = activity.adapter.getInnerAdapter();
        await(() -> list.getItemCount() == 2);
        assertEquals(2, list.getItemCount());
        assertEquals("W1", list.items.get(0).id);
        // 王店长 3 times, 张店员 once
        assertEquals(4, list.items.get(0).sharelogCount);

        // The tab strip is measured and laid out by hand so its tab children exist and can be
        // clicked. Clicking the second tab reloads the list, and the test awaits the single item
        // that tab holds.
        activity.tabs.measure(0, 0);
        activity.tabs.layout(0, 0, 1000, 100);
        activity.tabs.getChildAt(1).performClick(); // 名片
        await(() -> list.getItemCount() == 1);
        assertEquals(1, list.getItemCount());
        assertEquals("一号门店名片", list.items.get(0).title);
    }
}
