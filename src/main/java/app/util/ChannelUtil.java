package app.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.selberix.asdsellerapk.MaisidiApplication;

/**
 * The distribution channel the app was installed from, sent as download_source/register_type.
 * It is the manifest meta-data UMENG_CHANNEL; without it the channel is "official".
 */
public final class ChannelUtil {

    public static final String META_KEY = "UMENG_CHANNEL";
    public static final String DEFAULT_CHANNEL = "official";

    private static String channel;

    private ChannelUtil() {
    }

    public static String getChannel() {
        if (channel != null) return channel;
        String value = null;
        try {
            MaisidiApplication app = MaisidiApplication.getInstance();
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.get(META_KEY) != null) {
                value = String.valueOf(meta.get(META_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        channel = TextUtils.isEmpty(value) ? DEFAULT_CHANNEL : value;
        return channel;
    }
}
