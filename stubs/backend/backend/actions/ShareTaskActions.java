package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: the share tasks of play-to-earn (ShareTaskActivity). The list
 * (PlayEarnAction=get_share_list, {seller_id}): the tasks still running (end_time not passed)
 * that have shares left (share_number less the shares made, table share_records), newest first,
 * each with what is left (surplus_number) and its times as /Date(ms)/ next to the server time
 * (sys_date); Content tells how the rewards work. A share of a task made (change_share_state,
 * {seller_id, share_id: the task's sid}, after ShareH5Activity's WeChat share): one of the task's
 * shares goes to the seller (share_records), once per seller, while the task runs and has shares
 * left; Data tells the reward. Tables:
 * share_tasks, share_records; seeded here when the data file has none.
 */
public final class ShareTaskActions {

    private ShareTaskActions() {
    }

    static final String SEED = "{"
            + "\"share_tasks\":["
            + "{\"sid\":11,\"title\":\"年终大促分享\",\"icon\":\"/img/share11.png\",\"link\":\"/share/11\",\"amount_type\":1,\"reward_type\":1,\"red_amount\":0.5,\"reward_total\":100.0,\"share_number\":200,\"create_time\":\"2026-12-01 09:00:00\",\"end_time\":\"2099-12-31 23:59:59\"},"
            + "{\"sid\":12,\"title\":\"新品上市分享\",\"icon\":\"/img/share12.png\",\"link\":\"/share/12\",\"amount_type\":1,\"reward_type\":2,\"red_amount\":1.0,\"reward_total\":50.0,\"share_number\":2,\"create_time\":\"2026-12-05 09:00:00\",\"end_time\":\"2099-12-31 23:59:59\"},"
            + "{\"sid\":13,\"title\":\"双十一分享\",\"icon\":\"/img/share13.png\",\"link\":\"/share/13\",\"amount_type\":1,\"reward_type\":1,\"red_amount\":0.5,\"reward_total\":80.0,\"share_number\":100,\"create_time\":\"2025-11-01 09:00:00\",\"end_time\":\"2025-11-12 00:00:00\"}"
            + "],"
            + "\"share_records\":[{\"sid\":12,\"seller_id\":\"1002\"},{\"sid\":12,\"seller_id\":\"1003\"},{\"sid\":11,\"seller_id\":\"1002\"}]"
            + "}";

    public static void register(BackendServer server) {
        server.data().seed(SEED);
        server.on("PlayEarnAction", "get_share_list", ShareTaskActions::list);
        server.on("PlayEarnAction", "change_share_state", ShareTaskActions::share);
    }

    /** A stored time as the app reads it: /Date(epoch ms)/. */
    static String netDate(String time) {
        return "/Date(" + millis(time) + ")/";
    }

    /** A stored time (yyyy-MM-dd HH:mm:ss) in epoch ms. */
    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject share(Call call) {
        JsonObject task = call.data.find("share_tasks", "sid", call.str("share_id"));
        if (task == null || call.data.find("sellers", "id", call.str("seller_id")) == null) {
            return Call.fail("分享任务不存在");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        synchronized (call.data) {
            JsonArray records = call.data.findAll("share_records", "sid", call.str("share_id"));
            for (JsonElement e : records) {
                if (e.getAsJsonObject().get("seller_id").getAsString().equals(call.str("seller_id"))) {
                    return Call.fail("您已分享过该任务");
                }
            }
            if (now.compareTo(task.get("end_time").getAsString()) >= 0 || records.size() >= task.get("share_number").getAsInt()) {
                return Call.fail("分享任务已结束");
            }
            JsonObject row = new JsonObject();
            row.addProperty("sid", task.get("sid").getAsInt());
            row.addProperty("seller_id", call.str("seller_id"));
            call.data.table("share_records").add(row);
        }
        return Call.ok("成功", "分享成功，获得奖励" + task.get("red_amount").getAsString() + "元");
    }

    static JsonObject list(Call call) {
        String sellerId = call.str("seller_id");
        if (call.data.find("sellers", "id", sellerId) == null) {
            return Call.fail("用户不存在");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        java.util.List<JsonObject> running = new java.util.ArrayList<>();
        for (JsonElement e : call.data.table("share_tasks")) {
            JsonObject t = e.getAsJsonObject();
            int left = t.get("share_number").getAsInt() - call.data.findAll("share_records", "sid", t.get("sid").getAsString()).size();
            if (now.compareTo(t.get("end_time").getAsString()) < 0 && left > 0) {
                JsonObject o = new JsonObject();
                String base = call.server.baseAddress();
                o.addProperty("sid", t.get("sid").getAsInt());
                o.addProperty("title", t.get("title").getAsString());
                o.addProperty("icon", base + t.get("icon").getAsString());
                o.addProperty("link_url", base + t.get("link").getAsString());
                o.addProperty("share_url", base + t.get("link").getAsString() + "?from=" + sellerId);
                for (String key : new String[]{"amount_type", "reward_type", "share_number"}) {
                    o.addProperty(key, t.get(key).getAsInt());
                }
                o.addProperty("red_amount", t.get("red_amount").getAsDouble());
                o.addProperty("reward_total", t.get("reward_total").getAsDouble());
                o.addProperty("surplus_number", left);
                o.addProperty("create_time", netDate(t.get("create_time").getAsString()));
                o.addProperty("end_time", netDate(t.get("end_time").getAsString()));
                o.addProperty("sys_date", "/Date(" + System.currentTimeMillis() + ")/");
                o.addProperty("sort_key", t.get("create_time").getAsString());
                running.add(o);
            }
        }
        running.sort((a, b) -> b.get("sort_key").getAsString().compareTo(a.get("sort_key").getAsString()));
        JsonArray out = new JsonArray();
        for (JsonObject o : running) {
            o.remove("sort_key");
            out.add(o);
        }
        JsonObject reply = Call.ok(out);
        reply.addProperty("Content", "分享任务链接给好友，好友打开后即可获得奖励，每个任务名额有限。");
        return reply;
    }
}
