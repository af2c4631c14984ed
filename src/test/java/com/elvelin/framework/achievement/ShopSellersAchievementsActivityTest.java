package com.elvelin.framework.achievement;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.activity.MainFragmentV3;
import com.elvelin.framework.activity.TabActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.util.SignedIn;
import backend.BackendRule;

/**
 * A shop keeper's staff achievements (the 任务 tab's 店员 option): the staff of the current
 * shop become tabs, and tapping one shows that member's task achievements.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ShopSellersAchievementsActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void staffBecomeTabsAndATappedOneShowsTheirAchievements() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        SignedIn.withRole(1001, SignedIn.menu("任务", "店长"));
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).create();
        // The seller's shops arrive before the 任务 page is laid out: once laid out, its busy
        // header would animate, and under the paused clock a header animation never ends.
        await(() -> MaisidiApplication.getInstance().getGlobalData().getSaleShops().getValue() != null);
        TabActivity tabs = controller.start().postCreate(null).resume().visible().get();
        final TextView option = SignedIn.tab(tabs, MainFragmentV3.class).getView().findViewById(R.id.option_text);
        // the keeper's own achievements in the current shop bring the 店员 option
        await(() -> option.getVisibility() == View.VISIBLE);
        assertEquals("店员", option.getText().toString());
        option.performClick();
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        final ShopSellersAchievementsActivity activity = Robolectric.buildActivity(ShopSellersAchievementsActivity.class, intent).setup().get();

        // the staff become tabs and the first member's achievements are loaded
        await(() -> activity.data.selectedTab != null && activity.adapter.getItemCount() == 1);
        assertEquals("一号门店", ((TextView) activity.findViewById(R.id.shop)).getText().toString());
        assertEquals(3, activity.tabsAdapter.getItemCount());
        activity.tabs.measure(0, 0);
        activity.tabs.layout(0, 0, 1000, 100);
        // the first member is the keeper
        assertEquals("1001", activity.data.selectedTab.id);
        assertEquals("配件销量", activity.adapter.getItem(0).taskname);

        TextView second = activity.tabs.getChildAt(1).findViewById(R.id.tv);
        assertEquals("张店员", second.getText().toString());
        activity.tabs.getChildAt(1).performClick();
        await(() -> activity.adapter.getItemCount() == 2);
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals("手机销量", activity.adapter.getItem(0).taskname);
    }
}
