package app.telemetry.config;

import com.umeng.commonsdk.config.e;
import com.umeng.commonsdk.config.f;

/**
 * Applies one config item: the item is a number whose bit i switches keys[i] on or off, and each
 * key's switch is handed to the cache (an IFieldWatcher).
 */
public class ConfigApplier implements e {

    @Override
    public void a(String value, Object cache, String[] keys) {
        if (value == null || keys == null || !(cache instanceof f)) return;
        long mask;
        try {
            mask = Long.parseLong(value.trim());
        } catch (NumberFormatException ex) {
            return;
        }
        for (int i = 0; i < keys.length; i++) {
            ((f) cache).a(keys[i], Boolean.valueOf(BitMask.isBitSet(mask, i)));
        }
    }
}
