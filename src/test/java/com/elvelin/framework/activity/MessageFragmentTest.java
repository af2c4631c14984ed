package com.elvelin.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.activity.response.GetRoleInfoRes;
import com.elvelin.framework.message.MessageListActivity;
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
 * The message tab (menu 消息): a first visit lists the customer-service chat and the system, order
 * and account messages, and a message kind opens its list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MessageFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
        GetRoleInfoRes.Role role = new GetRoleInfoRes.Role();
        role.role_name = "店长";
        role.organ = "Retail";
        role.role_menu = new ArrayList<>();
        for (String name : new String[]{"服务", "消息"}) {
            GetRoleInfoRes.Menu menu = new GetRoleInfoRes.Menu();
            menu.menu_name = name;
            role.role_menu.add(menu);
        }
        MaisidiApplication.getInstance().getGlobalData().getCartState().setValue(new CartState(role, null, null, null, null, null));
    }

    @Test
    public void conversationsShowAndOrderMessagesOpen() throws Exception {
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        activity.mTabHost.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        MessageFragment page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                page = (MessageFragment) f;
            }
        }
        assertEquals(4, page.adapter.getConversations().size());
        assertEquals(activity.getString(R.string.custom_OpenIM), page.adapter.getConversations().get(0).title);
        assertEquals("系统消息", page.adapter.getConversations().get(1).title);
        assertEquals("订单消息", page.adapter.getConversations().get(2).title);
        assertEquals("账户消息", page.adapter.getConversations().get(3).title);

        RecyclerView list = page.recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.layout).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(4, opened.getIntExtra("type", 0));
        assertEquals("订单消息", opened.getStringExtra("title"));
    }
}
