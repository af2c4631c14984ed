package com.elvelin.framework.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.util.SignedIn;
import backend.BackendRule;

/** The 我的 tab: the shop manager's order counts by state and the private money dot; an adviser's shop. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MyselfFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private static View my(TabActivity tabs) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyselfFragment && f.getView() != null) return f.getView();
        }
        return null;
    }

    @Test
    public void orderCountsShow() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        final TabActivity tabs = SignedIn.tabsAfterTransition();
        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(3);
        await(() -> my(tabs) != null && ((TextView) my(tabs).findViewById(R.id.daifukuan_num)).length() > 0);
        View page = my(tabs);
        assertEquals("1", ((TextView) page.findViewById(R.id.daifukuan_num)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.daifahuo_num)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.daishouhuo_num).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.privatenum).getVisibility());
    }

    @Test
    public void anAdvisersShopLoads() throws Exception {
        SignedIn.as(1009, "13900000009", "1");
        final MyselfFragment my = SignedIn.tab(SignedIn.tabs(1009, "我的"), MyselfFragment.class);
        await(() -> my.shopEntity != null);
        assertEquals("吴顾问的小店", my.shopEntity.getShopName());
        assertNotEquals("数据错误", ShadowToast.getTextOfLatestToast());
    }
}
