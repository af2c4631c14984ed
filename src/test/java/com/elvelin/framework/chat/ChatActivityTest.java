/*
 * Drives ChatActivity under Robolectric against the BackendRule server, with seller 1001 signed in
 * and messages saved through ChatDatabase before the screen opens. The first test starts
 * ChatNotificationService to post a notification. It builds the activity from the Intent held in
 * that notification's PendingIntent, checks the title and the stored message, and checks that a
 * typed reply lands in the server's chat_messages. The second test holds the server's MessageUrl
 * answer on a latch, so a broadcast reply arrives while a send is in flight. It then checks that
 * the earlier failed message still shows its resend control.
 */
package com.elvelin.framework.chat;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.message.entity.MessageEntity;
import com.elvelin.framework.service.ChatNotificationService;
import com.elvelin.framework.widget.ChatInputView;
import com.google.gson.JsonParser;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;

import app.db.ChatDatabase;
import app.message.adapter.MessageAdapter;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * A chat with another seller, opened as the notification of ChatNotificationService opens it: the
 * partner's name from the stand-in, the stored messages, and a reply sent to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ChatActivityTest {

    /**
     * Each test gets its own rule; backend.server is what the app talks to, and its data() is
     * queried after an action to see what was stored.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aChatOpenedFromItsNotificationShowsThePartnerAndSendsAReply() throws Exception {
        // Seller 1001 is the receiver of the saved message, so the chat shows it as coming from
        // 1003.
        SignedIn.as(1001, "13800000001", "1");
        // a message of seller 1003, kept as it arrived, and its notification
        MessageEntity received = new MessageEntity();
        received.sender = "1003";
        received.receiver = "1001";
        received.content = "在吗？";
        received.timeMillis = System.currentTimeMillis() - 60000;
        received.status = 2;
        // Stored before the activity opens, so the list's first load finds exactly this one
        // message.
        ChatDatabase.getInstance().saveMessage(received, 0);
        Context app = MaisidiApplication.getContext();
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1, passing the title,
        // text and message extras the notification is built from.
        Robolectric.buildService(ChatNotificationService.class, new Intent(app, ChatNotificationService.class)
                .putExtra("title", "1003").putExtra("text", received.content).putExtra("message", received)).create().startCommand(0, 1);
        // get(0) relies on this being the only notification posted in the test.
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);

        // Robolectric keeps the Intent a PendingIntent wraps, so building the activity from it
        // opens the chat the way tapping the notification does.
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(posted.contentIntent).getSavedIntent()).setup().get();
        final TextView title = chat.findViewById(R.id.actionbar_title);
        final RecyclerView list = chat.findViewById(android.R.id.list);
        final MessageAdapter messages = (MessageAdapter) list.getAdapter();
        // Messages load asynchronously; a count of one means the saved message has arrived and
        // nothing else has.
        await(() -> messages.getItemCount() == 1);
        // The title shows the partner's display name as the server returns it, not the id 1003.
        assertEquals("赵报价", title.getText().toString());
        assertEquals("在吗？", messages.getMessages().get(0).content);

        ChatInputView input = chat.findViewById(R.id.chatInputView);
        input.messageEditText.setText("在的");
        input.sendButton.performClick();
        // Without a measure and layout the new row is never bound, and the wait below would not
        // end.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // the row's bubble sends it; sent (2) once the stand-in has kept it
        await(() -> messages.getMessages().get(1).status == 2);
        assertEquals(2, messages.getMessages().get(1).status);
        // Looks up the server's chat_messages row sent to 1003, so the reply is proved stored and
        // not only shown.
        assertEquals("在的", backend.server.data().find("chat_messages", "receiver", "1003").get("content").getAsString());
    }

    @Test
    public void aMessageArrivingWhileOneIsSentLeavesTheFailedOneItsResend() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        // an earlier message to seller 1007 that could not be sent
        MessageEntity failed = new MessageEntity();
        failed.sender = "1001";
        failed.receiver = "1007";
        failed.content = "价格多少？";
        failed.timeMillis = System.currentTimeMillis() - 60000;
        // Status -1 is the status of a message that was not sent; the resend view checked at the
        // end belongs to this message.
        failed.status = -1;
        ChatDatabase.getInstance().saveMessage(failed, 0);
        // the stand-in answers the new message only once the peer's reply is shown
        final CountDownLatch answer = new CountDownLatch(1);
        // The handler blocks on the latch, so the new message stays in flight until countDown runs
        // below; it then answers code 200 with an id.
        backend.server.onOperation("MessageUrl", call -> {
            answer.await();
            return JsonParser.parseString("{\"code\":200,\"data\":{\"id\":\"7\"}}");
        });
        Context app = MaisidiApplication.getContext();
        // Opened directly with a chatId extra rather than through a notification.
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("chatId", "1007")).setup().get();
        final RecyclerView list = chat.findViewById(android.R.id.list);
        final MessageAdapter messages = (MessageAdapter) list.getAdapter();
        // One item: the failed message alone.
        await(() -> messages.getItemCount() == 1);

        ChatInputView input = chat.findViewById(R.id.chatInputView);
        input.messageEditText.setText("在的");
        input.sendButton.performClick();
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        MessageEntity reply = new MessageEntity();
        reply.sender = "1007";
        reply.receiver = "1001";
        reply.content = "八十";
        reply.timeMillis = System.currentTimeMillis();
        // setPackage makes the broadcast explicit to this app's package, so it reaches the open
        // chat.
        chat.sendBroadcast(new Intent("com.selberix.rms.ACTION_CHAT_MESSAGE").setPackage(chat.getPackageName()).putExtra("message", reply));
        // Three items: the failed message, the reply being sent and the peer's answer.
        await(() -> messages.getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // The send is answered only now, after the peer's message is shown and the list is laid
        // out again.
        answer.countDown();
        await(() -> messages.getMessages().get(1).status == 2);
        // Position 0 is the failed message; its resend view must still be visible after the list
        // changed mid-send.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_item_msg_resend).getVisibility());
    }
}
