package app.util;

import android.util.Log;

/** The app's log: verbose, info and error lines through android.util.Log. */
public final class AppLog {

    private AppLog() {
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
