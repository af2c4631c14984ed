/*
 * Keeps per-session values in a SharedPreferences file of their own, so reset() can wipe them all
 * with one clear() and leave login data untouched. A single lazily made instance opens the file
 * with the application context.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selberix.asdsellerapk.MaisidiApplication;

/**
 * Session settings ("session_prefs" SharedPreferences) that last until the next start of the
 * login screen, which calls {@link #reset()}.
 */
public class PrefsStore {

    public static final String NAME = "session_prefs";

    private static PrefsStore instance;

    private final SharedPreferences prefs;

    private PrefsStore(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PrefsStore getInstance() {
        if (instance == null) {
            instance = new PrefsStore(MaisidiApplication.getInstance());
        }
        return instance;
    }

    /** Clears every session value. */
    public static void reset() {
        // apply() updates memory at once and writes to disk in the background, so reads right
        // after reset already see an empty store.
        getInstance().prefs.edit().clear().apply();
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public void putString3(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean3(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
