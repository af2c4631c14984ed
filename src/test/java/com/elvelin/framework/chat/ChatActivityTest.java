package com.elvelin.framework.chat;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.message.entity.MessageEntity;
import com.elvelin.framework.service.ChatNotificationService;
import com.elvelin.framework.widget.ChatInputView;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aChatOpenedFromItsNotificationShowsThePartnerAndSendsAReply() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        // a message of seller 1003, kept as it arrived, and its notification
        MessageEntity received = new MessageEntity();
        received.sender = "1003";
        received.receiver = "1001";
        received.content = "在吗？";
        received.timeMillis = System.currentTimeMillis() - 60000;
        received.status = 2;
        ChatDatabase.getInstance().saveMessage(received, 0);
        Context app = MaisidiApplication.getContext();
        Robolectric.buildService(ChatNotificationService.class, new Intent(app, ChatNotificationService.class)
                .putExtra("title", "1003").putExtra("text", received.content).putExtra("message", received)).create().startCommand(0, 1);
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);

        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(posted.contentIntent).getSavedIntent()).setup().get();
        final TextView title = chat.findViewById(R.id.actionbar_title);
        final RecyclerView list = chat.findViewById(android.R.id.list);
        final MessageAdapter messages = (MessageAdapter) list.getAdapter();
        await(() -> messages.getItemCount() == 1);
        assertEquals("赵报价", title.getText().toString());
        assertEquals("在吗？", messages.getMessages().get(0).content);

        ChatInputView input = chat.findViewById(R.id.chatInputView);
        input.messageEditText.setText("在的");
        input.sendButton.performClick();
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // the row's bubble sends it; sent (2) once the stand-in has kept it
        await(() -> messages.getMessages().get(1).status == 2);
        assertEquals(2, messages.getMessages().get(1).status);
        assertEquals("在的", backend.server.data().find("chat_messages", "receiver", "1003").get("content").getAsString());
    }
}
