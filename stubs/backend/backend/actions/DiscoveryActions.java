package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.Action;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: the discovery tab (SubDiscoveryFragment). The page
 * (ActivityAction=get_seller_giftshow, {seller_id}): the notice that is on (the newest with
 * show_time other than 0), the four header gifts in their order, the shown articles newest first
 * (each with its like count and whether this seller liked it; create_time as /Date(ms)/) and the
 * price report page. A like (seller_gift_like, {seller_id, gift_id}): once per seller and gift
 * ("您已点赞" after that); Data is {like_times}. A share of a gift once WeChat has taken it
 * (seller_gift_share, {seller_id, gift_id}): kept in gift_shares; Data is {share_times}, the
 * gift's shares. A goods gift (typeid 1) carries its goods row (good_show, as the search screens'
 * rows) that the goods detail opens with; a gift's page (GET its link_url, /gift/{Id}) shows its
 * name and description. The price report page (GET /price-report/?seller_id=, the PriceReportUrl that
 * sellers of type 1 and 3 are shown): each goods with its price and market price.
 * Tables: gift_shows, gift_likes, gift_shares, discovery_notices; seeded here when the data file
 * has none.
 */
public final class DiscoveryActions {

    private DiscoveryActions() {
    }

    static final String SEED = "{"
            + "\"gift_shows\":["
            + "{\"Id\":501,\"place\":\"goods\",\"sort\":1,\"type\":0,\"typeid\":1,\"good_id\":1002,\"has_store\":1,\"name\":\"新品到店\",\"desc\":\"\",\"link_url\":\"/gift/501\",\"imgurl\":\"/img/gift501.png\",\"create_time\":1765000000000},"
            + "{\"Id\":502,\"place\":\"goods\",\"sort\":2,\"type\":0,\"typeid\":1,\"good_id\":1001,\"has_store\":1,\"name\":\"爆款直降\",\"desc\":\"\",\"link_url\":\"/gift/502\",\"imgurl\":\"/img/gift502.png\",\"create_time\":1765000000000},"
            + "{\"Id\":503,\"place\":\"goods\",\"sort\":3,\"type\":0,\"typeid\":1,\"good_id\":1003,\"has_store\":1,\"name\":\"以旧换新\",\"desc\":\"\",\"link_url\":\"/gift/503\",\"imgurl\":\"/img/gift503.png\",\"create_time\":1765000000000},"
            + "{\"Id\":504,\"place\":\"goods\",\"sort\":4,\"type\":1,\"typeid\":0,\"has_store\":1,\"name\":\"本周晒单之星\",\"desc\":\"王店长一周卖出 30 台手机\",\"link_url\":\"/gift/504\",\"imgurl\":\"/img/gift504.png\",\"share_imgurl\":\"/img/gift504s.png\",\"create_time\":1765800000000},"
            + "{\"Id\":601,\"place\":\"articles\",\"sort\":0,\"type\":1,\"typeid\":0,\"has_store\":1,\"name\":\"门店晒单\",\"desc\":\"开业首日成交 12 单\",\"link_url\":\"/gift/601\",\"imgurl\":\"/img/gift601.png\",\"create_time\":1765500000000},"
            + "{\"Id\":602,\"place\":\"articles\",\"sort\":0,\"type\":1,\"typeid\":0,\"has_store\":1,\"name\":\"顾客好评\",\"desc\":\"服务周到，讲解耐心\",\"link_url\":\"/gift/602\",\"imgurl\":\"/img/gift602.png\",\"create_time\":1765700000000}"
            + "],"
            + "\"gift_likes\":[{\"gift_id\":504,\"seller_id\":\"1002\"},{\"gift_id\":504,\"seller_id\":\"1003\"}],"
            + "\"discovery_notices\":[{\"typeid\":0,\"show_time\":-1,\"show_notice\":\"年终晒单大赛开始啦\",\"created\":\"2026-12-01 08:00:00\"}]"
            + "}";

