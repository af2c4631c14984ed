/*
 * Sizes Fresco's bitmap memory cache from the device's per-app memory class. get builds new limits
 * on each call. It takes the byte size from getMemoryCacheSize and allows at most 56 entries on
 * Lollipop and later or 256 before. The eviction-queue and per-entry limits are left at
 * Integer.MAX_VALUE.
 */
package app.imagecache;

import android.app.ActivityManager;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class MemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {
    public ActivityManager activityManager;

    public MemoryCacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new MemoryCacheParams(getMemoryCacheSize(), 56, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
        } else {
            return new MemoryCacheParams(getMemoryCacheSize(), 256, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
    }

    public final int getMemoryCacheSize() {
        // The memory class is in megabytes, so it is scaled to bytes. Under 32 MB gives a 4 MB
        // cache and under 64 MB gives 6 MB. Otherwise the cache gets a quarter, so a 192 MB class
        // gives 48 MB on releases after Gingerbread.
        final int maxMemory = Math.min(activityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
        if (maxMemory < 32 * ByteConstants.MB) {
            return 4 * ByteConstants.MB;
        } else if (maxMemory < 64 * ByteConstants.MB) {
            return 6 * ByteConstants.MB;
        } else {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
                return 8 * ByteConstants.MB;
            } else {
                return maxMemory / 4;
            }
        }
    }
}
