package app.telemetry.common.log;

import android.util.Log;

/**
 * Debug log of the telemetry classes.
 */
public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg == null ? "" : msg);
    }
}
