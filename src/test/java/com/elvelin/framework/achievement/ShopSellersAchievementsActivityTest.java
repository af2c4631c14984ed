package com.elvelin.framework.achievement;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.elvelin.framework.achievement.entity.ShopsInfo;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.util.AppUtil;
import backend.BackendRule;

/**
 * A shop keeper's staff achievements (MainFragmentV3's 店员 option): the staff of the current
 * shop become tabs, and tapping one shows that member's task achievements.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ShopSellersAchievementsActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
    }

    @Test
    public void staffBecomeTabsAndATappedOneShowsTheirAchievements() throws Exception {
        ShopsInfo shops = new ShopsInfo();
        shops.currentShop = new ShopsInfo.ShopInfo("S001", "一号门店");
        shops.shops = Arrays.asList(new ShopsInfo.ShopInfo("S002", "二号门店"), shops.currentShop);
        Intent intent = new Intent(MaisidiApplication.getInstance(), ShopSellersAchievementsActivity.class).putExtra("data", shops);
        final ShopSellersAchievementsActivity activity = Robolectric.buildActivity(ShopSellersAchievementsActivity.class, intent).setup().get();

        // the staff become tabs and the first member's achievements are loaded
        await(() -> activity.data.selectedTab != null);
        assertEquals("一号门店", ((TextView) activity.findViewById(R.id.shop)).getText().toString());
        assertEquals(3, activity.tabsAdapter.getItemCount());
        activity.tabs.measure(0, 0);
        activity.tabs.layout(0, 0, 1000, 100);
        // the first member (the keeper) has no task achievements
        assertEquals("1001", activity.data.selectedTab.id);
        assertEquals(0, activity.adapter.getItemCount());

        TextView second = activity.tabs.getChildAt(1).findViewById(R.id.tv);
        assertEquals("张店员", second.getText().toString());
        activity.tabs.getChildAt(1).performClick();
        await(() -> activity.adapter.getItemCount() == 2);
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals("手机销量", activity.adapter.getItem(0).taskname);
    }
}
