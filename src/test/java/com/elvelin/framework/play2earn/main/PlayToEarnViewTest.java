package com.elvelin.framework.play2earn.main;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.activity.response.GetRoleInfoRes;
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

import java.util.ArrayList;

import app.role.repo.CartState;
import app.util.PrefsManager;
import backend.BackendRule;

/**
 * The play-to-earn tab (menu 福利): the seller's income, rank and new likes, the headlines, the activity
 * entries and the income ranking come from the backend stand-in; a ranked seller opens their page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class PlayToEarnViewTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
        GetRoleInfoRes.Role role = new GetRoleInfoRes.Role();
        role.role_name = "店长";
        role.organ = "Retail";
        role.role_menu = new ArrayList<>();
        for (String name : new String[]{"福利", "服务"}) {
            GetRoleInfoRes.Menu menu = new GetRoleInfoRes.Menu();
            menu.menu_name = name;
            role.role_menu.add(menu);
        }
        MaisidiApplication.getInstance().getGlobalData().getCartState().setValue(new CartState(role, null, null, null, null, null));
    }

    private static PlayToEarnView page(TabActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlayToEarnView) {
                return (PlayToEarnView) f;
            }
        }
        return null;
    }

    @Test
    public void incomeRankingAndEntriesShowAndARankedSellerOpens() throws Exception {
        final TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        // The start page is the service tab; the play-to-earn page loads when its tab is chosen.
        final PlayToEarnView page = page(activity);
        activity.mTabHost.setCurrentTab(0);
        await(() -> page.currentPage == 1);
        assertEquals("收益：￥128.50元", page.tvIncoming.getText().toString());
        assertEquals("排名：2", page.tvRank.getText().toString());
        assertEquals("1", page.tvLastFlavor.getText().toString());
        assertEquals("1", page.tvNewFlavor.getText().toString());
        assertEquals(View.VISIBLE, page.tvNewFlavor.getVisibility());
        assertEquals("收益排行榜", page.tvRankTitle.getText().toString());
        assertEquals(3, page.grdvActEntry.getChildCount());
        // The new like has been reported, so it is not new any more.
        assertFalse(backend.server.data().find("play_earn_likes", "user_id", "1001").get("new").getAsBoolean());

        // Three players: the header row (top three) and the footer row.
        assertEquals(2, page.rankAdapter.getCount());
        View header = page.rankAdapter.getView(0, null, page.lvRank);
        assertEquals("赵报价", ((TextView) header.findViewById(R.id.name1)).getText().toString());
        assertEquals("王店长", ((TextView) header.findViewById(R.id.name2)).getText().toString());
        assertEquals("李会员", ((TextView) header.findViewById(R.id.name3)).getText().toString());
        header.findViewById(R.id.root1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayToEarnPersonInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1003, opened.getIntExtra("id", 0));
    }
}
