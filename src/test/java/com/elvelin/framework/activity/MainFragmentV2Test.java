package com.elvelin.framework.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.elvelin.framework.group.GroupActivity;
import com.elvelin.framework.zxing.activity.CaptureActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.SignedIn;
import backend.BackendRule;

/**
 * The home tab (menu 首页): the rolling banners that are on now, the entries and the activity
 * sections that are on now come from the backend stand-in, guess-you-like lists the goods on sale
 * newest first, and an entry opens its screen; the scan entry opens the scanner.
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
    public void bannersEntriesActivitiesAndGuessLikeShowAndAnEntryOpens() throws Exception {
        final TabActivity activity = SignedIn.tabs(1001, "首页", "服务");
        final MainFragmentV2 page = SignedIn.tab(activity, MainFragmentV2.class);
        await(() -> page.bannerAdapter != null && guessGrid(page) != null && page.mainPageParent.getChildCount() > 0);

        // Two activity blocks; the first without its ended section, its flash sale with two goods.
        assertEquals(2, page.mainPageParent.getChildCount());
        ViewGroup flashBlock = page.mainPageParent.getChildAt(0).findViewById(R.id.content);
        assertEquals(1, flashBlock.getChildCount());
        assertEquals(2, ((RecyclerView) flashBlock.findViewById(R.id.activity_a_1_list)).getAdapter().getItemCount());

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

    @Test
    public void theScanEntryOpensTheScannerWhenTheCameraIsAllowed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TabActivity activity = SignedIn.tabs(1001, "首页", "服务");
        MainFragmentV2 page = SignedIn.tab(activity, MainFragmentV2.class);
        shadowOf(activity).clearNextStartedActivities();
        page.getView().findViewById(R.id.actionbar_back).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(TabActivity.class.getName(), scan.getStringExtra("from"));
    }
}
