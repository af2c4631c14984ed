package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: the red-packet competition of 玩赚 (page type 16; GiveSmtRedActivity and its
 * records, RedCompetitionAction). A seller hands out one competition at a time: COUNT packets worth
 * AMOUNT in all, taken by whoever says its passphrase within a day.
 * get_receive_list {seller_id}: the running competition (Count, HasReveiceCount, Contents: its
 * passphrase, "" while none runs; is_Loading "0") and its receivers (Data [{logo, mobile, is_new,
 * time, amount}]). add_red {seller_id, Contents}: hands out a competition with that passphrase
 * (the running one is kept while it runs); Data is its share {logourl, Url, Title, Contents}.
 * get_share_detail_list {seller_id, page, count}: a page of the seller's competitions, newest first
 * ({share_id, red_coding, amount, time, endtime, contents, receive_count, total_count, type: "0"
 * running, "1" all taken, "2" over}); get_more_share_detail_list {share_id, seller_id}: its receivers.
 * Tables: red_competitions, red_receivers.
 */
public final class RedCompetitionActions {

    static final int COUNT = 10;
    static final double AMOUNT = 5.0;

    private RedCompetitionActions() {
    }

    public static void register(BackendServer server) {
        server.on("RedCompetitionAction", "get_receive_list", RedCompetitionActions::receiveList);
        server.on("RedCompetitionAction", "add_red", RedCompetitionActions::handOut);
        server.on("RedCompetitionAction", "get_share_detail_list", RedCompetitionActions::records);
        server.on("RedCompetitionAction", "get_more_share_detail_list", RedCompetitionActions::receivers);
    }

    private static String now() {
        return StaffActions.format("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The seller's competitions, newest first. */
    private static List<JsonObject> competitions(Call call) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : call.data.findAll("red_competitions", "seller_id", call.str("seller_id"))) {
            out.add(0, e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject running(Call call) {
        for (JsonObject c : competitions(call)) {
            if (now().compareTo(c.get("endtime").getAsString()) < 0) {
                return c;
            }
        }
        return null;
    }

    private static JsonArray receiversOf(Call call, String shareId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : call.data.findAll("red_receivers", "share_id", shareId)) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.remove("share_id");
            out.add(r);
        }
        return out;
    }

    static JsonObject receiveList(Call call) {
        if (call.data.find("sellers", "id", call.str("seller_id")) == null) {
            return Call.fail("用户不存在");
        }
        JsonObject c = running(call);
        JsonArray receivers = c == null ? new JsonArray() : receiversOf(call, c.get("share_id").getAsString());
        JsonObject data = new JsonObject();
        data.addProperty("Count", c == null ? COUNT : c.get("total_count").getAsInt());
        data.addProperty("HasReveiceCount", receivers.size());
        data.addProperty("is_Loading", "0");
        data.addProperty("endurl", "");
        data.addProperty("Contents", c == null ? "" : c.get("contents").getAsString());
        data.add("Data", receivers);
        return Call.ok(data);
    }

    static JsonObject handOut(Call call) {
        if (call.data.find("sellers", "id", call.str("seller_id")) == null) {
            return Call.fail("用户不存在");
        }
        if (call.str("Contents").trim().length() < 4) {
            return Call.fail("请输入红包口令");
        }
        JsonObject c;
        synchronized (call.data) {
            c = running(call);
            if (c == null) {
                JsonArray all = call.data.table("red_competitions");
                c = new JsonObject();
                c.addProperty("share_id", "R" + (2001 + all.size()));
                c.addProperty("seller_id", call.integer("seller_id", 0));
                c.addProperty("red_coding", "HB" + StaffActions.format("yyyyMMdd").format(new Date()) + (2001 + all.size()));
                c.addProperty("contents", call.str("Contents").trim());
                c.addProperty("amount", AMOUNT);
                c.addProperty("total_count", COUNT);
                c.addProperty("time", now());
                c.addProperty("endtime", StaffActions.format("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000)));
                all.add(c);
            }
        }
        JsonObject share = new JsonObject();
        share.addProperty("logourl", "");
        share.addProperty("Url", call.server.baseAddress() + "/h5/red_rule.html?share_id=" + c.get("share_id").getAsString());
        share.addProperty("Title", "红包争霸，口令抢红包");
        share.addProperty("Contents", "说出口令“" + c.get("contents").getAsString() + "”，一起抢红包");
        return Call.ok(share);
    }

    static JsonObject records(Call call) {
        List<JsonObject> all = competitions(call);
        int page = Math.max(1, call.integer("page", 1));
        int size = Math.max(1, call.integer("count", 10));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            JsonObject c = all.get(i);
            int taken = call.data.findAll("red_receivers", "share_id", c.get("share_id").getAsString()).size();
            JsonObject r = new JsonObject();
            r.addProperty("logo", "");
            for (String field : new String[]{"share_id", "red_coding", "time", "endtime", "contents"}) {
                r.add(field, c.get(field));
            }
            r.addProperty("amount", c.get("amount").getAsDouble());
            r.addProperty("receive_count", String.valueOf(taken));
            r.addProperty("total_count", c.get("total_count").getAsString());
            r.addProperty("type", taken >= c.get("total_count").getAsInt() ? "1" : now().compareTo(c.get("endtime").getAsString()) < 0 ? "0" : "2");
            out.add(r);
        }
        return Call.ok(out);
    }

    static JsonObject receivers(Call call) {
        JsonObject c = call.data.find("red_competitions", "share_id", call.str("share_id"));
        if (c == null || !c.get("seller_id").getAsString().equals(call.str("seller_id"))) {
            return Call.fail("红包不存在");
        }
        return Call.ok(receiversOf(call, call.str("share_id")));
    }
}
