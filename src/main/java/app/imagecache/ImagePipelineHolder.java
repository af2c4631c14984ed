/*
 * Builds the Fresco image pipeline config once, fetching through an OkHttp client, and keeps it in
 * a static field so later calls return the same object. configureBuilder sets bitmap memory cache
 * limits from MemoryCacheParamsSupplier, 16-bit RGB_565 bitmaps, downsampling and two disk caches.
 */
package app.imagecache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import app.util.BitmapFileUtils;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import okhttp3.OkHttpClient;

public class ImagePipelineHolder {
    public static ImagePipelineConfig instance;

    public static ImagePipelineConfig getImagePipeline(Context context) {
        if (instance == null) {
            ImagePipelineConfig.Builder builder = OkHttpImagePipelineConfigFactory.newBuilder(context, new OkHttpClient());
            configureBuilder(builder, context);
            instance = builder.build();
        }
        return instance;
    }

    public static void configureBuilder(ImagePipelineConfig.Builder builder, Context context) {
        // The supplier reads the device's memory class from ActivityManager to size the bitmap
        // memory cache.
        final MemoryCacheParamsSupplier memoryCacheParams = new MemoryCacheParamsSupplier((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

        // main cache
        DiskCacheConfig.Builder disk_builder = DiskCacheConfig.newBuilder(context);
        // The main disk cache lives under BitmapFileUtils' cache directory and holds up to 512 MB.
        // It shrinks to 256 MB and then to 128 MB as device disk space runs low.
        disk_builder.setBaseDirectoryPath(BitmapFileUtils.getCacheDirectory());
        disk_builder.setBaseDirectoryName("imagepipeline_cache");
        disk_builder.setMaxCacheSize(512 * 1024 * 1024);
        disk_builder.setMaxCacheSizeOnLowDiskSpace(256 * 1024 * 1024);
        disk_builder.setMaxCacheSizeOnVeryLowDiskSpace(128 * 1024 * 1024);
        DiskCacheConfig mainDiskCacheConfig = disk_builder.build();

        // small cache
        DiskCacheConfig.Builder small_disk_builder = DiskCacheConfig.newBuilder(context);
        // Small images get a separate cache in the app's internal cache directory, capped at 20
        // MB, 10 MB and 5 MB for the same three disk-space levels.
        small_disk_builder.setBaseDirectoryPath(context.getCacheDir());
        small_disk_builder.setBaseDirectoryName("imagepipeline_small_cache");
        small_disk_builder.setMaxCacheSize(20 * 1024 * 1024);
        small_disk_builder.setMaxCacheSizeOnLowDiskSpace(10 * 1024 * 1024);
        small_disk_builder.setMaxCacheSizeOnVeryLowDiskSpace(5 * 1024 * 1024);
        DiskCacheConfig smallDiskCacheConfig = small_disk_builder.build();

        builder.setBitmapMemoryCacheParamsSupplier(memoryCacheParams);
        // RGB_565 stores each pixel in 2 bytes instead of 4 and has no alpha channel, which halves
        // decoded bitmap memory.
        builder.setBitmapsConfig(Bitmap.Config.RGB_565);

        builder.setDownsampleEnabled(true);

        builder.setMainDiskCacheConfig(mainDiskCacheConfig);
        builder.setSmallImageDiskCacheConfig(smallDiskCacheConfig);
    }
}
