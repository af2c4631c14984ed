package app.bounty.photo;

import android.graphics.Bitmap;

import app.util.BitmapFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the decoded pictures of a bounty submission as JPEG files in a folder under the app's cache
 * directory, and clears that folder and the decode caches of BitmapSampler once a submission is done.
 */
public class BitmapSaver {

    public static final String FOLDER = "bounty_photo";

    public static File getFolder() {
        File dir = new File(BitmapFileUtils.getCacheDirectory(), FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Writes bm as "name.JPEG" in the folder, replacing a file of that name. */
    public static void saveBitmap(Bitmap bm, String name) {
        if (bm == null) {
            return;
        }
        File f = new File(getFolder(), name + ".JPEG");
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream out = null;
        boolean saved = false;
        try {
            out = new FileOutputStream(f);
            saved = bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            saved = false;
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    saved = false;
                }
            }
            if (!saved) {
                f.delete();
            }
        }
    }

    public static void save(Bitmap bm, String name) {
        saveBitmap(bm, name);
    }

    /** Deletes the saved files and empties BitmapSampler's caches. */
    public static void clearCache() {
        File dir = getFolder();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        BitmapSampler.bitmapCache.clear();
        BitmapSampler.pathCache.clear();
        BitmapSampler.decodeCount = 0;
    }

    public static void clear() {
        clearCache();
    }
}
