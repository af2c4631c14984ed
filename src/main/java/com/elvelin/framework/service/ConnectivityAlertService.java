/*
 * Service that shows a system-level alert dialog about lost connectivity, but only while the app
 * is in the foreground. One dialog is built in onCreate and given a fresh content view on each
 * start. Retry stops the service, whose onDestroy dismisses the dialog, only once the network is
 * back. Exit or the back key stops the service and calls killProcess.
 */
package com.elvelin.framework.service;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.selberix.rms.R;

import app.ActivityStack;
import app.util.AppUtil;

public class ConnectivityAlertService extends Service {

	private AlertDialog dialog;

	private void showDialog() {
		if (!AppUtil.isAppInForeground()) { // not in foreground: stop the service
			stopSelf();
			return;
		}
		dialog.setCancelable(false);
		final View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_connectivity, null);
		contentView.findViewById(R.id.retry_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps the retry controls for a progress bar and restores them 500 ms later; with
				// no network the dialog stays up for another try.
				contentView.findViewById(R.id.retry_layout).setVisibility(View.INVISIBLE);
				contentView.findViewById(R.id.retry_progressbar).setVisibility(View.VISIBLE);
				// Created inside the click handler, so it binds to the main thread's looper.
				Handler handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						contentView.findViewById(R.id.retry_layout).setVisibility(View.VISIBLE);
						contentView.findViewById(R.id.retry_progressbar).setVisibility(View.INVISIBLE);
						if (AppUtil.isNetworkConnected()) {
							stopSelf();
						}
					}
				};
				handler.sendEmptyMessageDelayed(0, 500);
			}
		});
		contentView.findViewById(R.id.retry_exit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stop();
			}
		});
		dialog.setView(contentView);
		// Overlay window types need the draw-over-other-apps permission before show can succeed.
		dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT); // 除Activity以外的Dialog，系统级别警告
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				// Acts only on key release, so one back press calls stop once; returning false
				// leaves the event unconsumed.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					stop();
				}
				return false;
			}
		});
		dialog.show();
	}


	private void stop() {
		stopSelf();
		ActivityStack.getInstance().killProcess();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		dialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert).create();
	}

	@Override
	public void onDestroy() {
		// Covers a destroy when the dialog was never shown, such as the background case in
		// showDialog.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		showDialog();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
