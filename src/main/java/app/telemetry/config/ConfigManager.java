package app.telemetry.config;

import android.content.Context;
import android.util.Pair;

import app.telemetry.core.TelemetryState;

import com.umeng.commonsdk.config.e;

import java.util.ArrayList;

public class ConfigManager {
   public static ConfigCache cache;
   public static boolean loaded;
   public static Object lock;

   static {
      cache = ConfigCache.getInstance();
      loaded = false;
      lock = new Object();
   }

   public ConfigManager() {
   }

   public static boolean isEnabled(String key) {
      synchronized (lock) {
         if (!loaded) {
            return false;
         }
         return ConfigCache.isEnabled(key);
      }
   }

   public static boolean isLoaded() {
      synchronized (lock) {
         return loaded;
      }
   }

   public static ConfigManager getInstance() {
      return ConfigManagerHolder.get();
   }

   // Splits an entry into its numeric part and payload; (-1, null) when it cannot be parsed.
   public static Pair<Long, String> parseEntry(String entry) {
      Pair result = new Pair(Long.valueOf(-1L), (Object) null);
      if (entry != null && entry.length() >= 2) {
         String[] parts = entry.split("@");
         if (parts.length < 2) {
            return result;
         } else {
            try {
               result = new Pair(Long.valueOf(Long.parseLong(parts[0])), parts[1]);
            } catch (Throwable e) {
               ;
            }
            return result;
         }
      } else {
         return result;
      }
   }

   public void load(Context context) {
      String[] classNames = new String[]{com.umeng.commonsdk.config.d.a.class.getName(), com.umeng.commonsdk.config.d.b.class.getName(), com.umeng.commonsdk.config.d.c.class.getName(), com.umeng.commonsdk.config.d.d.class.getName()};
      String value = TelemetryState.readString(context, "", "");
      synchronized (lock) {
         Pair entry = parseEntry(value);
         value = "";
         if (((Long) entry.first).longValue() > 1000L) {
            value = (String) entry.second;
            if (value != null && value.length() > 0) {
               value = (String) entry.second;
            } else {
               value = "";
            }
         }

         String[] items = value.split(",");
         int count = items.length;
         if (count > 0) {
            ArrayList appliers = new ArrayList();
            ConfigApplier applier = new ConfigApplier();

            int i;
            for (i = 0; i < count; ++i) {
               appliers.add(applier);
               ((e) appliers.get(i)).a(items[i], cache, com.umeng.commonsdk.config.d.b(classNames[i]));
            }
         }

         loaded = true;
      }
   }

   public void loadFrom(Context context, String value) {
      String[] classNames = new String[]{com.umeng.commonsdk.config.d.a.class.getName(), com.umeng.commonsdk.config.d.b.class.getName(), com.umeng.commonsdk.config.d.c.class.getName(), com.umeng.commonsdk.config.d.d.class.getName()};
      synchronized (lock) {
         cache.clear();
         Pair entry;
         if (value != null) {
            entry = parseEntry(value);
         } else {
            entry = new Pair(Long.valueOf(-1L), (Object) null);
         }

         value = "";
         if (((Long) entry.first).longValue() > 1000L) {
            value = (String) entry.second;
            if (value != null && value.length() > 0) {
               value = (String) entry.second;
            } else {
               value = "";
            }
         }

         String[] items = value.split(",");
         int count = items.length;
         if (count > 0) {
            ArrayList appliers = new ArrayList();
            ConfigApplier applier = new ConfigApplier();

            int i;
            for (i = 0; i < count; ++i) {
               appliers.add(applier);
               ((e) appliers.get(i)).a(items[i], cache, com.umeng.commonsdk.config.d.b(classNames[i]));
            }
         }

         loaded = true;
      }
   }

   public static class ConfigManagerHolder {
      public static final ConfigManager INSTANCE = new ConfigManager();

      public static ConfigManager get() {
         return INSTANCE;
      }
   }
}
