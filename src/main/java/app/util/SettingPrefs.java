/*
 * Wraps a separate "setting_prefs" file for screen switches through one lazily created instance on
 * the application context; putBoolean writes with apply(), and nothing here ever clears the file.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selberix.asdsellerapk.MaisidiApplication;

/** Switches the user sets for screens ("setting_prefs" SharedPreferences), kept across logins. */
public class SettingPrefs {

    public static final String NAME = "setting_prefs";

    private static SettingPrefs instance;

    private final SharedPreferences prefs;

    private SettingPrefs(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling first at once cannot make two instances.
     */
    public static synchronized SettingPrefs getInstance() {
        if (instance == null) {
            instance = new SettingPrefs(MaisidiApplication.getInstance());
        }
        return instance;
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
