/*
 * Robolectric tests for the bounty task screens, run against the BackendRule server. setUp saves
 * seller 1001's profile and loads the UserEntity, and open() puts that entity into every intent it
 * builds. The first test signs in, opens the bounty tab and switches the discovery page to its
 * groups pane. It checks that the ended fourth group only shows a toast and that the first group
 * opens the novice task screen. The other tests open the novice and share screens directly: one
 * collects a finished reward and checks the server's wealth_progress row, and the other reads a
 * share task's progress.
 */
package com.elvelin.framework.bounty.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elvelin.framework.activity.BountypageFragment;
import com.elvelin.framework.activity.DiscoveryFragment;
import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.bounty.adapter.BountyShareAdapter;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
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
import app.util.SignedIn;
import app.util.UserEntityStore;
import backend.BackendRule;

/**
 * The task groups of the bounty page (BountypageFragment, PlayFragment): the 赚钱 side of the 赏金报价
 * tab lists the groups, the novice tasks, where a finished task's reward is collected with a tap,
 * and the share tasks with the seller's progress.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class BountyTaskGroupsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Loaded in setUp, after the profile is saved, and handed to each screen by open().
     */
    private UserEntity user;

    @Before
    public void setUp() {
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
        user = UserEntityStore.loadUserEntity();
    }

    /**
     * The same id goes under both Bountyid and Bountytype_id, and the group name under
     * Ixsania_name, so one helper serves both task screens.
     */
    private Intent open(Class<?> screen, String id, String name) {
        return new Intent(MaisidiApplication.getInstance(), screen).putExtra("UserEntity", user)
                .putExtra("Bountyid", id).putExtra("Bountytype_id", id).putExtra("Ixsania_name", name);
    }

    @Test
    public void theMakeMoneySideListsTheGroupsAndOpensTheNoviceTasks() throws Exception {
        SignedIn.as(1001, "13800000001", "0");
        TabActivity tabs = SignedIn.tabs(1001, "赏金报价");
        DiscoveryFragment page = SignedIn.tab(tabs, DiscoveryFragment.class);
        // The groups pane is a child fragment of the discovery page, so it is found through the
        // page's child fragment manager rather than the activity's.
        final BountypageFragment groups = (BountypageFragment) page.getChildFragmentManager().findFragmentById(R.id.discovery_right);
        page.getView().findViewById(R.id.right).performClick();
        // The groups load only after the right side is selected, so the test waits until all four
        // are in the adapter.
        await(() -> groups.adapter.getCount() == 4);
        assertEquals("新手任务", groups.adapter.getList().get(0).task_name);

        // A null view is enough because only the position matters. Position 3 is the ended friends
        // group, which shows a toast instead of opening a screen, and idling the main looper makes
        // that toast visible.
        groups.listView.performItemClick(null, 3, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("好友计划已结束", ShadowToast.getTextOfLatestToast());
        groups.listView.performItemClick(null, 0, 0);
        // The novice screen is started from the tab activity, so its intent is recorded on tabs
        // rather than on the fragment.
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(BountyNoviceTaskActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("Bountyid"));
    }

    @Test
    public void aFinishedNoviceTaskIsCollected() throws Exception {
        final BountyNoviceTaskActivity activity = Robolectric.buildActivity(BountyNoviceTaskActivity.class,
                open(BountyNoviceTaskActivity.class, "2", "新手任务")).setup().get();
        await(() -> activity.adapter.getCount() == 3);
        assertEquals(3, activity.adapter.getCount());
        assertEquals("完善个人资料", activity.adapter.getList().get(0).name);
        assertEquals("1", activity.adapter.getList().get(0).is_finished);
        assertEquals("0", activity.adapter.getList().get(0).is_closed);

        // The first task is finished but not yet closed, so tapping it collects the reward. The
        // flag flips only after the backend answers, hence the await before reading the server's
        // wealth_progress row for task 21.
        activity.listView.performItemClick(null, 0, 0);
        await(() -> "1".equals(activity.adapter.getList().get(0).is_closed));
        assertEquals("1", activity.adapter.getList().get(0).is_closed);
        assertEquals("1", backend.server.data().find("wealth_progress", "n_task_id", "21").get("is_closed").getAsString());
    }

    @Test
    public void shareTasksShowTheSellersProgress() throws Exception {
        final BountyShareActivity activity = Robolectric.buildActivity(BountyShareActivity.class,
                open(BountyShareActivity.class, "4", "分享任务")).setup().get();
        final BountyShareAdapter adapter = (BountyShareAdapter) activity.listView.getAdapter();
        await(() -> adapter.getCount() == 2);
        assertEquals(2, adapter.getCount());
        assertEquals("分享商品", adapter.getList().get(0).name);
        // Two shares are counted while is_finished stays "0", so the progress is shown without the
        // task counting as done.
        assertEquals("2", adapter.getList().get(0).finished_count);
        assertEquals("0", adapter.getList().get(0).is_finished);
    }
}
