/*
 * Drives RankActivity with Robolectric against the BackendRule server while signed in as a shop
 * keeper, and checks the staff ranking for task 1 twice: first across all shops, then, after the
 * more button is tapped, narrowed to this shop. Each check polls with await until the activity's
 * data holds the expected number of ranks, because the ranking arrives asynchronously.
 */
package com.elvelin.framework.achievement;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.elvelin.framework.achievement.entity.Tab;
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
 * A shop keeper's staff ranking for one task (opened from an achievement of the staff list): all
 * shops' staff by sales, then only this shop's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class RankActivityTest {

    /**
     * BackendRule is a JUnit rule, so it wraps each test, and the ranking requests go to its
     * server.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // seller type 2: a shop keeper
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "2", "", "1");
    }

    @Test
    public void staffAreRankedBySalesAndFilteredToThisShop() throws Exception {
        // The intent carries shop SK001, isShop false and a Tab whose id "1" names the task
        // ranked; the final assertion checks that this id is still the selected tab after
        // filtering.
        Intent intent = new Intent(MaisidiApplication.getInstance(), RankActivity.class)
                .putExtra("shopId", "SK001").putExtra("isShop", false).putExtra("tab", new Tab("1", "手机销量"));
        final RankActivity activity = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        // The null checks are needed because data and its ranks list are only filled when the
        // response lands; with all shops, five ranks arrive and seller 2003 leads.
        await(() -> activity.data != null && activity.data.ranks != null && activity.data.ranks.size() == 5);
        assertEquals(5, activity.data.ranks.size());
        assertEquals("2003", activity.data.ranks.get(0).sellerId);
        assertEquals("店员排名", activity.title.getText().toString());

        activity.more.performClick(); // 只看本店
        // Filtering to this shop leaves two staff, led by 2001.
        await(() -> activity.data.ranks.size() == 2);
        assertEquals(2, activity.data.ranks.size());
        assertEquals("2001", activity.data.ranks.get(0).sellerId);
        assertEquals("1", activity.data.selectedTab.id);
    }
}
