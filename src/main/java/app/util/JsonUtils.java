package app.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON through one Gson instance. The readers return null for null, empty or malformed text
 * (callers check the result for null).
 */
public final class JsonUtils {

    private static final String TAG = "JsonUtils";
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return fromJson(json, (Type) cls);
    }

    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            AppLog.error(TAG, "cannot parse " + type + ": " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

}
