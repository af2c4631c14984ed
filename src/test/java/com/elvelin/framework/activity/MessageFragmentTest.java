/*
 * Opens TabActivity with the tabs 服务 and 消息, switches to the message tab and checks that the
 * adapter of MessageFragment lists four conversations in a fixed order, the first titled from the
 * custom_OpenIM string resource. It then lays out the RecyclerView so a holder exists and clicks
 * the order-messages row to check the MessageListActivity intent.
 */
package com.elvelin.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.message.MessageListActivity;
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
 * The message tab (menu 消息): a first visit lists the customer-service chat and the system, order
 * and account messages, and a message kind opens its list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MessageFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void conversationsShowAndOrderMessagesOpen() throws Exception {
        TabActivity activity = SignedIn.tabs(1001, "服务", "消息");
        // Tab 1 is 消息; idling the main looper runs the pending switch, so the fragment exists
        // before SignedIn.tab looks it up.
        activity.mTabHost.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        MessageFragment page = SignedIn.tab(activity, MessageFragment.class);
        // The conversations are read with no await, so they are already in place once the looper
        // has idled.
        assertEquals(4, page.adapter.getConversations().size());
        assertEquals(activity.getString(R.string.custom_OpenIM), page.adapter.getConversations().get(0).title);
        assertEquals("系统消息", page.adapter.getConversations().get(1).title);
        assertEquals("订单消息", page.adapter.getConversations().get(2).title);
        assertEquals("账户消息", page.adapter.getConversations().get(3).title);

        RecyclerView list = page.recyclerView;
        // Laying out in a 480 by 2000 box creates the row views, without which
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Position 2 is 订单消息; the click goes to the row's R.id.layout view.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.layout).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), opened.getComponent().getClassName());
        // The list screen gets type 4; the 0 is only what getIntExtra returns if the extra is
        // missing.
        assertEquals(4, opened.getIntExtra("type", 0));
        assertEquals("订单消息", opened.getStringExtra("title"));
    }
}
