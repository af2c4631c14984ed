/*
 * Drives the share task list for seller 1001 in Robolectric. Each test builds the activity and
 * waits until the backend reply has filled the list with exactly one row. It then checks the
 * header text and the intent a row click starts, or the reward texts of that row. The seller id
 * stored in setUp is what the first test expects to find again in the userEntity extra of the
 * started intent.
 */
package com.elvelin.framework.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

import app.util.PrefsManager;
import backend.BackendRule;

/**
 * The share tasks (from the play-to-earn and square pages): the running tasks with shares left
 * come from the backend stand-in, newest first, and a task opens its share page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ShareTaskActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // Runs before each test so the activity reads seller 1001 when it builds the share intent.
        // The last assertion of the first test depends on this value.
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    @Test
    public void runningTasksShowAndATaskOpensItsSharePage() throws Exception {
        final ShareTaskActivity activity = Robolectric.buildActivity(ShareTaskActivity.class,
                new Intent(MaisidiApplication.getInstance(), ShareTaskActivity.class)).setup().get();
        final ListView list = activity.findViewById(R.id.share_list);
        // The list is filled from an asynchronous backend reply, so the count is polled instead of
        // being read right after setup().
        await(() -> list.getAdapter().getCount() == 1);
        // The ended task and the one with no shares left are not offered.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("分享任务链接给好友，好友打开后即可获得奖励，每个任务名额有限。",
                ((TextView) activity.findViewById(R.id.share_desc_tv)).getText().toString());

        // performItemClick needs a row view. getView(0, null, list) builds one straight from the
        // adapter, with no layout pass of the ListView.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareH5Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("年终大促分享", opened.getStringExtra("title"));
        assertEquals(11, opened.getIntExtra("share_id", 0));
        // The link is made from the running server's base address plus task id 11, so it is
        // compared against baseAddress() rather than against a fixed host.
        assertEquals(backend.server.baseAddress() + "/share/11", opened.getStringExtra("link_url"));
        assertEquals(1001, ((UserEntity) opened.getSerializableExtra("userEntity")).seller_id);
    }

    @Test
    public void aRedPacketTaskForAFriendsFirstOpenShowsBothRewards() throws Exception {
        final ShareTaskActivity activity = Robolectric.buildActivity(ShareTaskActivity.class,
                new Intent(MaisidiApplication.getInstance(), ShareTaskActivity.class)).setup().get();
        final ListView list = activity.findViewById(R.id.share_list);
        await(() -> list.getAdapter().getCount() == 1);
        // 年终大促分享: red packets (amount type 1), paid when a friend first opens it (reward type 1)
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("分享奖励100.0元红包", ((TextView) row.findViewById(R.id.share_desc)).getText().toString());
        assertEquals("(好友首次打开奖你0.5元红包)", ((TextView) row.findViewById(R.id.award_share_me)).getText().toString());
    }
}
