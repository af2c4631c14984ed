package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Push settings. The app carries no push SDK, so the settings chosen on the push page
 * (MySetPushActivity) and the seller's push alias are worked out here and kept in the app's
 * preferences, where the notification code reads them.
 * <p>
 * Keys read: push_switch, push_time, push_start_time, push_end_time, notification_sound,
 * notification_vibrate. Keys written: push_enabled, push_window_start, push_window_end,
 * push_sound, push_vibrate, push_alias, push_alias_sequence.
 */
public class PushConfig {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private static SharedPreferences prefs() {
        return PrefsManager.getInstance().getPrefs();
    }

    /**
     * Turns push on again when the master switch is on, and applies the quiet-time window and the
     * sound and vibrate choices.
     */
    public static void resetPush(Context context) {
        boolean on = prefs().getBoolean("push_switch", true);
        PrefsManager.getInstance().putBoolean2("push_enabled", on);
        if (on) {
            loadPushWindow(context);
            resumePush(context);
        }
    }

    /**
     * Stops push (master switch turned off).
     */
    public static void refreshPush(Context context) {
        PrefsManager.getInstance().putBoolean2("push_enabled", false);
    }

    /**
     * Applies the sound and vibrate choices to the notifications that follow.
     */
    public static void resumePush(Context context) {
        PrefsManager.getInstance().putBoolean2("push_sound", prefs().getBoolean("notification_sound", true));
        PrefsManager.getInstance().putBoolean2("push_vibrate", prefs().getBoolean("notification_vibrate", true));
    }

    /**
     * Applies the time window in which push may ring. With push_time off the window is the whole
     * day. The stored times are offsets from the start of the day in milliseconds.
     */
    public static void loadPushWindow(Context context) {
        long start = 0;
        long end = DAY;
        if (prefs().getBoolean("push_time", false)) {
            start = prefs().getLong("push_start_time", 8 * 60 * 60 * 1000L);
            end = prefs().getLong("push_end_time", 22 * 60 * 60 * 1000L);
        }
        PrefsManager.getInstance().putLong2("push_window_start", start);
        PrefsManager.getInstance().putLong2("push_window_end", end);
    }

    /**
     * Sets the push alias of the seller that is logged in. Each new alias gets the next sequence
     * number, so an alias set for the same seller again is still a new request.
     */
    public static void generateAliasSequence(Context context, String sellerId) {
        int sequence = prefs().getInt("push_alias_sequence", 0) + 1;
        PrefsManager.getInstance().putInt2("push_alias_sequence", sequence);
        PrefsManager.getInstance().putString2("push_alias", sellerId == null ? "" : sellerId);
    }
}
