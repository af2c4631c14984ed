package app.util;

/**
 * Settings kept in the app's shared preferences (the file of PrefsManager), e.g. whether the
 * annual-meeting entry is shown.
 */
public class SettingPrefs {

    private static SettingPrefs instance;

    public static synchronized SettingPrefs getInstance() {
        if (instance == null) instance = new SettingPrefs();
        return instance;
    }

    public void putBoolean(String key, boolean value) {
        PrefsManager.getInstance().putBoolean2(key, value);
    }
}
