package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.Action;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: the popups the main tabs show after the start (operation PopupListUrl,
 * {seller_id, key = versionCode, ...}) and the closing of one (operation UpdateWindowStateUrl or
 * ActionUpdateWindowState, {seller_id, window_type_id, window_type, state}). A popup closed by a seller is not shown to
 * that seller again; an update popup (PW2_1) only goes to app versions below its version code.
 * Tables: popups (window_type_id, window_type, window_type_name, below_version, Data),
 * popup_closed (seller_id, window_type_id).
 */
public final class PopupActions {

    private PopupActions() {
    }

    public static void register(BackendServer server) {
        server.onOperation("PopupListUrl", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return popups(call);
            }
        });
        Action close = new Action() {
            @Override
            public JsonObject handle(Call call) {
                return close(call);
            }
        };
        server.onOperation("UpdateWindowStateUrl", close);
        // The new-user popup reports its closing under this operation.
        server.onOperation("ActionUpdateWindowState", close);
    }

    static JsonObject popups(Call call) {
        String sellerId = call.str("seller_id");
        if (sellerId.isEmpty()) {
            return Call.fail("缺少用户");
        }
        int versionCode = call.integer("key", 0);
        JsonArray out = new JsonArray();
        for (JsonElement e : call.data.table("popups")) {
            JsonObject popup = e.getAsJsonObject();
            String id = popup.get("window_type_id").getAsString();
            if (closed(call, sellerId, id)) {
                continue;
            }
            if (popup.has("below_version") && versionCode >= popup.get("below_version").getAsInt()) {
                continue;
            }
            JsonObject copy = popup.deepCopy();
            copy.remove("below_version");
            out.add(copy);
        }
        return Call.ok(out);
    }

    private static boolean closed(Call call, String sellerId, String windowTypeId) {
        for (JsonElement e : call.data.findAll("popup_closed", "seller_id", sellerId)) {
            if (e.getAsJsonObject().get("window_type_id").getAsString().equals(windowTypeId)) {
                return true;
            }
        }
        return false;
    }

    static JsonObject close(Call call) {
        String sellerId = call.str("seller_id");
        String id = call.str("window_type_id");
        if (sellerId.isEmpty() || id.isEmpty()) {
            return Call.fail("参数错误");
        }
        if (call.data.find("popups", "window_type_id", id) == null) {
            return Call.fail("弹窗不存在");
        }
        synchronized (call.data) {
            if (!"0".equals(call.str("state")) || closed(call, sellerId, id)) {
                return Call.ok(null);
            }
            JsonObject row = new JsonObject();
            row.addProperty("seller_id", sellerId);
            row.addProperty("window_type_id", id);
            call.data.table("popup_closed").add(row);
        }
        return Call.ok(null);
    }
}
