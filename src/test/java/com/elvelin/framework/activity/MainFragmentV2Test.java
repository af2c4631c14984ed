package com.elvelin.framework.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import androidx.gridlayout.widget.GridLayout;
import android.widget.TextView;

import com.elvelin.framework.group.GroupActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.SignedIn;
import backend.BackendRule;

/**
 * The home tab (menu 首页): the rolling banners that are on now and the entries come from the
 * backend stand-in, guess-you-like lists the goods on sale newest first, and an entry opens its
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MainFragmentV2Test {

    @Rule
    public final BackendRule backend = new BackendRule();

    private static GridLayout guessGrid(MainFragmentV2 page) {
        for (int i = 0; i < page.guessLikeParent.getChildCount(); i++) {
            if (page.guessLikeParent.getChildAt(i) instanceof GridLayout) {
                return (GridLayout) page.guessLikeParent.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void bannersEntriesAndGuessLikeShowAndAnEntryOpens() throws Exception {
        final TabActivity activity = SignedIn.tabs(1001, "首页", "服务");
        final MainFragmentV2 page = SignedIn.tab(activity, MainFragmentV2.class);
        await(() -> page.bannerAdapter != null && guessGrid(page) != null);

        // The banner that has ended is left out; the others in their order.
        assertEquals(2, page.bannerAdapter.getMainPages().size());
        assertEquals("附近门店", page.bannerAdapter.getMainPages().get(0).title);
        assertEquals(View.VISIBLE, page.bannerTemp.getVisibility());
        assertEquals(View.GONE, page.banner3.getVisibility());
        assertEquals(View.VISIBLE, page.entranceGrid.getVisibility());

        GridLayout guess = guessGrid(page);
        assertEquals(2, guess.getChildCount());
        assertEquals("小米 11 8+128G", ((TextView) guess.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("￥3999.0", ((TextView) guess.getChildAt(0).findViewById(R.id.cost_price)).getText().toString());

        page.entranceGrid.findViewById(R.id.entrance0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupActivity.class.getName(), opened.getComponent().getClassName());
    }
}
