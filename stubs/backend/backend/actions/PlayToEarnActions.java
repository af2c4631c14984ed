package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
