/*
 * Opens PlayToEarnPersonInfoActivity for another seller or for the signed-in seller, then reads
 * its text views once the loaded values appear. open puts the id extra only for a non-zero seller
 * id, so 0 opens one's own page; text returns a TextView's current string. One test likes seller
 * 1003 and checks that the stored like rows stay at one after a second click. The other waits for
 * two income records on the own page.
 */
package com.elvelin.framework.play2earn.info;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
 * A seller's play-to-earn page: the info comes from the backend stand-in, another seller can be
 * liked once, and one's own page lists the income records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class PlayToEarnPersonInfoActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    private static PlayToEarnPersonInfoActivity open(int sellerId) {
        Intent intent = new Intent(MaisidiApplication.getInstance(), PlayToEarnPersonInfoActivity.class);
        // Zero puts no id extra, and the own-page test that opens with it sees seller 1001's name.
        if (sellerId != 0) {
            intent.putExtra("id", sellerId);
        }
        return Robolectric.buildActivity(PlayToEarnPersonInfoActivity.class, intent).setup().get();
    }

    private static String text(PlayToEarnPersonInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anotherSellerIsShownAndLikedOnce() throws Exception {
        final PlayToEarnPersonInfoActivity activity = open(1003);
        // Waiting on the name means the info reply has arrived before the other fields are
        // checked.
        await(() -> "赵报价".equals(text(activity, R.id.tv_name)));
        assertEquals("赵报价", text(activity, R.id.tv_name));
        assertEquals("金牌卖手", text(activity, R.id.tv_level));
        assertEquals("排名：1", text(activity, R.id.tv_rank));
        assertEquals("点赞", text(activity, R.id.tv_flavor));
        // The remind line is hidden on another seller's page and shown on one's own, as the second
        // test asserts.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_remind).getVisibility());

        activity.findViewById(R.id.tv_flavor).performClick();
        await(() -> "已点赞".equals(text(activity, R.id.tv_flavor)));
        assertEquals("获赞：1", text(activity, R.id.tv_liked));
        // The like is checked in the backend's play_earn_likes rows for user_id 1003, not only in
        // the label.
        assertEquals(1, backend.server.data().findAll("play_earn_likes", "user_id", "1003").size());

        // A liked seller is not liked again.
        activity.findViewById(R.id.tv_flavor).performClick();
        // After the second click there is no label change to wait for. So the looper is drained,
        // background work gets 200 ms, and the looper is drained again before the row count is
        // read; the count must still be 1.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, backend.server.data().findAll("play_earn_likes", "user_id", "1003").size());
    }

    @Test
    public void ownPageListsTheIncomeRecords() throws Exception {
        final PlayToEarnPersonInfoActivity activity = open(0);
        final ListView records = activity.findViewById(R.id.lv_profit);
        // Two rows in the list adapter mark the own-page data as loaded.
        await(() -> records.getAdapter().getCount() == 2);
        assertEquals(2, records.getAdapter().getCount());
        assertEquals("王店长", text(activity, R.id.tv_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_remind).getVisibility());
        // On one's own page the like button opens the likes list instead of reading 点赞.
        assertEquals("谁赞过我", text(activity, R.id.tv_flavor));
    }
}
