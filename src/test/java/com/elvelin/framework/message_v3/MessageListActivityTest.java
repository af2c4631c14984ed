/*
 * Opens MessageListActivity for type 2 as seller 1001. It checks that the inner adapter lists that
 * type's two messages, newest first, and that every push_messages row of pushtype 2 on the server
 * ends up read.
 */
package com.elvelin.framework.message_v3;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.selberix.asdsellerapk.MaisidiApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.PrefsManager;
import backend.BackendRule;

/** A message kind tapped on the 会话 tab: its messages newest first, and the kind marked read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MessageListActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void showsTheKindsMessagesAndMarksThemRead() throws Exception {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
        Intent intent = new Intent(MaisidiApplication.getContext(), MessageListActivity.class).putExtra("type", 2);
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
        // The activity's adapter wraps the list adapter twice; unwrapping both layers reaches
        // MessageListAdapter, whose items hold the parsed messages.
        MessageListAdapter list = activity.adapter.getInnerAdapter().getInnerAdapter();
        await(() -> list.getItemCount() == 2);
        assertEquals("您有一笔新订单 T20260002", list.items.get(0).alert);
        assertEquals("订单 T20260001 已发货", list.items.get(1).alert);
        // Marking read is a separate step after loading, so the test waits for it instead of
        // asserting at once.
        await(() -> unreadOrders() == 0);
        assertEquals(0, unreadOrders());
    }

    /**
     * Counts push_messages rows of pushtype "2" whose read field is "0", whatever user they belong
     * to.
     */
    private int unreadOrders() {
        int n = 0;
        for (JsonElement e : backend.server.data().findAll("push_messages", "pushtype", "2")) {
            n += "0".equals(e.getAsJsonObject().get("read").getAsString()) ? 1 : 0;
        }
        return n;
    }
}
