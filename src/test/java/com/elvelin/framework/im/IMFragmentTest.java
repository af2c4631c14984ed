/*
 * Checks the conversation tab's message list, reached in two ways. In one, a seller is signed in
 * through SignedIn and the tab activity is taken after its transition. In the other, the user info
 * and a role are written by hand before the tab activity is built. Both call pull, which runs the
 * swipe-to-refresh listener directly. Each then waits until the child message fragment's adapter
 * holds the expected number of kinds and reads one kind's push type, unread count and first alert.
 */
package com.elvelin.framework.im;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.activity.response.GetRoleInfoRes;
import com.elvelin.framework.message_v3.ClassifiedMessageFragment;
import com.elvelin.framework.message_v3.entity.ClassifiedMessageListRes;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;

import app.role.repo.CartState;
import app.util.AppUtil;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * The conversation tab (menu 会话): pulling the list down loads the seller's messages by kind; 吴顾问's
 * first tab lists the system notice that every seller gets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class IMFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** Pulls the tab's list down, as the user's gesture ends; its list of kinds. */
    private static ClassifiedMessageFragment pull(IMFragment page) throws Exception {
        // The layout keeps its refresh listener in the private field mListener, with no getter, so
        // reflection reads it. Calling onRefresh on it does what a finished pull-down gesture
        // triggers.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.swipeRefreshLayout)).onRefresh();
        // The message list is the child fragment in R.id.list. The cast fails if a fragment of
        // another class sits there.
        return (ClassifiedMessageFragment) page.getChildFragmentManager().findFragmentById(R.id.list);
    }

    @Test
    public void theConsultantsFirstTabListsTheSystemNotice() throws Exception {
        SignedIn.as(1009, "13900000009", "1");
        TabActivity tabs = SignedIn.tabsAfterTransition();
        final ClassifiedMessageFragment list = pull(SignedIn.tab(tabs, IMFragment.class));
        // This seller gets one kind only, the system notice.
        await(() -> list.adapter.getItemCount() == 1);
        ClassifiedMessageListRes.ClassifiedMessage system = list.adapter.messages.get(0);
        assertEquals(1, system.pushtype);
        assertEquals(1, system.noreadcount);
        assertEquals("系统将于今晚 23:00 升级", system.dt.get(0).alert);
    }

    @Test
    public void pullingDownListsTheMessagesByKind() throws Exception {
        // Writes the user info by hand instead of through SignedIn.as. The next lines build a role
        // whose menus are 服务 and 会话.
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
        GetRoleInfoRes.Role role = new GetRoleInfoRes.Role();
        role.role_name = "店长";
        role.organ = "Retail";
        role.role_menu = new ArrayList<>();
        for (String name : new String[]{"服务", "会话"}) {
            GetRoleInfoRes.Menu menu = new GetRoleInfoRes.Menu();
            menu.menu_name = name;
            role.role_menu.add(menu);
        }
        // The role must be on the cart state before the tab activity is built on the next line.
        MaisidiApplication.getInstance().getGlobalData().getCartState().setValue(new CartState(role, null, null, null, null, null));
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        // Index 1 is the second menu, 会话. Idling the main looper then runs the pending posted
        // work, so the tab's fragment is attached before the search below.
        activity.mTabHost.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        IMFragment page = null;
        // Keeps the last IMFragment found. If none is attached, page stays null and pull throws a
        // NullPointerException.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof IMFragment) {
                page = (IMFragment) f;
            }
        }
        final ClassifiedMessageFragment list = pull(page);
        // Two kinds for this seller. Index 1 is the orders kind, read below.
        await(() -> list.adapter.getItemCount() == 2);
        assertEquals(2, list.adapter.getItemCount());
        ClassifiedMessageListRes.ClassifiedMessage orders = list.adapter.messages.get(1);
        assertEquals(2, orders.pushtype);
        assertEquals(2, orders.noreadcount);
        assertEquals("您有一笔新订单 T20260002", orders.dt.get(0).alert);
    }
}
