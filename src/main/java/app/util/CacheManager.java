package app.util;

import android.content.Context;

import com.selberix.asdsellerapk.MaisidiApplication;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache: the internal and external cache folders (images, web pages, downloads).
 * Measures it for the settings page and clears it there and after an app update.
 */
public class CacheManager {

    private static CacheManager instance;

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    private File[] cacheDirs() {
        Context context = MaisidiApplication.getInstance();
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    /**
     * Deletes everything inside the cache folders (the folders themselves stay). Returns false when
     * some file could not be deleted.
     */
    public boolean clearCache() {
        boolean ok = true;
        for (File dir : cacheDirs()) {
            if (dir != null && dir.isDirectory()) {
                File[] children = dir.listFiles();
                if (children != null) {
                    for (File child : children) {
                        ok &= deleteFile(child);
                    }
                }
            }
        }
        return ok;
    }

    /**
     * Total size of the cache folders, formatted for display, e.g. "0K", "512.00KB", "1.25MB".
     */
    public String getTotalCacheSize() {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += folderSize(dir);
        }
        return formatSize(size);
    }

    private static boolean deleteFile(File file) {
        boolean ok = true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    ok &= deleteFile(child);
                }
            }
        }
        return file.delete() && ok;
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static String formatSize(long bytes) {
        double kb = bytes / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
