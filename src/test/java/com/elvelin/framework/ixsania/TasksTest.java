/*
 * Drives the task tab under different roles. SignedIn.as signs a seller in and SignedIn.withRole
 * gives him a menu, both before the tab activity is built. The promoter tests read the tasks
 * straight from the RecyclerView's IxsaNiaAdapter2 and switch between the hottest and newest tabs,
 * once switching back before the newest reply has come. Other tests edit rows of the seeded tables
 * before signing in, so the change is in place when the screens load. The last test walks from the
 * my tab through the role switch panel to the clerk's achievements, staff and rank screens, each
 * built from the intent the previous click recorded.
 */
package com.elvelin.framework.ixsania;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.achievement.AchievementMutiFragment;
import com.elvelin.framework.achievement.RankActivity;
import com.elvelin.framework.achievement.ShopSellersAchievementsActivity;
import com.elvelin.framework.activity.MainFragmentV3;
import com.elvelin.framework.activity.MyFragment;
import com.elvelin.framework.activity.SwitchInterfaceActivity;
import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.myself.change_role.ChangeRoleDialog;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ixsania.adapter.IxsaNiaAdapter2;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * The 任务 tab of a promoter, whose task list is sorted by its tabs, that of an admin, which
 * shows his whole shop's achievements, and the one 钱店长's
 * 店员 role reaches (店员我的 → 切换面板), which draws his achievements and whose 店员 lists his shop's staff.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class TasksTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Reads a title from the adapter's own task list by position, so the order checked is the
     * adapter's, whatever is laid out on screen.
     */
    private static String title(IxsaNiaAdapter2 tasks, int i) {
        return tasks.getTasks().get(i).title;
    }

    @Test
    public void thePromotersTaskTabListsTheTasksHottestOrNewestFirst() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        SignedIn.withRole(1001, SignedIn.menu("任务", "促销员任务"));
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        MainFragmentV3 page = SignedIn.tab(tabs, MainFragmentV3.class);
        final IxsaNiaAdapter2 tasks = (IxsaNiaAdapter2) ((RecyclerView) page.getView().findViewById(R.id.taskList)).getAdapter();
        // Three tasks on the default tab, in the order asserted below.
        await(() -> tasks.getTaskCount() == 3);
        assertEquals("门店库存上报", title(tasks, 0));
        assertEquals("门店陈列拍照", title(tasks, 1));
        assertEquals("新品海报拍照", title(tasks, 2));

        page.getView().findViewById(R.id.rbtn_new).performClick();
        // The count is already 3 before the click, so the wait also needs the first title to
        // change, or it would pass on the old list.
        await(() -> tasks.getTaskCount() == 3 && "新品海报拍照".equals(title(tasks, 0)));
        assertEquals("新品海报拍照", title(tasks, 0));
        assertEquals("门店库存上报", title(tasks, 2));
    }

    @Test
    public void theHottestTabChosenAgainWhileTheNewestLoadListsThemHottestFirst() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        SignedIn.withRole(1001, SignedIn.menu("任务", "促销员任务"));
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        MainFragmentV3 page = SignedIn.tab(tabs, MainFragmentV3.class);
        final IxsaNiaAdapter2 tasks = (IxsaNiaAdapter2) ((RecyclerView) page.getView().findViewById(R.id.taskList)).getAdapter();
        await(() -> tasks.getTaskCount() == 3);

        page.getView().findViewById(R.id.rbtn_new).performClick();
        // This second click comes before the newest reply. The wait passes only if the list ends
        // hottest first, so a late newest reply must not replace it.
        page.getView().findViewById(R.id.rbtn_hot).performClick(); // before the newest first have come
        await(() -> tasks.getTaskCount() == 3 && "门店库存上报".equals(title(tasks, 0)));
        assertEquals("门店库存上报", title(tasks, 0));
        assertEquals("新品海报拍照", title(tasks, 2));
    }

    @Test
    public void theRewardOfATaskEndingAtItsClosingMarkerShows() throws Exception {
        // Edits task 301's reward_str in the data before sign-in. The row is then expected to show
        // 5.00 in hot_ixsania and an empty hot_three.
        backend.server.data().find("seller_tasks", "taskid", "301").addProperty("reward_str", "奖励<5>");
        SignedIn.as(1001, "13800000001", "1");
        SignedIn.withRole(1001, SignedIn.menu("任务", "促销员任务"));
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        MainFragmentV3 page = SignedIn.tab(tabs, MainFragmentV3.class);
        final RecyclerView list = page.getView().findViewById(R.id.taskList);
        final IxsaNiaAdapter2 tasks = (IxsaNiaAdapter2) list.getAdapter();
        await(() -> tasks.getTaskCount() == 3);
        // Creates and binds a holder for position 0 by calling the adapter directly, so the row's
        // texts can be read without the list laying it out.
        RecyclerView.ViewHolder holder = tasks.onCreateViewHolder(list, tasks.getItemViewType(0));
        tasks.onBindViewHolder(holder, 0);
        View row = holder.itemView;
        assertEquals("5.00", ((TextView) row.findViewById(R.id.hot_ixsania)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.hot_three)).getText().toString());
    }

    @Test
    public void anAdminsTaskTabShowsTheAchievementsOfHisWholeShop() throws Exception {
        // Sets seller 1001's seller_type to 2 in the data. The sign-in on the next line passes the
        // same type.
        backend.server.data().find("sellers", "id", "1001").addProperty("seller_type", "2"); // an admin
        SignedIn.as(1001, "13800000001", "2");
        SignedIn.withRole(1001, SignedIn.menu("任务", "店长"));
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        final AchievementMutiFragment achievements = (AchievementMutiFragment) SignedIn.tab(tabs, MainFragmentV3.class).getChildFragmentManager().findFragmentById(R.id.achievement);
        await(() -> achievements.data != null && achievements.data.achievements.size() == 1);
        assertEquals("SK001", achievements.data.achievements.get(0).shopId);
        // Four achievement rows for shop SK001.
        assertEquals(4, achievements.data.achievements.get(0).achievements.size()); // his and his staff's, not his own one
    }

    @Test
    public void theClerkRoleReachedFromTheMyTabDrawsItsAchievements() throws Exception {
        SignedIn.as(1007, "13900000007", "1");
        TabActivity tabs = SignedIn.tabsAfterTransition();
        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(4); // 店员我的
        // The click records the intent that builds the switch panel. The role dialog is then found
        // under its simple class name as tag.
        SignedIn.tab(tabs, MyFragment.class).getView().findViewById(R.id.llyt_switch_interface).performClick(); // 切换面板
        SwitchInterfaceActivity panel = Robolectric.buildActivity(SwitchInterfaceActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        ChangeRoleDialog roles = (ChangeRoleDialog) panel.getSupportFragmentManager().findFragmentByTag(ChangeRoleDialog.class.getSimpleName());
        // Called for its effect only, with its result unused, before a holder is looked up by
        // position. findViewHolderForAdapterPosition returns null for an item that is not laid
        // out.
        BackendRule.top(roles.rv);
        roles.rv.findViewHolderForAdapterPosition(1).itemView.performClick(); // 店员
        roles.getView().findViewById(R.id.confirm).performClick();
        // After confirm, the panel records an intent for the tab activity, and the clerk's tab
        // activity is built from it.
        TabActivity clerk = Robolectric.buildActivity(TabActivity.class, shadowOf(panel).getNextStartedActivity()).setup().get();
        MainFragmentV3 page = SignedIn.tab(clerk, MainFragmentV3.class);
        final AchievementMutiFragment achievements = (AchievementMutiFragment) page.getChildFragmentManager().findFragmentById(R.id.achievement);
        await(() -> achievements.data != null && achievements.data.achievements.size() == 1);
        RecyclerView rows = achievements.getView().findViewById(R.id.rv);
        BackendRule.top(rows);
        assertEquals(2, rows.getChildCount()); // 手机销量 and 配件销量, each with its ring under the month's
        // A positive height shows the ring at row 1 was measured and laid out, not just inflated.
        assertTrue(rows.getChildAt(1).findViewById(R.id.percentView).getHeight() > 0);

        // its 店员 lists 三号店's staff
        View option = page.getView().findViewById(R.id.option_text);
        BackendRule.top(option);
        BackendRule.fingerTap(option);
        final ShopSellersAchievementsActivity staff = Robolectric.buildActivity(ShopSellersAchievementsActivity.class, shadowOf(clerk).getNextStartedActivity()).setup().get();
        // Two staff tabs. Index 1 is read below.
        await(() -> staff.tabsAdapter.getItemCount() == 2);
        BackendRule.top(staff.tabs);
        assertEquals("周店员", ((TextView) staff.tabs.getChildAt(1).findViewById(R.id.tv)).getText().toString());

        // an achievement there opens 排行, whose rows name the shop 三号店
        await(() -> staff.adapter.getItemCount() > 0);
        BackendRule.top(staff.rv);
        // The first achievement row records the intent that builds the rank screen.
        staff.rv.getChildAt(0).performClick();
        final RankActivity rank = Robolectric.buildActivity(RankActivity.class, shadowOf(staff).getNextStartedActivity()).setup().get();
        final RecyclerView ranks = rank.findViewById(R.id.rv);
        await(() -> rank.data != null && rank.data.ranks != null && !rank.data.ranks.isEmpty());
        BackendRule.top(ranks);
        java.util.List<String> shops = new java.util.ArrayList<>();
        for (int i = 0; i < ranks.getChildCount(); i++) {
            // findViewById returns null for a row without rank_info, so such a row adds an empty
            // string instead of failing.
            TextView info = ranks.getChildAt(i).findViewById(R.id.rank_info); // none on the footer
            shops.add(info == null ? "" : info.getText().toString());
        }
        // The list's text is the failure message, so a failure shows every row's shop name.
        assertTrue(shops.toString(), shops.contains("三号店")); // 钱店长's and 周店员's rows
    }
}
