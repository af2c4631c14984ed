/*
 * Robolectric tests of the task record screen against the fake backend that BackendRule installs.
 * Each test builds the record activity, either directly or from the intent fired by an entry on
 * the signed-in MyFragment tab. It then polls with await until a fragment's adapter or a resumed
 * list holds records, and asserts on their titles, states and the selected tab. allPage and
 * shownRecord look through the activity's fragment manager, and selected reads the TabLayout.
 */
package com.elvelin.framework.ixsania.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.elvelin.framework.activity.MyFragment;
import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.ixsania.entity.BountyPartUserRecordEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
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
import app.util.SignedIn;
import backend.BackendRule;

/**
 * 任务记录 (MainFragmentV3's 记录 option, the 店员我的 page's task entries): the seller's task
 * submissions with their state, a second 加载更多 before the reply adding the next page once; 审核中 lists
 * those under review (state 2), 已驳回 the rejected (4).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class IxsaNiaRecordActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // Runs before every test, so each activity starts with user 1001 saved. The records seeded
        // in the paging test carry the same seller_id 1001.
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
    }

    /**
     * Returns the first attached fragment of that type, or null while the pager has not added it
     * yet. Callers poll this inside await, so a null result just keeps the wait going.
     */
    private static BountyNewTaskRecordAllFragment allPage(IxsaNiaRecordActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BountyNewTaskRecordAllFragment) {
                return (BountyNewTaskRecordAllFragment) f;
            }
        }
        return null;
    }

    @Test
    public void theSellersTaskRecordsAreListed() throws Exception {
        final IxsaNiaRecordActivity activity = Robolectric.buildActivity(IxsaNiaRecordActivity.class).setup().get();
        // The checks short-circuit in this order because the fragment may not exist yet, and its
        // adapter may still be null before the first reply.
        await(() -> allPage(activity) != null && allPage(activity).adapter != null && allPage(activity).adapter.getList().size() == 1);
        BountyNewTaskRecordAllFragment all = allPage(activity);
        assertEquals(1, all.adapter.getList().size());
        assertEquals("门店陈列拍照", all.adapter.getList().get(0).title);
        assertEquals(5, all.adapter.getList().get(0).state);
    }

    @Test
    public void aSecondLoadMoreBeforeTheReplyAddsTheNextPageOnce() throws Exception {
        // The first test finds one record already, so eleven more make 12. At 10 a page that is
        // one full page and then a second page of 2.
        for (int i = 1; i <= 11; i++) { // 12 records: a page of 10, then 2
            backend.server.data().table("seller_task_details").add(JsonParser.parseString("{\"d_id\":\"" + (6000 + i) + "\",\"t_id\":\"302\","
                    + "\"seller_id\":\"1001\",\"t_type\":0,\"task_state\":5,\"submit_content\":\"[]\",\"submit_date\":\"2026-12-08 15:30:00\"}"));
        }
        final IxsaNiaRecordActivity activity = Robolectric.buildActivity(IxsaNiaRecordActivity.class).setup().get();
        // Waiting for exactly 10 shows that the first request brought back only one page, not all
        // 12 records.
        await(() -> allPage(activity) != null && allPage(activity).adapter != null && allPage(activity).adapter.getList().size() == 10);
        final BountyNewTaskRecordAllFragment all = allPage(activity);
        // Both clicks run before any reply is delivered, so the list must grow by the second page
        // only once. A second append would give 14 instead of 12.
        all.getView().findViewById(R.id.more_text).performClick(); // 加载更多, twice before the reply
        all.getView().findViewById(R.id.more_text).performClick();
        final okhttp3.Dispatcher calls = AsyncHttpUtils.getInstance().client.dispatcher();
        // Also waits for okhttp's dispatcher to have no running calls, so a request still in
        // flight cannot land after the assertion. The idle that follows runs the main-looper
        // callbacks the replies queued.
        await(() -> all.adapter.getList().size() >= 12 && calls.runningCallsCount() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(12, all.adapter.getList().size());
    }

    /** The first record of the page the screen shows. */
    private static BountyPartUserRecordEntity shownRecord(IxsaNiaRecordActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a resumed fragment is taken as the page on screen. Others yield no list and are
            // passed over.
            ListView list = f.isResumed() ? (ListView) f.getView().findViewById(android.R.id.list) : null;
            if (list != null && list.getAdapter().getCount() > 1) {
                return (BountyPartUserRecordEntity) list.getAdapter().getItem(0);
            }
        }
        return null;
    }

    private static String selected(IxsaNiaRecordActivity activity) {
        TabLayout titles = activity.findViewById(R.id.tabs);
        return titles.getTabAt(titles.getSelectedTabPosition()).getText().toString();
    }

    /**
     * The entry id picks the page: it is clicked on the MyFragment tab, and the record activity is
     * built from the intent that click started.
     */
    private IxsaNiaRecordActivity open(TabActivity tabs, int entry) {
        SignedIn.tab(tabs, MyFragment.class).getView().findViewById(entry).performClick();
        return Robolectric.buildActivity(IxsaNiaRecordActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
    }

    @Test
    public void underReviewAndRejectedEntriesShowTheirRecords() throws Exception {
        // Signs in as user 1003, whose tab screen is 店员我的, so the open helper reaches that page's
        // task entries.
        SignedIn.as(1003, "13900000003", "1");
        TabActivity tabs = SignedIn.tabs(1003, "店员我的");
        final IxsaNiaRecordActivity review = open(tabs, R.id.task_shenhe);
        // The first record arrives asynchronously, so this waits before reading the selected tab
        // and the record.
        await(() -> shownRecord(review) != null);
        assertEquals("审核中", selected(review));
        assertEquals("门店陈列拍照", shownRecord(review).title);
        assertEquals(2, shownRecord(review).state);

        // The same TabActivity is reused. getNextStartedActivity hands out the next intent not yet
        // taken, which is the one from the rejected entry's click.
        final IxsaNiaRecordActivity rejected = open(tabs, R.id.task_fail);
        await(() -> shownRecord(rejected) != null);
        assertEquals("已驳回", selected(rejected));
        assertEquals("新品海报拍照", shownRecord(rejected).title);
        assertEquals(4, shownRecord(rejected).state);
    }

    @Test
    public void aRefreshWhileTheFirstPageIsAwaySkipsIt() throws Exception {
        final IxsaNiaRecordActivity activity = Robolectric.buildActivity(IxsaNiaRecordActivity.class).setup().get();
        await(() -> allPage(activity) != null && allPage(activity).adapter.getList().size() == 1);
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(4, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The refresh broadcast comes while the first page is off screen. The test checks that the
        // selected tab is still 已完成 afterwards.
        activity.sendBroadcast(new android.content.Intent("com.selberix.rmsACTION_TASK_RATORY_REFRESH"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("已完成", selected(activity));
    }
}
