/*
 * Collects every tab page the seeded sellers can reach and checks that each name in MENUS maps to
 * one of them. For each seller it signs in, reads the tab screen shown after the transition, then
 * resolves each further role and builds the TabActivity that role starts, adding its tabs to one
 * shared set. Tabs are compared as "title className" strings, so both the visible title and the
 * page class must match what MenuTabMapper produces.
 */
package com.elvelin.framework.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.activity.response.GetRoleInfoRes;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.asdsellerapk.role.RoleWithMoreDataBuilder;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.menu.MenuTabMapper;
import app.products.model.MenuItem2;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * Every tab the menu mapper knows is reached by signing in as a seeded seller: the first role's
 * tabs after the transition, the other roles' tabs after the role switch (what ChangeRoleDialog's
 * confirm runs).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class SeededRolesTest {

    /**
     * Menu names passed to SignedIn.menu; each must map to a tab that at least one seeded role
     * shows.
     */
    private static final String[] MENUS = {"选货", "积分选货", "任务", "首页", "主页", "广场", "旧广场", "购物车", "进货车",
            "玩赚", "福利", "发现", "赏金报价", "文章", "培训", "我的", "店员我的", "报价我的页面", "消息", "会话",
            "朋友圈", "客户", "服务", "旧服务", "收银台", "旧收银台", "分期", "工作台"};

    @Rule
    public final BackendRule backend = new BackendRule();

    /** Each tab of the screen as its title and page class. */
    private static Set<String> pages(TabActivity tabs) {
        // The pager holds the page fragments while the tab host holds their indicators; the two
        // are joined through the fragment's simple class name, used as the tab tag.
        FragmentPagerAdapter pager = (FragmentPagerAdapter) ((ViewPager) tabs.findViewById(R.id.pager)).getAdapter();
        ShadowTabHost host = Shadow.extract(tabs.mTabHost);
        Set<String> pages = new HashSet<>();
        for (int i = 0; i < pager.getCount(); i++) {
            Class<?> page = pager.getItem(i).getClass();
            // A page whose simple class name has no matching tab spec would fail here.
            ShadowTabHost.ShadowTabSpec spec = Shadow.extract(host.getSpecByTag(page.getSimpleName()));
            // The indicator's tv_tab text is the visible title, joined to the page's full class
            // name.
            pages.add(((TextView) spec.getIndicatorAsView().findViewById(R.id.tv_tab)).getText() + " " + page.getName());
        }
        return pages;
    }

    @Test
    public void theSeededSellersRolesShowEveryMappedTab() throws Exception {
        String[][] sellers = {{"1001", "13800000001"}, {"1003", "13900000003"}, {"1007", "13900000007"},
                {"1008", "13900000008"}, {"1009", "13900000009"}};
        Set<String> shown = new HashSet<>();
        for (String[] seller : sellers) {
            SignedIn.as(Integer.parseInt(seller[0]), seller[1], "1");
            TabActivity tabs = SignedIn.tabsAfterTransition();
            shown.addAll(pages(tabs));
            List<GetRoleInfoRes.Role> roles = MaisidiApplication.getInstance().getGlobalData().getRoles().getValue();
            // The first role is the one shown after sign-in, so switching starts at index 1; a
            // seller with only one role adds nothing here.
            for (GetRoleInfoRes.Role role : roles.subList(1, roles.size())) {
                // resolveRole makes tabs start another TabActivity, whose intent is consumed and
                // built on the next line.
                RoleWithMoreDataBuilder.resolveRole(role, tabs);
                shown.addAll(pages(Robolectric.buildActivity(TabActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get()));
            }
        }
        for (String menu : MENUS) {
            MenuItem2 tab = MenuTabMapper.toMenuItem(SignedIn.menu(menu));
            // The mapped title resource and fragment class form the same "title className" string
            // that pages() builds.
            assertTrue(menu, shown.contains(MaisidiApplication.getInstance().getString(tab.titleResId) + " " + tab.fragmentClass.getName()));
        }
    }
}
