package app.thread;

import android.os.Looper;

import app.MainThreadHandler;

/**
 * Runs work on the UI thread: at once when already on it, otherwise posted to it.
 */
public class ThreadUtils {
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MainThreadHandler.getHandler().post(runnable);
        }
    }
}
