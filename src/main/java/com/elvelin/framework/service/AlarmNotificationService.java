/*
 * Service that turns each start request carrying a title and text into a status-bar notification
 * that opens TabActivity at a chosen tab. Every post uses the same notification id, so a new alarm
 * replaces the previous one instead of stacking. Meanwhile count keeps rising and is shown as the
 * notification's info number. Destroying the service cancels that notification.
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
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.elvelin.framework.activity.TabActivity;
import com.selberix.rms.R;

public class AlarmNotificationService extends Service {

	private NotificationManager mNotificationManager;
	/**
	 * Number of notifications posted since the service was created; it is never reset, so the
	 * third alarm shows 3.
	 */
	private int count;

	private void cancelNotification() {
		// Uses the same id as the notify call, so this removes whatever the service last posted.
		mNotificationManager.cancel(R.string.action_settings);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showNotification(String title, String text, int tabNum) {
		count++;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.stat_notify_chat);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
			builder.setLargeIcon(bitmap);
			builder.setTicker(title);
		}
		builder.setContentInfo(String.valueOf(count));
		builder.setContentTitle(title);
		builder.setContentText(text);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			builder.setPriority(Notification.PRIORITY_HIGH);
		}
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setAutoCancel(true);

		Intent notify = new Intent();
		// NEW_TASK is required when starting an activity from a non-activity context; CLEAR_TOP
		// brings an existing TabActivity forward instead of stacking a copy.
		notify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notify.putExtra("tabNum", tabNum);
		notify.setClass(this, TabActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
		// whose extras are overwritten, so a tap opens the latest tabNum.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notify, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);
		mNotificationManager.notify(R.string.action_settings, builder.build());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		cancelNotification();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra("title") && intent.hasExtra("text")) {
			// Requests missing title or text are ignored; tabNum falls back to 2 when absent.
			showNotification(intent.getStringExtra("title"), intent.getStringExtra("text"), intent.getIntExtra("tabNum", 2));
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
