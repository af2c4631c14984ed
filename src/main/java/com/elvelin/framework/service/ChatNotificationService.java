/*
 * Shows a chat notification for each incoming message, then reposts it with a looked-up name.
 * onStartCommand posts at once using the raw title. It also starts NickLookupTask, which treats
 * that title as a seller id, finds the nickname in the chat database and reposts under the same
 * notification id. Both posts share count, lastTimeMillis and the id. As a result the repost
 * replaces the first post, leaves the count where it was and, coming within ten seconds, plays no
 * sound or vibration. The latest sender is also written to preferences, and onDestroy overwrites
 * that key.
 */
package com.elvelin.framework.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.elvelin.framework.chat.ChatActivity;
import com.elvelin.framework.message.entity.MessageEntity;
import com.elvelin.push.http.entity.SellerInfoEntity;
import com.selberix.rms.R;

import app.db.ChatDatabase;
import app.util.AppLog;
import app.util.PrefsManager;

public class ChatNotificationService extends Service {

    private String tag = this.getClass().getSimpleName();
    private NotificationManager mNotificationManager;
    private int count;
    /**
     * Time of the previous post; it starts at 0, so the first notification always gets the full
     * defaults.
     */
    private long lastTimeMillis;

    private void cancelNotification() {
        mNotificationManager.cancel(R.string.hello_world);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showNotification(String title, String text, MessageEntity message) {
        count++;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.stat_notify_chat);
        // Records the sender whose chat this notification opens.
        PrefsManager.getInstance().putString2("message_chat", message.sender);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar);
            builder.setLargeIcon(bitmap);
            builder.setTicker(title);
        }
        builder.setContentInfo(String.valueOf(count));
        builder.setContentTitle(title);
        builder.setContentText(text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Example: a post 7000 ms after the previous one is under 10000, so only the lights
        // default applies; the repost from NickLookupTask normally lands here.
        if (currentTimeMillis - lastTimeMillis < 10000) { // 10秒内不响铃和不震动
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
        } else {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        // Updated on every post, quiet or not, so messages arriving less than ten seconds apart
        // stay silent after the first one.
        lastTimeMillis = currentTimeMillis;
        builder.setAutoCancel(true);

        Intent notify = new Intent(this, ChatActivity.class);
        notify.putExtra("chatId", message.sender);
        // Request code 0 with FLAG_UPDATE_CURRENT makes all chat notifications share one
        // PendingIntent, so chatId reflects the latest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notify, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        mNotificationManager.notify(R.string.hello_world, builder.build());
    }

    /**
     * Inner class so it can reach the service's count and showNotification; its fields are filled
     * in doInBackground and read back in onPostExecute on the main thread.
     */
    public class NickLookupTask extends AsyncTask<Object, Integer, String> {

        public String sellerId;
        public String text;
        public MessageEntity message;

        @Override
        public String doInBackground(Object... params) {
            try {
                sellerId = (String) params[0];
                text = (String) params[1];
                message = (MessageEntity) params[2];
                SellerInfoEntity sellerInfo = ChatDatabase.obtainInstance().findSellerInfoById(sellerId);
                sellerId = sellerInfo != null ? sellerInfo.nick_name : sellerId;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sellerId;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null, empty or all-blank result skips the repost, leaving the first notification
            // in place.
            if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(result.trim())) {
                // This replaces the post already made for the same message, so it adds nothing to the count.
                count--;
                // Example: with count at 4, the first post makes it 5, the decrement returns it to
                // 4 and this repost brings it back to 5.
                showNotification(result, text, message);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.info(tag, "onCreate()");
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        // Overwrites the sender saved by showNotification before the notification itself is
        // cancelled.
        PrefsManager.getInstance().putString2("message_chat", "");
        cancelNotification();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.info(tag, "onStartCommand()");
        // All three extras are required; the message extra is read twice, once for each consumer.
        if (intent != null && intent.hasExtra("title") && intent.hasExtra("text") && intent.hasExtra("message")) {
            // The task starts first, but its result is delivered later on the main thread, so the
            // raw-title notification below is always shown before the repost.
            new NickLookupTask().execute(intent.getStringExtra("title"), intent.getStringExtra("text"), (MessageEntity) intent.getSerializableExtra("message"));
            showNotification(intent.getStringExtra("title"), intent.getStringExtra("text"), (MessageEntity) intent.getSerializableExtra("message"));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
