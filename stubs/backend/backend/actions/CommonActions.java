package backend.actions;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;

import backend.Action;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: the actions of the app's shared screens.
 * <ul>
 * <li>RewardTaskAction=Get_Register_QR_Code {shopid, seller_id, r_type}: the addresses of the two
 * registration QR codes of a seller's shop (instalment sign-up, app download);</li>
 * <li>FAction=GetMsgInfo {"": message id, type}: where a message link in a web page leads
 * (stype 1 page, 2 goods, 3 order, 4 wallet; a page's link on the running address) - table web_messages;</li>
 * <li>ActivityAction=get_gold_share {user_id, order_id}: the share card of an order's gold
 * tickets.</li>
 * </ul>
 * The text pages (GET: agreements, help, rules) of the table web_pages, each at its path with its
 * title and text.
 * Sellers come from the table sellers; web_messages and web_pages are seeded from
 * stubs/backend/common-data.json when the main data file has none.
 */
public final class CommonActions {

    public static final String DATA_FILE = "stubs/backend/common-data.json";

    private CommonActions() {
    }

    public static void register(BackendServer server) {
        server.data().seedFile(DATA_FILE, "common-data.json");
        for (com.google.gson.JsonElement e : server.data().table("web_pages")) {
            final JsonObject page = e.getAsJsonObject();
            server.onGet(page.get("path").getAsString(), exchange -> PlayToEarnActions.page(exchange, page.get("title").getAsString(),
                    new String[]{page.get("text").getAsString()}, new String[0][]));
        }
        server.on("RewardTaskAction", "Get_Register_QR_Code", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return registerQrCodes(call);
            }
        });
        server.on("FAction", "GetMsgInfo", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return messageInfo(call);
            }
        });
        server.on("ActivityAction", "get_gold_share", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return goldShare(call);
            }
        });
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }

    static JsonObject registerQrCodes(Call call) {
        String sellerId = call.str("seller_id");
        if (call.data.find("sellers", "id", sellerId) == null) {
            return Call.fail("用户不存在");
        }
        String shopId = call.str("shopid");
        String base = call.server.baseAddress();
        JsonObject data = new JsonObject();
        // Without a shop there is no instalment sign-up code, only the app's.
        data.addProperty("Orange_Register_QR_Code", shopId.isEmpty() ? ""
                : base + "/qrcode/register.png?shopid=" + enc(shopId) + "&seller_id=" + enc(sellerId) + "&r_type=" + call.integer("r_type", 0));
        data.addProperty("P_QR_Code_Url", base + "/qrcode/app.png?seller_id=" + enc(sellerId));
        return Call.ok(data);
    }

    static JsonObject messageInfo(Call call) {
        String id = call.str("");
        JsonObject message = call.data.find("web_messages", "id", id);
        if (message == null) {
            return Call.fail("消息不存在");
        }
        JsonObject copy = message.deepCopy();
        String link = message.get("link_url").getAsString();
        copy.addProperty("link_url", link.isEmpty() ? "" : call.server.baseAddress() + link); // a page of web_pages, on the running address
        return Call.ok(copy);
    }

    static JsonObject goldShare(Call call) {
        String sellerId = call.str("user_id");
        JsonObject seller = call.data.find("sellers", "id", sellerId);
        if (seller == null) {
            return Call.fail("用户不存在");
        }
        String orderId = call.str("order_id");
        if (orderId.isEmpty()) {
            return Call.fail("订单号不能为空");
        }
        String base = call.server.baseAddress();
        String name = seller.has("seller_name") ? seller.get("seller_name").getAsString() : "";
        JsonObject data = new JsonObject();
        data.addProperty("Title", name + "送您一张金券");
        data.addProperty("Contents", "订单" + orderId + "的金券已到账，点开领取，下单立减");
        data.addProperty("Url", base + "/share/gold?order_id=" + enc(orderId) + "&user_id=" + enc(sellerId));
        data.addProperty("logourl", base + "/images/gold_share.png");
        return Call.ok(data);
    }
}
