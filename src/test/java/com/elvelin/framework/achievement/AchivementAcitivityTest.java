/*
 * setUp saves seller 1001's login and puts shop SK001 into GlobalData. Each test opens the screen
 * with a ShopSellerInfo for staff 2001 of that shop, waits until the fragment holds one month of
 * achievements, and then lays out the window so that the rows exist. The second test first
 * rewrites that staff member's records in the test backend, so the screen loads the changed
 * values.
 */
package com.elvelin.framework.achievement;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elvelin.framework.achievement.entity.ShopSellerInfo;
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

import app.util.AppUtil;
import backend.BackendRule;

/** One staff member's task achievements, as a ranking row opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class AchivementAcitivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "2", "", "1");
        // the current shop, as the start chain selects it
        ShopsEntity shop = new ShopsEntity();
        shop.shopkeeperid = "SK001";
        // Both shop fields are SK001, the same shop id the ShopSellerInfo extra carries.
        shop.organ = "SK001";
        MaisidiApplication.getInstance().getGlobalData().getShop().setValue(shop);
    }

    @Test
    public void aStaffMembersAchievementsAreShown() throws Exception {
        Intent intent = new Intent(MaisidiApplication.getInstance(), AchivementAcitivity.class)
                .putExtra("data", new ShopSellerInfo("2001", "张店员", "1", "SK001", "一号门店"));
        final AchivementAcitivity activity = Robolectric.buildActivity(AchivementAcitivity.class, intent).setup().get();
        // The title is the staff name from the extra followed by a fixed suffix.
        assertEquals("张店员的个人达成", activity.title.getText().toString());
        // The fragment is looked up by its simple class name, the tag this check expects it to be
        // added under.
        final AchievementMutiFragment fragment = (AchievementMutiFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AchievementMutiFragment.class.getSimpleName());
        // The data arrives asynchronously, so every level is null-checked until exactly one month
        // group has arrived.
        await(() -> fragment.data != null && fragment.data.achievements != null && fragment.data.achievements.size() == 1);
        assertEquals(1, fragment.pagerAdapter.getCount());
        assertEquals(2, fragment.data.achievements.get(0).achievements.size());
        assertEquals("手机销量", fragment.data.achievements.get(0).achievements.get(0).taskname);
        // both show under the month's bar, each with its ring (the bar took the page, the list got 0 px)
        androidx.recyclerview.widget.RecyclerView rows = activity.findViewById(R.id.rv);
        // Measuring and laying out the root gives the RecyclerView a size, so it creates its row
        // views. Only after that is the child count meaningful.
        BackendRule.top(rows);
        assertEquals(2, rows.getChildCount());
        // A ring height above 0 shows that the second row was given real space, not squeezed to
        // nothing.
        assertTrue(rows.getChildAt(1).findViewById(R.id.percentView).getHeight() > 0);
    }

    @Test
    public void aTargetOfTwoDecimalZeroShowsAsNotIssued() throws Exception {
        // a target not issued, written with two decimals
        for (com.google.gson.JsonElement e : backend.server.data().findAll("achievements", "seller", "2001")) {
            // Every achievement record of staff 2001 gets sale_t "0.00" before the screen asks, so
            // the reply carries the two-decimal zero.
            e.getAsJsonObject().addProperty("sale_t", "0.00");
        }
        Intent intent = new Intent(MaisidiApplication.getInstance(), AchivementAcitivity.class)
                .putExtra("data", new ShopSellerInfo("2001", "张店员", "1", "SK001", "一号门店"));
        final AchivementAcitivity activity = Robolectric.buildActivity(AchivementAcitivity.class, intent).setup().get();
        final AchievementMutiFragment fragment = (AchievementMutiFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AchievementMutiFragment.class.getSimpleName());
        await(() -> fragment.data != null && fragment.data.achievements != null && fragment.data.achievements.size() == 1);
        androidx.recyclerview.widget.RecyclerView rows = activity.findViewById(R.id.rv);
        BackendRule.top(rows);
        assertEquals(2, rows.getChildCount());
        String target = ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.target)).getText().toString();
        // The text itself is the failure message, so a mismatch shows what was displayed. Only the
        // label at the start and the not-issued mark at the end are checked.
        assertTrue(target, target.startsWith("本月目标：") && target.endsWith("未下达"));
    }
}
