package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Backend stand-in: one incoming call as the app sends it (SOAP operation, the JSON string
 * parameter, the optional app key) plus the stand-in's data, and the reply helpers. Replies have
 * the app's form {"Code":"0000"|..., "Message":..., "Data":...}.
 */
public class Call {

    public static final String OK = "0000";
    public static final String FAILED = "0001";
    public static final String UNKNOWN = "9999";

    public final String operation;
    public final JsonObject params;
    public final String appKey;
    public final BackendData data;
    public final BackendServer server;

    public Call(String operation, JsonObject params, String appKey, BackendData data, BackendServer server) {
        this.operation = operation;
        this.params = params;
        this.appKey = appKey;
        this.data = data;
        this.server = server;
    }

    /** A parameter as text; "" when absent or null. */
    public String str(String name) {
        JsonElement e = params.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A parameter as an int; fallback when absent or no number. */
    public int integer(String name, int fallback) {
        try {
            return Integer.parseInt(str(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static JsonObject reply(String code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Message", message);
        o.add("Data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    public static JsonObject ok(JsonElement data) {
        return reply(OK, "成功", data);
    }

    /** A success with this message and a text as Data. */
    public static JsonObject ok(String message, String data) {
        return reply(OK, message, new JsonPrimitive(data));
    }

    public static JsonObject fail(String message) {
        return reply(FAILED, message, null);
    }
}
