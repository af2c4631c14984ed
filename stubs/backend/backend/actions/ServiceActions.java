package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import backend.Action;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: the service tab. Phone recycling (RetailAction=get_shanhsurl, {seller_id,
 * mobile, channel, urlType}): auth "1" and the recycling page's url when the seller's shop takes part in
 * that channel (table recycle_shops), else auth "0"; the page itself is served at /recycle/. 爱保
 * (channel 1092276, RalviTecActivity): "用户无此权限" until the mobile is registered (aibo_users,
 * StaffActions), then auth "1" and its page of that urlType (/recycle/aibo/...); urlType comes
 * back beside Data; the page lists a link per ralvitec_products row, ?pid=&pName=, which the web
 * view turns into the product's price dialog.
 * The insurance agreement: its state (RewardTaskAction=get_protocol_status, {seller_id}: status
 * true while the seller has not yet agreed, with the agreement's html) and agreeing
 * (confirm_protocol, {seller_id}: kept once in protocol_confirms). Tables: recycle_shops,
 * protocol_confirms, sellers; seeded here when the data file has none.
 */
public final class ServiceActions {

    private ServiceActions() {
    }

    static final String SEED = "{"
            + "\"recycle_shops\":[{\"seller_id\":\"1001\",\"channel\":\"63425\"},{\"seller_id\":\"1001\",\"channel\":\"1092276\"}]"
            + "}";

    /** The channel of 爱保 (RalviTecActivity): its pages open for the mobiles registered with aibo_user_register. */
    static final String AIBO_CHANNEL = "1092276";

    static final String PROTOCOL_HTML = "<html><body><h3>爱保服务协议</h3>"
            + "<p>店员为顾客办理手机保障服务前，须如实告知保障范围、期限与理赔方式。</p></body></html>";

    public static void register(final BackendServer server) {
        server.data().seed(SEED);
        server.onGet("/recycle/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (String.valueOf(exchange.getRequestURI().getQuery()).contains("channel=1092276")) {
                    JsonArray products = server.data().table("ralvitec_products");
                    String[][] links = new String[products.size()][];
                    for (int i = 0; i < links.length; i++) {
                        JsonObject p = products.get(i).getAsJsonObject();
                        links[i] = new String[]{p.get("ProductName").getAsString(), "?pid=" + p.get("ProductId").getAsString() + "&pName=" + p.get("ProductName").getAsString()};
                    }
                    PlayToEarnActions.page(exchange, "爱保", links);
                    return;
                }
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>手机回收</title></head>"
                        + "<body><h2>手机回收</h2><p>估价、下单、上门取件。</p></body></html>";
                BackendServer.send(exchange, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.on("RetailAction", "get_shanhsurl", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return recycleUrl(call);
            }
        });
        server.on("RewardTaskAction", "get_protocol_status", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return protocolStatus(call);
            }
        });
        server.on("RewardTaskAction", "confirm_protocol", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return confirmProtocol(call);
            }
        });
    }

    static JsonObject recycleUrl(Call call) {
        String sellerId = call.str("seller_id");
        if (call.data.find("sellers", "id", sellerId) == null) {
            return Call.fail("用户不存在");
        }
        String channel = call.str("channel");
        boolean aibo = AIBO_CHANNEL.equals(channel);
        if (aibo && call.data.find("aibo_users", "mobile", call.str("mobile")) == null) {
            return Call.reply(Call.OK, "用户无此权限", null);
        }
        boolean joined = aibo;
        for (JsonElement e : call.data.findAll("recycle_shops", "seller_id", sellerId)) {
            joined |= e.getAsJsonObject().get("channel").getAsString().equals(channel);
        }
        JsonObject data = new JsonObject();
        data.addProperty("auth", joined ? "1" : "0");
        try {
            data.addProperty("url", joined ? call.server.baseAddress() + (aibo ? "/recycle/aibo/" + call.str("urlType") : "/recycle/") + "?seller_id=" + sellerId
                    + "&mobile=" + URLEncoder.encode(call.str("mobile"), "utf-8") + "&channel=" + URLEncoder.encode(channel, "utf-8") : "");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        JsonObject out = Call.ok(data);
        out.addProperty("urlType", call.str("urlType"));
        return out;
    }

    static JsonObject protocolStatus(Call call) {
        String sellerId = call.str("seller_id");
        if (call.data.find("sellers", "id", sellerId) == null) {
            return Call.fail("用户不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", call.data.find("protocol_confirms", "seller_id", sellerId) == null);
        data.addProperty("protocolHtml", PROTOCOL_HTML);
        return Call.ok(data);
    }

    static JsonObject confirmProtocol(Call call) {
        String sellerId = call.str("seller_id");
        if (call.data.find("sellers", "id", sellerId) == null) {
            return Call.fail("用户不存在");
        }
        synchronized (call.data) {
            if (call.data.find("protocol_confirms", "seller_id", sellerId) == null) {
                JsonObject row = new JsonObject();
                row.addProperty("seller_id", sellerId);
                call.data.table("protocol_confirms").add(row);
            }
        }
        return Call.ok(null);
    }
}
