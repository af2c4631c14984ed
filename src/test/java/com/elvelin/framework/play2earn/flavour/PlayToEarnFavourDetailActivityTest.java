/*
 * Drives the likes list from one's own play-to-earn page. It waits for the like button to read
 * 谁赞过我, clicks it, and builds the detail activity from the captured intent. page finds each tab's
 * fragment by its mode field, and the test waits until both tabs have loaded page 1 before it
 * reads adapters and tab titles.
 */
package com.elvelin.framework.play2earn.flavour;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvelin.framework.play2earn.info.PlayToEarnPersonInfoActivity;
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
 * The likes screen, opened from one's own play-to-earn page: who liked me and whom I liked, with
 * both counts in the tab titles, from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class PlayToEarnFavourDetailActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // Seller 1001 is the signed-in seller, and the person page opened without an id extra is
        // that seller's own page.
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    private static PlayToEarnFavourDetailView page(PlayToEarnFavourDetailActivity activity, int mode) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlayToEarnFavourDetailView && ((PlayToEarnFavourDetailView) f).mode == mode) {
                return (PlayToEarnFavourDetailView) f;
            }
        }
        return null;
    }

    @Test
    public void whoLikedMeAndWhomILikedAreListed() throws Exception {
        final PlayToEarnPersonInfoActivity own = Robolectric.buildActivity(PlayToEarnPersonInfoActivity.class,
                new Intent(MaisidiApplication.getInstance(), PlayToEarnPersonInfoActivity.class)).setup().get();
        final TextView flavor = own.findViewById(R.id.tv_flavor);
        // Waiting for this label ties the click to the loaded own page.
        await(() -> "谁赞过我".equals(flavor.getText().toString()));
        flavor.performClick();
        Intent intent = shadowOf(own).getNextStartedActivity();
        assertEquals(PlayToEarnFavourDetailActivity.class.getName(), intent.getComponent().getClassName());

        final PlayToEarnFavourDetailActivity activity = Robolectric.buildActivity(PlayToEarnFavourDetailActivity.class, intent).setup().get();
        // Both tabs must reach currentPage 1, meaning their first load has finished, before any
        // counts are read.
        await(() -> page(activity, 0) != null && page(activity, 0).currentPage == 1 && page(activity, 1).currentPage == 1);
        assertEquals(1, page(activity, 0).adapter.getItemCount());
        assertEquals("李会员", page(activity, 0).adapter.items.get(0).nick_name);
        assertEquals(0, page(activity, 1).adapter.getItemCount());
        // The title counts match the adapters: one item in mode 0 and none in mode 1.
        assertEquals("谁赞过我(1)", activity.tabLayout.getTabAt(0).getText().toString());
        assertEquals("我赞过谁(0)", activity.tabLayout.getTabAt(1).getText().toString());
        assertEquals(0, activity.vp.getCurrentItem());
    }
}