    public static void register(BackendServer server) {
        server.data().seed(SEED);
        server.on("ActivityAction", "get_seller_giftshow", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return page(call);
            }
        });
        server.on("ActivityAction", "seller_gift_like", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return like(call);
            }
        });
        server.on("ActivityAction", "seller_gift_share", DiscoveryActions::share);
        server.onGet("/price-report/", exchange -> priceReport(server, exchange));
        server.onGet("/gift/", exchange -> giftPage(server, exchange));
    }

    /** A gift's page (its link_url, /gift/{Id}): its name and description. */
    static void giftPage(BackendServer server, HttpExchange exchange) throws IOException {
        JsonObject gift = server.data().find("gift_shows", "link_url", exchange.getRequestURI().getPath());
        if (gift == null) {
            BackendServer.notFound(exchange, "内容不存在");
            return;
        }
        PlayToEarnActions.page(exchange, gift.get("name").getAsString(), new String[]{gift.get("desc").getAsString()}, new String[0][]);
    }

    /** The price report page (/price-report/?seller_id=): the seller's name and each goods with its price and market price. */
    static void priceReport(BackendServer server, HttpExchange exchange) throws IOException {
        JsonObject seller = server.data().find("sellers", "id", PlayToEarnActions.param(exchange, "seller_id"));
        if (seller == null) {
            BackendServer.notFound(exchange, "用户不存在");
            return;
        }
        List<String> text = new ArrayList<>();
        for (JsonElement e : server.data().table("goods")) {
            JsonObject g = e.getAsJsonObject();
            text.add(g.get("good_name").getAsString() + "：售价 ￥" + CashierActions.money(g.get("sell_price").getAsDouble())
                    + "，市场价 ￥" + CashierActions.money(g.get("market_price").getAsDouble()));
        }
        PlayToEarnActions.page(exchange, seller.get("seller_name").getAsString() + "的价格报表", text.toArray(new String[0]), new String[0][]);
    }

    private static boolean liked(Call call, String giftId, String sellerId) {
        for (JsonElement e : call.data.findAll("gift_likes", "gift_id", giftId)) {
            if (e.getAsJsonObject().get("seller_id").getAsString().equals(sellerId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject shown(Call call, JsonObject gift, String sellerId) {
        String base = call.server.baseAddress();
        String id = gift.get("Id").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("Id", gift.get("Id").getAsInt());
        for (String key : new String[]{"type", "typeid", "has_store"}) {
            o.addProperty(key, gift.get(key).getAsInt());
        }
        o.addProperty("name", gift.get("name").getAsString());
        o.addProperty("desc", gift.get("desc").getAsString());
        for (String key : new String[]{"link_url", "imgurl", "share_imgurl", "negative_imgurl"}) {
            o.addProperty(key, gift.has(key) ? base + gift.get(key).getAsString() : "");
        }
        o.addProperty("like_times", call.data.findAll("gift_likes", "gift_id", id).size());
        o.addProperty("isLike", liked(call, id, sellerId) ? 1 : 0);
        o.addProperty("create_time", "/Date(" + gift.get("create_time").getAsLong() + ")/");
        JsonObject goods = gift.has("good_id") ? call.data.find("goods", "good_id", gift.get("good_id").getAsString()) : null;
        if (goods != null) {
            o.addProperty("good_id", goods.get("good_id").getAsLong());
            o.addProperty("good_show", GoodsActions.goodsRow(call, goods).toString());
        }
        return o;
    }

    static JsonObject page(Call call) {
        String sellerId = call.str("seller_id");
        if (call.data.find("sellers", "id", sellerId) == null) {
            return Call.fail("用户不存在");
        }
        List<JsonObject> goods = new ArrayList<>();
        List<JsonObject> articles = new ArrayList<>();
        for (JsonElement e : call.data.table("gift_shows")) {
            JsonObject g = e.getAsJsonObject();
            (g.get("place").getAsString().equals("goods") ? goods : articles).add(g);
        }
        goods.sort((a, b) -> Integer.compare(a.get("sort").getAsInt(), b.get("sort").getAsInt()));
        articles.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        JsonObject data = new JsonObject();
        JsonArray goodsOut = new JsonArray();
        for (JsonObject g : goods) {
            goodsOut.add(shown(call, g, sellerId));
        }
        JsonArray articlesOut = new JsonArray();
        for (JsonObject g : articles) {
            articlesOut.add(shown(call, g, sellerId));
        }
        data.add("goods", goodsOut);
        data.add("articles", articlesOut);
        JsonObject notice = null;
        for (JsonElement e : call.data.table("discovery_notices")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("show_time").getAsInt() != 0
                    && (notice == null || n.get("created").getAsString().compareTo(notice.get("created").getAsString()) > 0)) {
                notice = n;
            }
        }
        if (notice != null) {
            JsonObject n = new JsonObject();
            n.addProperty("typeid", notice.get("typeid").getAsInt());
            n.addProperty("show_time", notice.get("show_time").getAsInt());
            n.addProperty("show_notice", notice.has("show_notice") ? notice.get("show_notice").getAsString() : "");
            n.addProperty("imgUrl", notice.has("img") ? call.server.baseAddress() + notice.get("img").getAsString() : "");
            n.addProperty("linkUrl", notice.has("link") ? call.server.baseAddress() + notice.get("link").getAsString() : "");
            data.add("noticeShow", n);
        }
        data.addProperty("PriceReportUrl", call.server.baseAddress() + "/price-report/?seller_id=" + sellerId);
        return Call.ok(data);
    }

    static JsonObject like(Call call) {
        String sellerId = call.str("seller_id");
        String giftId = call.str("gift_id");
        if (call.data.find("gift_shows", "Id", giftId) == null) {
            return Call.fail("内容不存在");
        }
        synchronized (call.data) {
            if (liked(call, giftId, sellerId)) {
                return Call.fail("您已点赞");
            }
            JsonObject row = new JsonObject();
            row.addProperty("gift_id", Long.parseLong(giftId));
            row.addProperty("seller_id", sellerId);
            call.data.table("gift_likes").add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("like_times", String.valueOf(call.data.findAll("gift_likes", "gift_id", giftId).size()));
        return Call.ok(data);
    }

    static JsonObject share(Call call) {
        String giftId = call.str("gift_id");
        if (call.data.find("gift_shows", "Id", giftId) == null) {
            return Call.fail("内容不存在");
        }
        JsonObject row = new JsonObject();
        row.addProperty("gift_id", Long.parseLong(giftId));
        row.addProperty("seller_id", call.str("seller_id"));
        call.data.table("gift_shares").add(row);
        JsonObject data = new JsonObject();
        data.addProperty("share_times", String.valueOf(call.data.findAll("gift_shares", "gift_id", giftId).size()));
        return Call.ok(data);
    }
}
