package com.elvelin.framework.zxing.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scan screen after five minutes without a scan, so the camera is not left running.
 * onActivity() restarts the count; onPause() stops it and onResume() starts it again.
 */
public class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };
    private boolean running;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public synchronized void onActivity() {
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
        running = true;
    }

    public synchronized void onPause() {
        handler.removeCallbacks(finishTask);
        running = false;
    }

    public synchronized void onResume() {
        if (!running) {
            onActivity();
        }
    }

    public synchronized void shutdown() {
        handler.removeCallbacks(finishTask);
        running = false;
    }
}
