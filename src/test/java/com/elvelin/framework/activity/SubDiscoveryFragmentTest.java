package com.elvelin.framework.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvelin.framework.activity.response.GetRoleInfoRes;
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
 * The discovery tab (menu 发现): loaded when its tab is chosen, it shows the notice, the featured
 * show with its likes and the shows newest first from the backend stand-in; a like counts once,
 * and a show the seller already liked offers no like.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class SubDiscoveryFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
        GetRoleInfoRes.Role role = new GetRoleInfoRes.Role();
        role.role_name = "店长";
        role.organ = "Retail";
        role.role_menu = new ArrayList<>();
        for (String name : new String[]{"发现", "服务"}) {
            GetRoleInfoRes.Menu menu = new GetRoleInfoRes.Menu();
            menu.menu_name = name;
            role.role_menu.add(menu);
        }
        MaisidiApplication.getInstance().getGlobalData().getCartState().setValue(new CartState(role, null, null, null, null, null));
    }

    private static SubDiscoveryFragment open() {
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        SubDiscoveryFragment found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SubDiscoveryFragment) {
                found = (SubDiscoveryFragment) f;
            }
        }
        activity.mTabHost.setCurrentTab(0);
        return found;
    }

    @Test
    public void showsListAndTheFeaturedShowIsLikedOnce() throws Exception {
        final SubDiscoveryFragment page = open();
        await(() -> page.adapter.getList().size() == 2);
        assertEquals("顾客好评", page.adapter.getList().get(0).name);
        assertEquals("门店晒单", page.adapter.getList().get(1).name);
        assertEquals(View.VISIBLE, page.noticeLayout.getVisibility());
        assertEquals("年终晒单大赛开始啦", page.noticeText.getText().toString());

        final TextView likes = page.headerView.findViewById(R.id.like_times);
        assertEquals("王店长一周卖出 30 台手机", ((TextView) page.headerView.findViewById(R.id.fragment_discovery_item_desc)).getText().toString());
        assertEquals("2", likes.getText().toString());
        View like = page.headerView.findViewById(R.id.fragment_discovery_item_like);
        like.performClick();
        await(() -> "3".equals(likes.getText().toString()));
        assertEquals("3", likes.getText().toString());
        assertFalse(like.isEnabled());
        assertEquals(1, backend.server.data().findAll("gift_likes", "seller_id", "1001").size());
    }

    @Test
    public void aShowTheSellerLikedCannotBeLikedAgain() throws Exception {
        PrefsManager.getInstance().putInt2("seller_id", 1002);
        final SubDiscoveryFragment page = open();
        await(() -> page.adapter.getList().size() == 2);
        assertEquals("2", ((TextView) page.headerView.findViewById(R.id.like_times)).getText().toString());
        assertFalse(page.headerView.findViewById(R.id.fragment_discovery_item_like).isEnabled());
    }
}
