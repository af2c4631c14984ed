package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Action;
import backend.BackendData;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: a seller's messages. The message centre (FAction=GetMessageList, {uid}
 * on IchatMain): one row per message group (gid) with its newest message and the number unread
 * (mcount); ReadMsg ({uid, gid}) marks a group read. The marketing school's messages
 * (addressAction=get_marketing_mess, {seller_id}): each row's content is the conversation JSON
 * the app reads, holding the message JSON. The conversation tab's list (IMFragment, action=
 * GetShopSellerPush, {shopseller}): the seller's pushes of push_messages by kind (pushtype),
 * each {pushtype, pushtypename, noreadcount, dt: the messages newest first, sendtime as
 * /Date(ms)/}; GetPushList ({shopseller, pushType, curPage, pageSize}) pages one kind's pushes
 * (MessageListActivity) and UpdatePushStatus ({shopseller, type}) marks that kind read. Tables: msg_messages, msg_school, push_messages; seeded here when empty.
 * The system notice (group G3, push kind 1) is sent to every seller: each seller of the sellers table
 * without it gets it unread, so every seller's 消息 and 会话 have rows.
 */
public final class MessageActions {

    private MessageActions() {
    }

    /** uid, gid, type, title, content, Rdate, link_url, read. */
    static final String[][] MESSAGES = {
            {"1001", "G5", "5", "提现已到账", "您申请的提现 100.00 元已到账", "2026-12-01 09:00:00", "/msg/1", "1"},
            {"1001", "G5", "5", "佣金已入账", "订单 T20260001 的佣金 12.00 元已入账", "2026-12-02 10:00:00", "/msg/2", "0"},
            {"1001", "G4", "4", "新订单", "您有一笔新订单 T20260002", "2026-12-03 11:00:00", "/msg/3", "0"},
            {"1001", "G4", "4", "订单已完成", "订单 T20260001 已完成", "2026-12-04 12:00:00", "/msg/4", "0"},
            {"1001", "G3", "3", "系统升级通知", "系统将于今晚 23:00 升级", "2026-11-30 08:00:00", "/msg/5", "1"},
            {"1002", "G3", "3", "系统升级通知", "系统将于今晚 23:00 升级", "2026-11-30 08:00:00", "/msg/6", "0"},
    };

    /** seller_id, time, title, content, link, type and flag (MessageListAdapter: 1/0 opens the link, 5/4 the seller's revenue). */
    static final String[][] SCHOOL = {
            {"1001", "2026/12/01 15:27:00", "如何做好社群营销", "三步学会社群运营", "/school/1", "1", "0"},
            {"1001", "2026/12/05 10:00:00", "门店陈列技巧", "让顾客一眼看到爆款", "/school/2", "1", "0"},
            {"1001", "2026/12/06 09:30:00", "本月营收已更新", "点击查看您的营收明细", "", "5", "4"},
    };

