package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selberix.asdsellerapk.MaisidiApplication;

/**
 * The app's main settings ("seller_prefs" SharedPreferences): login data (euserId, seller_id,
 * epwd, is_pass, dt_seller_type, ...) and screen state. Writes are applied at once.
 */
public class PrefsManager {

    public static final String NAME = "seller_prefs";

    private static PrefsManager instance;

    private final SharedPreferences prefs;

    private PrefsManager(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager(MaisidiApplication.getInstance());
        }
        return instance;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public void putString2(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean2(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putLong2(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putInt2(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /** The value under key as a number, whichever type it was stored as; 0 when absent or not a number. */
    public double getDouble(String key) {
        Object value = prefs.getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
