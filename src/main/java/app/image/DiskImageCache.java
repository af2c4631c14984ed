/*
 * Two-level bitmap cache for a Volley ImageLoader: an in-memory LRU keyed by the full cache key,
 * backed by files under the app's cache directory whose paths follow the URL's path and query.
 * getBitmap tries memory first and falls back to disk; putBitmap writes to both. A disk hit is not
 * copied back into memory, so later lookups of the same key read the file again.
 */
package app.image;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

import app.util.BitmapFileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.FileUtils;

public class DiskImageCache implements ImageLoader.ImageCache {

    public LruCache<String, Bitmap> cache;

    public DiskImageCache() {
        // maxMemory()/1024 is in KB, and sizeOf returns KB as well, so the limit is counted in KB:
        // an eighth of the heap, e.g. 256 MB max memory gives a 32768-KB cap.
        cache = new LruCache<String, Bitmap>((int) Math.round(Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            public int sizeOf(String key, Bitmap value) {
                // Integer division rounds down, so a bitmap under 1 KB counts as zero toward the
                // cap.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
    }

    /**
     * Returns the bitmap passed in when there is no file, the path is rejected or reading fails,
     * and null when the key holds no "http" at all.
     */
    public final Bitmap readDiskBitmap(String url, Bitmap bitmap) {
        if (!TextUtils.isEmpty(url) && url.contains("http")) {
            try {
                // Drops any prefix before the first "http" so keys carrying extra text ahead of
                // the URL still parse.
                url = url.substring(url.indexOf("http"));
                URL request = new URL(url);
                File cacheDir = BitmapFileUtils.getCacheDirectory();
                cacheDir.mkdirs();
                // getFile yields path plus query, so two URLs differing only by host share a cache
                // file.
                File cacheFile = resolveCacheFile(cacheDir, request.getFile());
                if (cacheFile == null) {
                    return bitmap;
                }
                // Parent folders for nested URL paths are created before any read or write.
                new File(cacheFile.getParent()).mkdirs();
                if (cacheFile.exists()) {
                    bitmap = BitmapFileUtils.bytesToBitmap(FileUtils.readFileToByteArray(cacheFile));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }
        return null;
    }

    public final void writeDiskBitmap(String url, Bitmap bitmap) {
        if (!TextUtils.isEmpty(url) && url.contains("http") && bitmap != null) {
            try {
                // Same key-to-file mapping as readDiskBitmap, so a written file is found again
                // under that key.
                url = url.substring(url.indexOf("http"));
                URL request = new URL(url);
                File cacheDir = BitmapFileUtils.getCacheDirectory();
                cacheDir.mkdirs();
                File cacheFile = resolveCacheFile(cacheDir, request.getFile());
                if (cacheFile == null) {
                    return;
                }
                new File(cacheFile.getParent()).mkdirs();
                FileUtils.writeByteArrayToFile(cacheFile, BitmapFileUtils.bitmapToBytes(bitmap));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Canonicalizes the joined path and returns null if it lands outside the cache directory, e.g.
     * a path like "/a/../../x" that climbs above it.
     */
    private static File resolveCacheFile(File cacheDir, String file) throws IOException {
        String basePath = cacheDir.getCanonicalPath();
        File cacheFile = new File(cacheDir.getPath() + file).getCanonicalFile();
        // A trailing separator is required so a sibling folder whose name merely starts with the
        // cache folder's name does not pass the prefix test.
        if (!cacheFile.getPath().startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
            return null;
        }
        return cacheFile;
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = cache.get(url);
        if (bitmap == null) {
            // bitmap is null here, so a disk miss returns null.
            bitmap = readDiskBitmap(url, bitmap);
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
        // Memory is filled before the disk write, so the bitmap is served from memory even if the
        // file write fails.
        writeDiskBitmap(url, bitmap);
    }

}
