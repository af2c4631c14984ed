/*
 * Converts bitmaps to and from PNG bytes and picks the app's storage directories, preferring
 * external storage when isExternalStorageMounted reports it mounted and falling back to internal
 * storage otherwise. Both directory getters reach the context through the application singleton,
 * so they work only once that instance exists. getLastAccessTime reads file metadata through
 * java.nio.file and reports 0 when it cannot.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.selberix.asdsellerapk.MaisidiApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;

public class BitmapFileUtils {

    
    /**
     * PNG is lossless, so the quality argument 100 has no effect on the output; the whole encoded
     * image is buffered in memory.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }

    /**
     * BitmapFactory returns null when the bytes are not a decodable image; a null array throws.
     */
    public static Bitmap bytesToBitmap(byte[] bitmapBytes) {
        return BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
    }

    public static File getCacheDirectory() {
        File saveBitmapDir = null;
        Context applicationContext = MaisidiApplication.getInstance().getApplicationContext();
        if (isExternalStorageMounted()) {
            saveBitmapDir = applicationContext.getExternalCacheDir();
        }

        // The external cache directory can be null even while storage is mounted, so this check
        // covers both that and the unmounted case.
        if (saveBitmapDir == null)
            saveBitmapDir = applicationContext.getCacheDir();

        return saveBitmapDir;
    }

    
    public static File getFilesDirectory() {
        File saveBitmapDir = null;
        Context applicationContext = MaisidiApplication.getInstance().getApplicationContext();
        if (isExternalStorageMounted()) {
            // An empty type asks for the root of the app's external files directory rather than a
            // named subfolder.
            saveBitmapDir = applicationContext.getExternalFilesDir("");
        }

        if (saveBitmapDir == null) {
            saveBitmapDir = applicationContext.getFilesDir();
        }

        return saveBitmapDir;
    }

    
    public static long getLastAccessTime(String filePath) {
        long accessTime = 0;
        try {
            Path path = Paths.get(filePath);
            // NOFOLLOW_LINKS reads the attributes of a symbolic link itself, not those of its
            // target.
            BasicFileAttributeView basicView = Files.getFileAttributeView(path,
                    BasicFileAttributeView.class, LinkOption.NOFOLLOW_LINKS);
            BasicFileAttributes basicAttrs = basicView.readAttributes();
            accessTime = basicAttrs.lastAccessTime().toMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accessTime;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
