package app.telemetry.config;

import com.umeng.commonsdk.config.d_2;
import com.umeng.commonsdk.config.f_2;

import java.util.HashMap;
import java.util.Map;

public class ConfigCache implements f_2 {
    public static Object lock = new Object();
    public static Map<String, Boolean> values = new HashMap();

    public static class ConfigCacheHolder {
        public static final ConfigCache INSTANCE = new ConfigCache();

        public static ConfigCache get() {
            return INSTANCE;
        }
    }

    // Known keys without a stored value count as enabled.
    public static boolean isEnabled(String key) {
        if (!d_2.a(key)) {
            return false;
        }
        synchronized (lock) {
            if (values.containsKey(key)) {
                return values.get(key).booleanValue();
            }
            return true;
        }
    }

    public ConfigCache() {
    }

    public static ConfigCache getInstance() {
        return ConfigCacheHolder.get();
    }

    public void clear() {
        synchronized (lock) {
            values.clear();
        }
    }

    @Override
    public void a(String key, Boolean value) {
        if (!d_2.a(key)) {
            return;
        }
        synchronized (lock) {
            Map<String, Boolean> map = values;
            if (map != null) {
                map.put(key, value);
            }
        }
    }
}
