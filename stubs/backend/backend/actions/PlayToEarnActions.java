package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.Action;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: the play-to-earn page (ActionName). The main page (get_main_page, {seller_id,
 * curpage}): the seller's income, rank and likes (F1; new likes are reported once), headlines
 * (F2_2), a page of the income ranking (F3, 10 a page, highest income first) and the activity
 * entries (F4_2). A seller's page (get_user_page, {seller_id, user_id}): head, level, income,
 * rank, likes and whether the asking seller liked them (F1), and the income records (F2). A like
 * (add_liked, {seller_id, user_id}): once per pair and never oneself; Data is the new like count.
 * The likes (get_liked_page, {seller_id, liked_type: 0 who liked me, 1 whom I liked, curpage}):
 * both counts and a page of 10, newest first.
 * Tables: play_earn (one row per seller), play_earn_likes, play_earn_profits,
 * play_earn_headlines, play_earn_entries.
 *
 * Pages (GET): 玩赚 /wanzhuan.html and 旧广场 /h5/brand_gathering.html, one link per page type
 * their web-view clients handle (?page_type=N, with the share_id of a play_earn_shares row where
 * the branch reads one); 夺宝 /b_baby/indiana/app.html?seller_id= (also under /h5, as the home entry
 * and the pay screen's return open it): a link to pay each of the seller's unpaid goldwin_orders
 * (?jumpto=pay&payId=&pay_amount=) and the service phone (tel:); back from paying (&payid=) the
 * state of that order;
 * /play/share/{pid}: a share's page. A share (ActivityAction=get_play_earn_info, {seller_id, pid}):
 * the play_earn_shares row of that pid as the app routes it by type (7 goods with its goods row as
 * model, 8 points goods with its integral_goods row, 9 a page, 10/11 a page with its share, 17/18
 * a task, 19 a goods list); get_play_earn_info_type {seller_id, pid: a page type}: the goods list
 * (goods_id: the sub-category, title) of the share whose type_pid is that page type. The pay data
 * of a goldwin order (Get_GoldSpPay_InfoByJson, {goldwinOrderId, payment_id, seller_id}) as
 * CheckoutActions gives an order's. Tables: play_earn_shares, goldwin_orders.
 */
public final class PlayToEarnActions {

    static final int PAGE_SIZE = 10;

    private PlayToEarnActions() {
    }

    public static void register(BackendServer server) {
        server.on("ActionName", "get_main_page", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return mainPage(call);
            }
        });
        server.on("ActionName", "get_user_page", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return userPage(call);
            }
        });
        server.on("ActionName", "get_liked_page", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return likedPage(call);
            }
        });
        server.on("ActionName", "add_liked", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return like(call);
            }
        });
        server.onGet("/wanzhuan.html", exchange -> page(exchange, "玩赚", PLAY_LINKS));
        server.onGet("/h5/brand_gathering.html", exchange -> page(exchange, "品牌汇", SQUARE_LINKS));
        server.onGet("/b_baby/indiana/app.html", exchange -> indianaPage(exchange, server));
        server.onGet("/h5/b_baby/indiana/app.html", exchange -> indianaPage(exchange, server));
        server.onGet("/play/share/", exchange -> {
            JsonObject share = server.data().find("play_earn_shares", "pid", exchange.getRequestURI().getPath().substring("/play/share/".length()));
            page(exchange, share == null ? "分享" : share.get("title").getAsString(), new String[0][]);
        });
        server.on("ActivityAction", "get_play_earn_info", PlayToEarnActions::shareInfo);
        server.on("ActivityAction", "get_play_earn_info_type", PlayToEarnActions::shareType);
        server.on("ActivityAction", "Get_GoldSpPay_InfoByJson", PlayToEarnActions::goldwinPay);
    }

    /** The links both pages have (page types 2 to 14): {text, href}. */
    static final String[][] SHARED_LINKS = {{"摇一摇", "?page_type=2"}, {"私房钱", "?page_type=3"}, {"幸运抽奖", "?page_type=4"},
            {"新手任务", "?page_type=5"}, {"积分商城", "?page_type=6"}, {"分享商品", "?page_type=7&share_id=701"},
            {"分享积分商品", "?page_type=8&share_id=702"}, {"一元夺宝活动", "?page_type=9&share_id=703"},
            {"年终大促", "?page_type=10&share_id=704"}, {"新品上市", "?page_type=11&share_id=705"}, {"任务", "?page_type=12"},
            {"分享任务", "?page_type=13"}, {"我要赚钱", "?page_type=14"}};

    /** The 玩赚 page's links. */
    static final String[][] PLAY_LINKS = withShared(new String[][]{{"红包争霸", "?page_type=16"}, {"门店陈列任务", "?page_type=18&share_id=706"},
            {"厨房电器", "?page_type=19&share_id=707"}, {"分享赚认证", "?page_type=20"}, {"夺宝", "?page_type=21"}});

    /** The 旧广场 page's links. */
    static final String[][] SQUARE_LINKS = withShared(new String[][]{{"全球购", "?page_type=16"}, {"影音耳机", "?page_type=17"},
            {"手机", "?page_type=18"}, {"厨房电器", "?page_type=19&share_id=707"}});

    private static String[][] withShared(String[][] own) {
        return java.util.stream.Stream.concat(java.util.Arrays.stream(SHARED_LINKS), java.util.Arrays.stream(own)).toArray(String[][]::new);
    }

    /** Serves a plain page: the title and one link per {text, href}. */
    public static void page(HttpExchange exchange, String title, String[][] links) throws IOException {
        page(exchange, title, new String[0], links);
    }

    /** Serves a plain page: the title, a paragraph per line of text and one link per {text, href}. */
    public static void page(HttpExchange exchange, String title, String[] text, String[][] links) throws IOException {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body><h3>").append(title).append("</h3>");
        for (String line : text) {
            html.append("<p>").append(line).append("</p>");
        }
        for (String[] link : links) {
            html.append("<p><a href=\"").append(link[1].replace("&", "&amp;")).append("\">").append(link[0]).append("</a></p>");
        }
        BackendServer.send(exchange, 200, "text/html;charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The value of the page address's query parameter {@code name}; "" when it has none. */
    public static String param(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getQuery();
        java.util.regex.Matcher value = java.util.regex.Pattern.compile("(?:^|&)" + name + "=([^&#]*)").matcher(query == null ? "" : query);
        return value.find() ? value.group(1) : "";
    }

    static void indianaPage(HttpExchange exchange, BackendServer server) throws IOException {
        JsonObject paid = server.data().find("goldwin_orders", "goldwinOrderId", param(exchange, "payid"));
        String[] text = paid == null ? new String[0] : new String[]{paid.get("title").getAsString() + (paid.get("state").getAsInt() == 0 ? " 未支付" : " 已支付")};
        List<String[]> links = new ArrayList<>();
        for (JsonElement e : server.data().findAll("goldwin_orders", "seller_id", param(exchange, "seller_id"))) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("state").getAsInt() == 0) {
                links.add(new String[]{"支付 " + o.get("title").getAsString(), "?jumpto=pay&payId=" + o.get("goldwinOrderId").getAsString()
                        + "&pay_amount=" + o.get("pay_amount").getAsString()});
            }
        }
        links.add(new String[]{"客服电话", "tel:4008001234"});
        page(exchange, "一元夺宝", text, links.toArray(new String[0][]));
    }

    static JsonObject shareInfo(Call call) {
        JsonObject share = call.data.find("play_earn_shares", "pid", call.str("pid"));
        return share == null ? Call.fail("活动不存在") : Call.ok(shareData(call, share));
    }

    static JsonObject shareType(Call call) {
        JsonObject share = call.data.find("play_earn_shares", "type_pid", call.str("pid"));
        return share == null ? Call.fail("活动不存在") : Call.ok(shareData(call, share));
    }

    /** A share as the app reads it: its type, title, goods and pages. */
    private static JsonObject shareData(Call call, JsonObject share) {
        JsonObject data = new JsonObject();
        int type = share.get("type").getAsInt();
        String goodsId = share.has("goods_id") ? share.get("goods_id").getAsString() : "";
        data.addProperty("type", type);
        data.addProperty("title", share.get("title").getAsString());
        data.addProperty("goods_id", goodsId);
        JsonObject model = type == 7 ? call.data.find("goods", "good_id", goodsId) : type == 8 ? call.data.find("integral_goods", "good_id", goodsId) : null;
        if (model != null) {
            data.add("model", model.deepCopy());
        }
        String base = call.server.baseAddress();
        data.addProperty("url_address", share.has("url") ? base + share.get("url").getAsString() : base + "/play/share/" + share.get("pid").getAsString());
        data.addProperty("share_url", base + "/play/share/" + share.get("pid").getAsString() + "?from=" + call.str("seller_id"));
        data.addProperty("share_img", "");
        data.addProperty("note", share.has("note") ? share.get("note").getAsString() : "");
        return data;
    }

    static JsonObject goldwinPay(Call call) {
        JsonObject order = call.data.find("goldwin_orders", "goldwinOrderId", call.str("goldwinOrderId"));
        if (order == null || !order.get("seller_id").getAsString().equals(call.str("seller_id"))) {
            return Call.fail("订单不存在");
        }
        return CheckoutActions.payData(call, call.str("goldwinOrderId"), "一元夺宝", order.get("title").getAsString(), order.get("pay_amount").getAsDouble());
    }

    /** Players by income, highest first (ties: lower seller id first). */
    private static List<JsonObject> ranking(Call call) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : call.data.table("play_earn")) {
            all.add(e.getAsJsonObject());
        }
        all.sort((a, b) -> {
            int c = Double.compare(b.get("profit").getAsDouble(), a.get("profit").getAsDouble());
            return c != 0 ? c : Long.compare(a.get("seller_id").getAsLong(), b.get("seller_id").getAsLong());
        });
        return all;
    }

    private static int rankOf(List<JsonObject> ranking, String sellerId) {
        for (int i = 0; i < ranking.size(); i++) {
            if (ranking.get(i).get("seller_id").getAsString().equals(sellerId)) {
                return i + 1;
            }
        }
        return 0;
    }

    private static int likesOf(Call call, String userId) {
        return call.data.findAll("play_earn_likes", "user_id", userId).size();
    }

    static JsonObject mainPage(Call call) {
        String sellerId = call.str("seller_id");
        JsonObject me = call.data.find("play_earn", "seller_id", sellerId);
        if (me == null) {
            return Call.fail("用户不存在");
        }
        int page = Math.max(1, call.integer("curpage", 1));
        List<JsonObject> ranking = ranking(call);

        JsonObject data = new JsonObject();
        JsonObject f1 = new JsonObject();
        f1.addProperty("profit", me.get("profit").getAsDouble());
        f1.addProperty("top", rankOf(ranking, sellerId));
        f1.addProperty("top_activity", me.has("top_activity") ? me.get("top_activity").getAsString() : "");
        f1.addProperty("liked", likesOf(call, sellerId));
        int fresh = 0;
        synchronized (call.data) {
            for (JsonElement e : call.data.findAll("play_earn_likes", "user_id", sellerId)) {
                JsonObject like = e.getAsJsonObject();
                if (like.has("new") && like.get("new").getAsBoolean()) {
                    fresh++;
                    if (page == 1) {
                        like.addProperty("new", false);
                    }
                }
            }
        }
        f1.addProperty("new_liked", fresh);
        data.add("F1", f1);
        data.add("F2_2", call.data.table("play_earn_headlines").deepCopy());

        JsonObject f3 = new JsonObject();
        f3.addProperty("title", "收益排行榜");
        JsonArray tops = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < ranking.size() && i < page * PAGE_SIZE; i++) {
            JsonObject p = ranking.get(i);
            JsonObject top = new JsonObject();
            top.addProperty("top", i + 1);
            top.addProperty("user_id", p.get("seller_id").getAsInt());
            top.addProperty("head_img", p.get("head_img").getAsString());
            top.addProperty("nick_name", p.get("nick_name").getAsString());
            top.addProperty("profit", p.get("profit").getAsDouble());
            top.addProperty("lable", p.get("leveldis").getAsString());
            top.addProperty("lable_img", "");
            tops.add(top);
        }
        f3.add("top_list", tops);
        data.add("F3", f3);
        data.add("F4_2", call.data.table("play_earn_entries").deepCopy());
        return Call.ok(data);
    }

    static JsonObject userPage(Call call) {
        String sellerId = call.str("seller_id");
        String userId = call.str("user_id");
        JsonObject user = call.data.find("play_earn", "seller_id", userId);
        if (user == null) {
            return Call.fail("用户不存在");
        }
        JsonObject f1 = new JsonObject();
        for (String field : new String[]{"head_img", "nick_name", "leveldis", "top_activity"}) {
            f1.addProperty(field, user.has(field) ? user.get(field).getAsString() : "");
        }
        for (String field : new String[]{"level", "downsellers1", "downsellers2", "user_type"}) {
            f1.addProperty(field, user.has(field) ? user.get(field).getAsInt() : 0);
        }
        f1.addProperty("profit", user.get("profit").getAsDouble());
        f1.addProperty("top", rankOf(ranking(call), userId));
        f1.addProperty("liked", likesOf(call, userId));
        f1.addProperty("liked_state", liked(call, sellerId, userId) ? 1 : 0);

        JsonObject f2 = new JsonObject();
        JsonArray records = new JsonArray();
        double total = 0;
        for (JsonElement e : call.data.findAll("play_earn_profits", "seller_id", userId)) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.remove("seller_id");
            total += r.get("profit").getAsDouble();
            records.add(r);
        }
        f2.addProperty("profit", total);
        f2.add("profit_list", records);

        JsonObject data = new JsonObject();
        data.add("F1", f1);
        data.add("F2", f2);
        return Call.ok(data);
    }

    private static boolean liked(Call call, String sellerId, String userId) {
        for (JsonElement e : call.data.findAll("play_earn_likes", "seller_id", sellerId)) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    static JsonObject like(Call call) {
        String sellerId = call.str("seller_id");
        String userId = call.str("user_id");
        if (call.data.find("play_earn", "seller_id", userId) == null) {
            return Call.fail("用户不存在");
        }
        if (sellerId.equals(userId)) {
            return Call.fail("不能给自己点赞");
        }
        synchronized (call.data) {
            if (liked(call, sellerId, userId)) {
                return Call.fail("您已经赞过TA了");
            }
            JsonObject row = new JsonObject();
            row.addProperty("seller_id", Long.parseLong(sellerId));
            row.addProperty("user_id", Long.parseLong(userId));
            row.addProperty("new", true);
            row.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            call.data.table("play_earn_likes").add(row);
        }
        JsonObject reply = Call.ok(null);
        reply.addProperty("Data", likesOf(call, userId));
        return reply;
    }

    static JsonObject likedPage(Call call) {
        String sellerId = call.str("seller_id");
        if (call.data.find("play_earn", "seller_id", sellerId) == null) {
            return Call.fail("用户不存在");
        }
        boolean toMe = call.integer("liked_type", 0) == 0;
        int page = Math.max(1, call.integer("curpage", 1));
        JsonArray fromOthers = call.data.findAll("play_earn_likes", "user_id", sellerId);
        JsonArray mine = call.data.findAll("play_earn_likes", "seller_id", sellerId);
        List<JsonObject> likes = new ArrayList<>();
        for (JsonElement e : toMe ? fromOthers : mine) {
            likes.add(e.getAsJsonObject());
        }
        likes.sort((a, b) -> time(b).compareTo(time(a)));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < likes.size() && i < page * PAGE_SIZE; i++) {
            JsonObject like = likes.get(i);
            String other = like.get(toMe ? "seller_id" : "user_id").getAsString();
            JsonObject person = call.data.find("play_earn", "seller_id", other);
            JsonObject item = new JsonObject();
            item.addProperty("head_img", person == null ? "" : person.get("head_img").getAsString());
            item.addProperty("nick_name", person == null ? "" : person.get("nick_name").getAsString());
            item.addProperty("user_type", person == null || !person.has("user_type") ? 0 : person.get("user_type").getAsInt());
            item.addProperty("liked_count", 1);
            item.addProperty("liked_time", time(like));
            item.addProperty("user_id", Integer.parseInt(other));
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count_from", fromOthers.size());
        data.addProperty("count_to", mine.size());
        data.add("count_list", items);
        return Call.ok(data);
    }

    private static String time(JsonObject like) {
        return like.has("time") ? like.get("time").getAsString() : "";
    }
}