    public static void register(BackendServer server) {
        seed(server.data(), server.baseAddress());
        server.on("FAction", "GetMessageList", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return groups(call);
            }
        });
        server.on("FAction", "ReadMsg", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return read(call);
            }
        });
        server.on("action", "GetShopSellerPush", MessageActions::pushes);
        server.on("action", "GetPushList", MessageActions::pushList);
        server.on("action", "UpdatePushStatus", MessageActions::readPushes);
        server.on("addressAction", "get_marketing_mess", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return school(call);
            }
        });
        server.onGet("/msg/", exchange -> linked(exchange, server, "msg_messages", "link_url"));
        server.onGet("/school/", exchange -> linked(exchange, server, "msg_school", "link"));
    }

    /** The page a message links to (GET): its title and content, found by its link in table. */
    static void linked(com.sun.net.httpserver.HttpExchange exchange, BackendServer server, String table, String key) throws java.io.IOException {
        JsonObject m = server.data().find(table, key, server.baseAddress() + exchange.getRequestURI().getPath());
        if (m == null) {
            BackendServer.notFound(exchange, "not found");
            return;
        }
        PlayToEarnActions.page(exchange, m.get("title").getAsString(), new String[]{m.get("content").getAsString()}, new String[0][]);
    }

    static void seed(BackendData data, String base) {
        JsonArray messages = data.table("msg_messages");
        if (messages.size() == 0) {
            String[] keys = {"uid", "gid", "type", "title", "content", "Rdate", "link_url", "read"};
            for (String[] m : MESSAGES) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < keys.length; i++) {
                    row.addProperty(keys[i], keys[i].startsWith("link") && !m[i].isEmpty() ? base + m[i] : m[i]);
                }
                messages.add(row);
            }
            JsonObject notice = messages.get(4).getAsJsonObject(); // 1001's 系统升级通知
            for (String seller : sellersWithout(data, "msg_messages", "uid")) {
                JsonObject row = notice.deepCopy();
                row.addProperty("uid", seller);
                row.addProperty("read", "0");
                messages.add(row);
            }
        }
        JsonArray pushes = data.table("push_messages");
        if (pushes.size() == 0) {
            String[][] rows = {{"P1", "1", "系统消息", "系统将于今晚 23:00 升级", "1764550800000", "1"},
                    {"P2", "2", "订单消息", "您有一笔新订单 T20260002", "1764730800000", "0"},
                    {"P3", "2", "订单消息", "订单 T20260001 已发货", "1764644400000", "0"}};
            for (String[] r : rows) {
                JsonObject row = new JsonObject();
                row.addProperty("id", r[0]);
                row.addProperty("shopseller", "1001");
                row.addProperty("pushtype", Integer.parseInt(r[1]));
                row.addProperty("pushtypename", r[2]);
                row.addProperty("title", r[2]);
                row.addProperty("alert", r[3]);
                row.addProperty("sendtime", Long.parseLong(r[4]));
                row.addProperty("read", r[5]);
                pushes.add(row);
            }
            JsonObject notice = pushes.get(0).getAsJsonObject(); // P1, the system notice
            for (String seller : sellersWithout(data, "push_messages", "shopseller")) {
                JsonObject row = notice.deepCopy();
                row.addProperty("id", "P1-" + seller);
                row.addProperty("shopseller", seller);
                row.addProperty("read", "0");
                pushes.add(row);
            }
        }
        JsonArray school = data.table("msg_school");
        if (school.size() == 0) {
            String[] keys = {"seller_id", "timestamp", "title", "content", "link", "type", "flag"};
            for (String[] m : SCHOOL) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < keys.length; i++) {
                    row.addProperty(keys[i], keys[i].startsWith("link") && !m[i].isEmpty() ? base + m[i] : m[i]);
                }
                school.add(row);
            }
        }
    }

    /** The ids of the sellers that have no row of table (whose seller is in key). */
    static List<String> sellersWithout(BackendData data, String table, String key) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : data.table("sellers")) {
            String id = e.getAsJsonObject().get("id").getAsString();
            if (data.find(table, key, id) == null) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** Groups newest first, each with its newest message and unread count. */
    static JsonObject pushes(Call call) {
        Map<Integer, JsonObject> kinds = new java.util.TreeMap<>();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : call.data.findAll("push_messages", "shopseller", call.str("shopseller"))) {
            rows.add(e.getAsJsonObject());
        }
        rows.sort((a, b) -> Long.compare(b.get("sendtime").getAsLong(), a.get("sendtime").getAsLong()));
        for (JsonObject m : rows) {
            JsonObject kind = kinds.computeIfAbsent(m.get("pushtype").getAsInt(), t -> {
                JsonObject k = new JsonObject();
                k.addProperty("pushtype", t);
                k.addProperty("pushtypename", m.get("pushtypename").getAsString());
                k.addProperty("noreadcount", 0);
                k.add("dt", new JsonArray());
                return k;
            });
            if ("0".equals(m.get("read").getAsString())) {
                kind.addProperty("noreadcount", kind.get("noreadcount").getAsInt() + 1);
            }
            kind.getAsJsonArray("dt").add(push(m));
        }
        JsonArray data = new JsonArray();
        kinds.values().forEach(data::add);
        return Call.ok(data);
    }

    static JsonObject push(JsonObject m) {
        JsonObject out = new JsonObject();
        for (String k : new String[]{"id", "title", "alert"}) {
            out.add(k, m.get(k));
        }
        out.addProperty("sendtime", "/Date(" + m.get("sendtime").getAsLong() + ")/");
        return out;
    }

    /** One kind's pushes (pushType), newest first, page curPage (from 1) of pageSize. */
    static JsonObject pushList(Call call) {
        int type = call.integer("pushType", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : call.data.findAll("push_messages", "shopseller", call.str("shopseller"))) {
            if (e.getAsJsonObject().get("pushtype").getAsInt() == type) {
                rows.add(e.getAsJsonObject());
            }
        }
        rows.sort((a, b) -> Long.compare(b.get("sendtime").getAsLong(), a.get("sendtime").getAsLong()));
        int size = call.integer("pageSize", 15);
        JsonArray data = new JsonArray();
        rows.stream().skip((long) (call.integer("curPage", 1) - 1) * size).limit(size).forEach(m -> data.add(push(m)));
        return Call.ok(data);
    }

    /** Marks the seller's pushes of one kind (type) read. */
    static JsonObject readPushes(Call call) {
        int type = call.integer("type", 0);
        synchronized (call.data) {
            for (JsonElement e : call.data.findAll("push_messages", "shopseller", call.str("shopseller"))) {
                if (e.getAsJsonObject().get("pushtype").getAsInt() == type) {
                    e.getAsJsonObject().addProperty("read", "1");
                }
            }
        }
        return Call.ok(null);
    }

    static JsonObject groups(Call call) {
        if (call.str("uid").isEmpty()) {
            return Call.fail("用户不存在");
        }
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        synchronized (call.data) {
            for (JsonElement e : call.data.findAll("msg_messages", "uid", call.str("uid"))) {
                JsonObject m = e.getAsJsonObject();
                String gid = m.get("gid").getAsString();
                JsonObject g = groups.get(gid);
                int unread = "0".equals(m.get("read").getAsString()) ? 1 : 0;
                if (g == null || m.get("Rdate").getAsString().compareTo(g.get("Rdate").getAsString()) > 0) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"gid", "type", "title", "content", "Rdate", "link_url"}) {
                        row.add(key, m.get(key));
                    }
                    row.addProperty("mcount", (g == null ? 0 : g.get("mcount").getAsInt()) + unread);
                    groups.put(gid, row);
                } else {
                    g.addProperty("mcount", g.get("mcount").getAsInt() + unread);
                }
            }
        }
        List<JsonObject> list = new ArrayList<>(groups.values());
        list.sort((a, b) -> b.get("Rdate").getAsString().compareTo(a.get("Rdate").getAsString()));
        JsonArray out = new JsonArray();
        for (JsonObject g : list) {
            out.add(g);
        }
        return Call.ok(out);
    }

    static JsonObject read(Call call) {
        String gid = call.str("gid");
        if (gid.isEmpty()) {
            return Call.fail("消息不存在");
        }
        int n = 0;
        synchronized (call.data) {
            for (JsonElement e : call.data.findAll("msg_messages", "uid", call.str("uid"))) {
                JsonObject m = e.getAsJsonObject();
                if (gid.equals(m.get("gid").getAsString())) {
                    m.addProperty("read", "1");
                    n++;
                }
            }
        }
        return n == 0 ? Call.fail("消息不存在") : Call.ok(null);
    }

    static JsonObject school(Call call) {
        JsonArray out = new JsonArray();
        synchronized (call.data) {
            for (JsonElement e : call.data.findAll("msg_school", "seller_id", call.str("seller_id"))) {
                JsonObject s = e.getAsJsonObject();
                JsonObject message = new JsonObject();
                message.addProperty("type", s.get("type").getAsInt());
                message.addProperty("flag", s.get("flag").getAsInt());
                message.addProperty("title", s.get("title").getAsString());
                message.addProperty("content", s.get("content").getAsString());
                message.addProperty("link", s.get("link").getAsString());
                message.addProperty("action", "阅读全文");
                JsonObject conversation = new JsonObject();
                conversation.addProperty("type", s.get("type").getAsInt());
                conversation.addProperty("title", "营销学院");
                conversation.addProperty("timestamp", s.get("timestamp").getAsString());
                conversation.addProperty("message", message.toString());
                JsonObject row = new JsonObject();
                row.addProperty("createTime", s.get("timestamp").getAsString());
                row.addProperty("receiver", call.str("seller_id"));
                row.addProperty("content", conversation.toString());
                out.add(row);
            }
        }
        return Call.ok(out);
    }
}
