package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: chats between sellers. The chat partners' names and avatars
 * (sellerAction=get_seller_chatinfo, {seller_id, contact_id [ids]}): one {sellerid, nick_name,
 * zlogo_url} per contact that is a seller. A sent message (ChatItemRightView): a multipart form
 * {content, receiver, sender, type} posted to the MessageUrl service, kept in table chat_messages
 * and answered as the app reads it, {code 200, data {id}} (400 without data when sender or
 * receiver is no seller or the content is empty).
 */
public final class ChatActions {

    private ChatActions() {
    }

    public static void register(BackendServer server) {
        server.on("sellerAction", "get_seller_chatinfo", ChatActions::chatInfo);
        server.onOperation("MessageUrl", ChatActions::send);
    }

    static JsonObject chatInfo(Call call) {
        if (ProfileActions.seller(call) == null) {
            return Call.fail("用户不存在");
        }
        JsonArray list = new JsonArray();
        JsonElement ids = call.params.get("contact_id");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject seller = id.isJsonNull() ? null : call.data.find("sellers", "id", id.getAsString());
                if (seller != null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("sellerid", seller.get("id").getAsInt());
                    row.addProperty("nick_name", seller.get("seller_name").getAsString());
                    row.addProperty("zlogo_url", seller.has("logo_url") ? seller.get("logo_url").getAsString() : "");
                    list.add(row);
                }
            }
        }
        return Call.ok(list);
    }

    static JsonObject send(Call call) {
        JsonObject reply = new JsonObject();
        if (call.str("content").trim().isEmpty() || call.data.find("sellers", "id", call.str("sender")) == null
                || call.data.find("sellers", "id", call.str("receiver")) == null) {
            reply.addProperty("code", 400);
            return reply;
        }
        JsonObject message = new JsonObject();
        synchronized (call.data) {
            JsonArray messages = call.data.table("chat_messages");
            message.addProperty("id", String.valueOf(messages.size() + 1));
            for (String key : new String[]{"sender", "receiver", "type", "content"}) {
                message.addProperty(key, call.str(key));
            }
            message.addProperty("time", System.currentTimeMillis());
            messages.add(message);
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", message.get("id").getAsString());
        reply.addProperty("code", 200);
        reply.add("data", data);
        return reply;
    }
}
