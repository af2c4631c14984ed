/*
 * Checks the 值得买 and 主题街 sections of MainFragment as built from the server's data for seller 1007.
 * The helper grids collects the GridLayout children of a section, one per block. The test waits
 * until the worth-buy section has a grid and the street has its theme view. It then counts blocks
 * and cells and checks which entries got click listeners. Finally it clicks the theme and a goods
 * and reads the intents they start.
 */
package com.elvelin.framework.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.gridlayout.widget.GridLayout;

import com.elvelin.framework.belvonia.ui.v2.GoodsDetailActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.sydalio.SydaLioActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.util.SignedIn;
import backend.BackendRule;

/**
 * The 主页 tab: 值得买 shows its blocks that are on now (a goods opens its goods) and 主题街 its blocks and
 * themes (视频会员 opens the video theme street).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MainFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Looks only at direct children, so grids nested deeper are not counted; the list keeps the
     * children's order, so index 0 is the first block.
     */
    private static List<GridLayout> grids(ViewGroup section) {
        List<GridLayout> grids = new ArrayList<>();
        for (int i = 0; i < section.getChildCount(); i++) {
            if (section.getChildAt(i) instanceof GridLayout) {
                grids.add((GridLayout) section.getChildAt(i));
            }
        }
        return grids;
    }

    @Test
    public void worthBuyAndTheThemeStreetShowAndOpenTheirPages() throws Exception {
        SignedIn.as(1007, "13900000007", "1");
        TabActivity activity = SignedIn.tabs(1007, "主页", "服务");
        final MainFragment page = SignedIn.tab(activity, MainFragment.class);
        await(() -> grids(page.worthBuyLayout).size() > 0 && page.sydaLioLayout.findViewById(R.id.theme) != null);

        // block A with its three goods; of block B only the entry that is on now
        List<GridLayout> worth = grids(page.worthBuyLayout);
        // Two blocks: A with three cells, and B, whose entries are told apart by their click
        // listeners.
        assertEquals(2, worth.size());
        assertEquals(3, worth.get(0).getChildCount());
        // In block B only b0 gets a click listener; b1 is present but has none, which is how an
        // entry that is not on now shows here.
        assertEquals(true, worth.get(1).findViewById(R.id.b0).hasOnClickListeners());
        assertEquals(false, worth.get(1).findViewById(R.id.b1).hasOnClickListeners());
        // the street's block T with its two entries
        assertEquals(2, ((ViewGroup) page.sydaLioLayout.findViewById(R.id.t0).getParent()).getChildCount());

        // The theme click starts SydaLioActivity at once, so the intent is read without waiting;
        // its TITLE extra is the theme's name.
        page.sydaLioLayout.findViewById(R.id.theme).performClick();
        Intent street = shadowOf(activity).getNextStartedActivity();
        assertEquals(SydaLioActivity.class.getName(), street.getComponent().getClassName());
        assertEquals("视频会员", street.getStringExtra("TITLE"));

        worth.get(0).findViewById(R.id.a0).performClick();
        // The goods click starts its screen only after a wait, so the test peeks for the intent
        // before consuming it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        // The goods travels as a Serializable GoodsEntity extra; cell a0 of block A carries
        // good_id 1002.
        assertEquals(1002, ((GoodsEntity) goods.getSerializableExtra("entity")).good_id);
    }
}
