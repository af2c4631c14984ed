package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: light-store (轻店) orders of part P6 (WelbeNixRepo). ActionOrderList ({seller_id,
 * state ("-9" all), is_handle (-1 any, 0 not taken, 1 taken), order_no, pageindex from 1,
 * pagesize}); ActionTakeOrder ({seller_id, account, order_no}) takes a paid order;
 * ActionSendConfirmDeliveryCode ({seller_id, order_no}) sends the customer a 6-digit pickup code;
 * ActionConfirmDelivery ({seller_id, account, order_no, delivery_code}) completes a pickup order
 * with that code. ActionStoreTypeList ({seller_id}) lists the seller's store types; ActionOrderList
 * filters by storetype unless "0". ActionDelivery ({seller_id, order_no, delivery_type, ...}) ships a
 * taken paid order; ActionNeedRedelivery ({seller_id, order_no}) tells whether it was shipped twice. Status: 2 paid, 7 to confirm reception, 8 received. Table: light_store_orders;
 * pickup codes live in the session.
 */
public final class LightStoreOrderActions {

    private static final SecureRandom RANDOM = new SecureRandom();

    private LightStoreOrderActions() {
    }

    public static void register(BackendServer server) {
        server.onOperation("ActionOrderList", LightStoreOrderActions::list);
        server.onOperation("ActionTakeOrder", LightStoreOrderActions::take);
        server.onOperation("ActionSendConfirmDeliveryCode", LightStoreOrderActions::sendCode);
        server.onOperation("ActionConfirmDelivery", LightStoreOrderActions::confirm);
        server.onOperation("ActionStoreTypeList", LightStoreOrderActions::storeTypes);
        server.onOperation("ActionDelivery", LightStoreOrderActions::deliver);
        server.onOperation("ActionNeedRedelivery", LightStoreOrderActions::needRedelivery);
    }

    static JsonObject order(Call call) {
        for (JsonElement e : call.data.findAll("light_store_orders", "order_no", call.str("order_no"))) {
            JsonObject o = e.getAsJsonObject();
            if (call.str("seller_id").equals(o.get("seller_id").getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** The pickup code sent for an order (null when none). */
    public static String sentCode(BackendServer server, String orderNo) {
        synchronized (server.data().session) {
            return server.data().session.get("pickup:" + orderNo);
        }
    }

    static JsonObject list(Call call) {
        String seller = call.str("seller_id");
        if (seller.isEmpty()) {
            return Call.fail("缺少seller_id");
        }
        String state = call.str("state");
        int handle = call.integer("is_handle", -1);
        String orderNo = call.str("order_no");
        String storeType = call.str("storetype");
        int index = Math.max(1, call.integer("pageindex", 1));
        int size = Math.max(1, call.integer("pagesize", 15));
        JsonArray all = new JsonArray();
        synchronized (call.data) {
            for (JsonElement e : call.data.findAll("light_store_orders", "seller_id", seller)) {
                JsonObject o = e.getAsJsonObject();
                if (!orderNo.isEmpty() && !orderNo.equals(o.get("order_no").getAsString())) {
                    continue;
                }
                if (orderNo.isEmpty() && !state.isEmpty() && !"-9".equals(state) && !state.equals(o.get("status").getAsString())) {
                    continue;
                }
                if (!storeType.isEmpty() && !"0".equals(storeType) && !storeType.equals(o.get("storetype").getAsString())) {
                    continue;
                }
                if (orderNo.isEmpty() && handle >= 0 && handle != Integer.parseInt(o.get("is_handle").getAsString())) {
                    continue;
                }
                JsonObject copy = o.deepCopy();
                for (JsonElement g : copy.getAsJsonArray("ordergoodslist")) {
                    JsonObject goods = g.getAsJsonObject();
                    goods.addProperty("img", call.server.baseAddress() + goods.get("img").getAsString());
                }
                all.add(copy);
            }
        }
        JsonArray out = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) {
            out.add(all.get(i));
        }
        return Call.ok(out);
    }

    static JsonObject take(Call call) {
        synchronized (call.data) {
            JsonObject o = order(call);
            if (o == null) {
                return Call.fail("订单不存在");
            }
            if (o.get("status").getAsInt() != 2 || !"0".equals(o.get("is_handle").getAsString())) {
                return Call.fail("该订单不能接单");
            }
            o.addProperty("is_handle", "1");
            o.addProperty("accept_time", now());
        }
        return Call.reply(Call.OK, "接单成功", null);
    }

    static JsonObject storeTypes(Call call) {
        JsonArray out = new JsonArray();
        synchronized (call.data) {
            for (JsonElement e : call.data.findAll("light_store_types", "seller_id", call.str("seller_id"))) {
                JsonObject t = new JsonObject();
                t.add("Value", e.getAsJsonObject().get("value"));
                t.add("Description", e.getAsJsonObject().get("name"));
                out.add(t);
            }
        }
        return Call.ok(out);
    }

    static JsonObject deliver(Call call) {
        synchronized (call.data) {
            JsonObject o = order(call);
            if (o == null) {
                return Call.fail("订单不存在");
            }
            if (o.get("status").getAsInt() != 2 || !"1".equals(o.get("is_handle").getAsString())) {
                return Call.fail("该订单不能发货");
            }
            o.addProperty("status", 7);
            o.addProperty("distribution_status", 1);
            o.addProperty("delivery_type", call.integer("delivery_type", 0));
            o.addProperty("freightscode", call.str("freightscode"));
            o.addProperty("delivery_times", o.has("delivery_times") ? o.get("delivery_times").getAsInt() + 1 : 1);
            o.addProperty("send_time", now());
        }
        return Call.reply(Call.OK, "发货成功", null);
    }

    static JsonObject needRedelivery(Call call) {
        JsonObject data = new JsonObject();
        synchronized (call.data) {
            JsonObject o = order(call);
            if (o == null) {
                return Call.fail("订单不存在");
            }
            data.addProperty("is_repeat", o.has("delivery_times") && o.get("delivery_times").getAsInt() > 1);
        }
        return Call.reply(Call.OK, data.get("is_repeat").getAsBoolean() ? "该订单已重复发货" : "发货成功", data);
    }

    static boolean awaitsPickup(JsonObject o) {
        int status = o.get("status").getAsInt();
        return "1".equals(o.get("takeself").getAsString()) && "1".equals(o.get("is_handle").getAsString())
                && (status == 2 || status == 7);
    }

    static JsonObject sendCode(Call call) {
        synchronized (call.data) {
            JsonObject o = order(call);
            if (o == null) {
                return Call.fail("订单不存在");
            }
            if (!awaitsPickup(o)) {
                return Call.fail("该订单不是待提货订单");
            }
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (call.data.session) {
            call.data.session.put("pickup:" + call.str("order_no"), code);
        }
        return Call.reply(Call.OK, "提货码已发送", null);
    }

    static JsonObject confirm(Call call) {
        String sent = sentCode(call.server, call.str("order_no"));
        synchronized (call.data) {
            JsonObject o = order(call);
            if (o == null) {
                return Call.fail("订单不存在");
            }
            if (!awaitsPickup(o)) {
                return Call.fail("该订单不是待提货订单");
            }
            if (sent == null || !sent.equals(call.str("delivery_code"))) {
                return Call.fail("提货码错误");
            }
            o.addProperty("status", 8);
            o.addProperty("completion_time", now());
        }
        synchronized (call.data.session) {
            call.data.session.remove("pickup:" + call.str("order_no"));
        }
        return Call.reply(Call.OK, "提货成功", null);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
