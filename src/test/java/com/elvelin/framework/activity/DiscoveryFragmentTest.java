/*
 * Signs in seller 1008 as type 1, opens TabActivity with 赏金报价 as its only tab, and reads the
 * ListView inside the discovery_left half of DiscoveryFragment, checking that its first three
 * items are the bounty tasks ordered from the highest reward down.
 */
package com.elvelin.framework.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.elvelin.framework.ixsania.activity.newtask.entity.RewardTaskEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.SignedIn;
import backend.BackendRule;

/** The 赏金报价 tab of a seller of type 1: its one half, the 赏金榜 (BountyFragment), lists the bounty tasks by reward. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class DiscoveryFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theBountyBoardListsTheTasksByReward() throws Exception {
        // The third argument "1" is the seller type the class comment refers to; the tab list for
        // 1008 is then built with only 赏金报价.
        SignedIn.as(1008, "13900000008", "1");
        DiscoveryFragment page = SignedIn.tab(SignedIn.tabs(1008, "赏金报价"), DiscoveryFragment.class);
        final ListView list = page.getView().findViewById(R.id.discovery_left).findViewById(android.R.id.list);
        // The count includes the footer row, so the titles are read only from positions 0 to 2,
        // each cast to RewardTaskEntity.
        await(() -> list.getAdapter().getCount() == 4); // three tasks and the footer
        String[] byReward = {"新品海报拍照", "门店库存上报", "门店陈列拍照"}; // 8, 5 and 3 元
        for (int i = 0; i < byReward.length; i++) {
            assertEquals(byReward[i], ((RewardTaskEntity) list.getAdapter().getItem(i)).title);
        }
    }
}
