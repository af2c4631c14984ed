/*
 * Shows one status-bar notification for incoming messages, built from the title, text and type
 * that an Intent brings to onStartCommand. Each new message replaces the previous one under the
 * same id, and a running count appears as content info. A tap opens the message activity. Two
 * boolean preferences control sound and vibration, but a message that arrives within ten seconds
 * of the previous one only gets lights. The latest type is stored in preferences, and destroying
 * the service resets it to 0 and removes the notification.
 */
package com.elvelin.framework.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.elvelin.framework.message.MessageNewActivity;
import com.elvelin.framework.message.entity.MessageEntity;
import com.selberix.rms.R;

import app.util.AppLog;
import app.util.PrefsManager;

public class NotificationService extends Service {
	private String tag = getClass().getSimpleName();
	private NotificationManager mNotificationManager;
	/**
	 * Counts the notifications shown since this instance was created; it only ever increments, so
	 * the number keeps growing while the service lives.
	 */
	private int count;
	/**
	 * Starts at 0, so the first notification is always outside the ten-second quiet window and
	 * gets the full sound and vibrate handling.
	 */
	private long lastTimeMillis;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private void cancelNotification() {
		// Uses the same id as notify in showNotification, so this removes the single notification
		// this service posts.
		mNotificationManager.cancel(R.string.app_name);
	}
	
	/**
	 * Type 5 gets a sound resource from this package, addressed by an android.resource URI; every
	 * other type gets the system default notification sound.
	 */
	private void setSound(int type, NotificationCompat.Builder mBuilder) {
		if (type == 5) {
			mBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/2131755009"));
		} else {
			mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		}	
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showNotification(String title, String content, int type) {
		// Incremented before use, so the first notification shows "1" and the third shows "3".
		count++;

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setSmallIcon(R.drawable.stat_notify_chat);
		
		// Records the type of the latest message; onDestroy writes 0 back.
		PrefsManager.getInstance().putInt2("message_type", type);
		
		// The large icon and ticker are set only below Lollipop; types outside 1 to 5 keep the
		// logo as their icon.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			int resId = R.drawable.logo;
			switch (type) {
			case 1:
				resId = R.drawable.message_icon_school; 
				break;
			case 2:
				resId = R.drawable.message_icon_system;
				break;
			case 3:
				resId = R.drawable.message_icon_newproduct;
				break;
			case 4:
				resId = R.drawable.message_icon_order;
				break;
			case 5:
				resId = R.drawable.message_icon_account;
				break;
			}
			
			mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), resId));
			mBuilder.setTicker(title);
		}
		
		mBuilder.setContentInfo(String.valueOf(count));
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(content);
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
			mBuilder.setPriority(Notification.PRIORITY_HIGH);
		
		long currentTimeMillis = System.currentTimeMillis();
		
		// Example: one message at 0 s and another at 6 s gives 6000 < 10000, so the second gets
		// lights only and the sound and vibrate preferences are not read.
		if (currentTimeMillis - lastTimeMillis < 10 * 1000) {
			mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
		} else {
			// Both flags default to false, so a user who never set them gets lights only.
			if (PrefsManager.getInstance().getPrefs().getBoolean("notification_sound", false) && 
					PrefsManager.getInstance().getPrefs().getBoolean("notification_vibrate", false)) {
				mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
				setSound(type, mBuilder);
			} else if (PrefsManager.getInstance().getPrefs().getBoolean("notification_sound", false) && 
					!PrefsManager.getInstance().getPrefs().getBoolean("notification_vibrate", false)) {
				mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
				setSound(type, mBuilder);
			} else if (!PrefsManager.getInstance().getPrefs().getBoolean("notification_sound", false) && 
					PrefsManager.getInstance().getPrefs().getBoolean("notification_vibrate", false)) {
				mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
			} else {
				mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
			}
		}
		
		// Updated on every call, quiet ones included, so the window runs from the latest
		// notification; messages every 6 s stay silent after the first.
		lastTimeMillis = currentTimeMillis;
		
		mBuilder.setAutoCancel(true); // 点击通知消息后消失

		// 创建一个PendingIntent，点击通知打开消息页面
		Intent i = new Intent(this, MessageNewActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent, updated to the latest intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);

		Notification notification = mBuilder.build();
		// Posting with the same id replaces any earlier notification instead of adding another.
		mNotificationManager.notify(R.string.app_name, notification);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.info(tag, "onCreate()");

		// showNotification depends on this manager; onCreate always runs before onStartCommand, so
		// it is set in time.
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}
	
	@Override
	public void onDestroy() {
		PrefsManager.getInstance().putInt2("message_type", 0);
		cancelNotification();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLog.info(tag, "onStartCommand()");
		
		// A null intent, or one without both "title" and "text", shows nothing.
		if (intent != null) {
			if (intent.hasExtra("title") && intent.hasExtra("text")) {
				// A serialized MessageEntity takes precedence over a plain "type" extra; a "type"
				// extra missing its value reads as 0.
				if (intent.hasExtra("message")) {
					MessageEntity message = (MessageEntity) intent.getSerializableExtra("message");
					showNotification(intent.getStringExtra("title"), intent.getStringExtra("text"), message.type);
				} else if (intent.hasExtra("type")) {
					int type = intent.getIntExtra("type", 0);
					showNotification(intent.getStringExtra("title"), intent.getStringExtra("text"), type);
				}
			}

		}

		return super.onStartCommand(intent, flags, startId);
	}
	
}
