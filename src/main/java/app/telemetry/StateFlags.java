package app.telemetry;

import android.content.Context;

import app.telemetry.setup.InitHelper;

import java.io.File;

public class StateFlags {
    public static boolean initialized = false;
    public static InitHelper initHelper = new InitHelper();
    public static Object lock = new Object();
    public static String sLastTag = "";
    public static String sLastVersion = "";
    public static boolean ready = false;

    public static boolean isReady() {
        synchronized (lock) {
            return ready;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    // First run as long as the config flag file has not been written.
    public static boolean isFirstRun(Context context) {
        File filesDir = context.getFilesDir();
        return !new File(filesDir.getAbsolutePath() + File.separator + "umeng_zcfg_flag").exists();
    }
}
