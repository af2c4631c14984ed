/*
 * Reads this app's own version and checks whether another package is installed, each through the
 * application instance's PackageManager. The private info() lookup turns any failure into null,
 * and the two version getters map that to 0 and an empty string, so they never throw.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selberix.asdsellerapk.MaisidiApplication;

/** The app's version and whether another app is installed, read from the PackageManager. */
public final class PackageInfoUtil {

    private PackageInfoUtil() {
    }

    /**
     * The lookup runs afresh on every call; nothing is cached.
     */
    private static PackageInfo info() {
        Context ctx = MaisidiApplication.getInstance();
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = info();
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName() {
        PackageInfo info = info();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static boolean isPackageInstalled(String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            // Only NameNotFoundException is caught here, unlike info(), so other exceptions reach
            // the caller.
            MaisidiApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
