package com.elvelin.framework.bounty.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.elvelin.framework.bounty.adapter.BountyShareAdapter;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.AppUtil;
import app.util.UserEntityStore;
import backend.BackendRule;

/**
 * The task groups of the bounty page (BountypageFragment, PlayFragment): the novice tasks, where a
 * finished task's reward is collected with a tap, and the share tasks with the seller's progress.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class BountyTaskGroupsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private UserEntity user;

    @Before
    public void setUp() {
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
        user = UserEntityStore.loadUserEntity();
    }

    private Intent open(Class<?> screen, String id, String name) {
        return new Intent(MaisidiApplication.getInstance(), screen).putExtra("UserEntity", user)
                .putExtra("Bountyid", id).putExtra("Bountytype_id", id).putExtra("Ixsania_name", name);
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
        assertEquals("2", adapter.getList().get(0).finished_count);
        assertEquals("0", adapter.getList().get(0).is_finished);
    }
}
