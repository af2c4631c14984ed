/*
 * Posts a high-priority notification for each start intent that carries title and text, and
 * cancels it when the service is destroyed. onCreate registers the channel on Oreo and later,
 * before any notify call can run. Every message uses one fixed id, so a new message replaces the
 * shown one. The running count appears as content info. Tapping opens TabActivity with a flag
 * extra and the sender's platform value.
 */
package com.elvelin.framework.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.elvelin.framework.activity.TabActivity;
import com.selberix.rms.R;

public class FlickNotificationService extends Service {
	private static final String CHANNEL_ID = "flick_messages";
	private NotificationManager mNotificationManager;
	/**
	 * Incremented once per shown notification and kept only for the life of this service instance.
	 */
	private int count;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The channel must exist before notify on Oreo and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNotificationManager.createNotificationChannel(
					new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_HIGH));
		}
	}

	private void cancelNotification() {
		// Uses the same id as notify in showNotification, so it removes the current message.
		mNotificationManager.cancel(R.string.loading);
	}

	@Override
	public void onDestroy() {
		cancelNotification();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Title and text are both required, or nothing is shown. Platform is optional and is
		// passed on even when null.
		if (intent != null && intent.hasExtra("title") && intent.hasExtra("text")) {
			String title = intent.getStringExtra("title");
			String text = intent.getStringExtra("text");
			String platform = intent.getStringExtra("platform");
			showNotification(title, text, platform);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showNotification(String title, String text, String platform) {
		count++;
		final CharSequence tickerText = title;
		final CharSequence contentTitle = title;
		final CharSequence contentText = text;
		Notification notification;

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
		mBuilder.setSmallIcon(R.drawable.stat_notify_chat);
		// A large icon and ticker are set only below Lollipop.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
			mBuilder.setTicker(tickerText);
		}
		// After three messages in one service lifetime this shows "3".
		mBuilder.setContentInfo(String.valueOf(count));
		mBuilder.setContentTitle(contentTitle);
		mBuilder.setContentText(contentText);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mBuilder.setPriority(Notification.PRIORITY_HIGH);
		}
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mBuilder.setAutoCancel(true);

		final Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("flick", true);
		intent.putExtra("platform", platform);
		intent.setClass(FlickNotificationService.this, TabActivity.class);
		// FLAG_IMMUTABLE is added from M. With request code 0, UPDATE_CURRENT refreshes the single
		// pending intent, so a tap carries the latest platform extra.
		final int piFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
				: PendingIntent.FLAG_UPDATE_CURRENT;
		final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, piFlags);

		mBuilder.setContentIntent(contentIntent);
		notification = mBuilder.build();
		// The fixed id makes each call replace the previous notification rather than add another
		// one.
		mNotificationManager.notify(R.string.loading, notification);
	}
}
