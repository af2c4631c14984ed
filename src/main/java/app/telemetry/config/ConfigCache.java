package app.telemetry.config;

import com.umeng.commonsdk.config.d;
import com.umeng.commonsdk.config.f;

import java.util.HashMap;
import java.util.Map;

public class ConfigCache implements f {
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
        if (!d.a(key)) {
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
        if (!d.a(key)) {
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
