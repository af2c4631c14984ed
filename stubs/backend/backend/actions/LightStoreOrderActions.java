package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: light-store (轻店) orders (WelbeNixRepo). ActionOrderList ({seller_id,
 * state ("-9" all), is_handle (-1 any, 0 not taken, 1 taken), order_no, pageindex from 0,
 * pagesize}); ActionTakeOrder ({seller_id, account, order_no}) takes a paid order;
 * ActionSendConfirmDeliveryCode ({seller_id, order_no}) sends the customer a 6-digit pickup code;
 * ActionConfirmDelivery ({seller_id, account, order_no, delivery_code}) completes a pickup order
 * with that code. ActionStoreTypeList ({seller_id}) lists the seller's store types; ActionOrderList
 * filters by storetype unless "0". ActionDelivery ({seller_id, order_no, delivery_type, product_imei, ...}) ships a
 * taken paid order, each goods line keeping its 串号 (imei, comma-separated); ActionNeedRedelivery ({seller_id, order_no}) tells whether it was shipped twice. Status: 2 paid, 7 to confirm reception, 8 received. Table: light_store_orders;
 * pickup codes live in the session. The pickup code goes with orders the customer collects (takeself "2").
 * Performance orders (履约订单, PerformOrderListActivity): the orders marked is_wmly "1", listed by
 * OrderListUrl as ActionOrderList lists the others (is_wmly "1", state may name several: "20,5"; an
 * OrderListUrl with dataFrom is 订单管理's tab, answered by ShopCustomerActions);
 * SonpreStoreUrl gives the store types as ActionStoreTypeList; WmlyDeliverUrl ({orderid, seller_id})
 * marks the stock of a taken order (2) ready for the courier (20); UploadSendInfoUrl ({SHOPKEEPERID,
 * seller_id, MAIN_ORDER_ID, PIC_URL: the picture of the courier's slip}) records the pickup of an order
 * ready (20), and DeliverUrl ({seller_id, order_no, delivery_type, ...}) then marks it picked up (5).
 * Light-store stock (WelbeNixStockActivity), table light_store_items: ActionOuterProducts
 * ({seller_id, key: title or barcode, storetype, pageindex from 0, pagesize}) lists the items with
 * their SKUs and total Quantity; ActionSync ({seller_id, items[{item_id, sku_id}]}) sets each SKU's
 * stock to the shop's own (RmsQuantity); ActionUpdateOuterStock ({seller_id, items[{item_id, sku_id,
 * quantity}]}) sets it to the quantity given.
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
        server.onOperation("OrderListUrl", call -> call.params.has("dataFrom") ? ShopCustomerActions.orderList(call) : list(call));
        server.onOperation("SonpreStoreUrl", LightStoreOrderActions::storeTypes);
        server.onOperation("WmlyDeliverUrl", LightStoreOrderActions::stockReady);
        server.onOperation("UploadSendInfoUrl", LightStoreOrderActions::pickupSlip);
        server.onOperation("DeliverUrl", LightStoreOrderActions::pickedUp);
        server.onOperation("ActionOuterProducts", LightStoreOrderActions::items);
        server.onOperation("ActionSync", call -> setStock(call, "同步成功"));
        server.onOperation("ActionUpdateOuterStock", call -> setStock(call, "库存修改成功"));
    }

    static JsonObject order(Call call) {
        return order(call, call.str("order_no"));
    }

    /** The seller's order of this number; null when none. */
    static JsonObject order(Call call, String orderNo) {
        for (JsonElement e : call.data.findAll("light_store_orders", "order_no", orderNo)) {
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
        int index = Math.max(0, call.integer("pageindex", 0));
        int size = Math.max(1, call.integer("pagesize", 15));
        JsonArray all = new JsonArray();
        synchronized (call.data) {
            for (JsonElement e : call.data.findAll("light_store_orders", "seller_id", seller)) {
                JsonObject o = e.getAsJsonObject();
                if (!orderNo.isEmpty() && !orderNo.equals(o.get("order_no").getAsString())) {
                    continue;
                }
                if (!call.str("is_wmly").equals(o.has("is_wmly") ? o.get("is_wmly").getAsString() : "")) {
                    continue;
                }
                if (orderNo.isEmpty() && !state.isEmpty() && !"-9".equals(state) && !Arrays.asList(state.split(",")).contains(o.get("status").getAsString())) {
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
                copy.addProperty("ProvinceName", CheckoutActions.placeName(call.data, copy.get("province").getAsInt()));
                copy.addProperty("CityName", CheckoutActions.placeName(call.data, copy.get("city").getAsInt()));
                copy.addProperty("CountryName", CheckoutActions.placeName(call.data, copy.get("area").getAsInt()));
                all.add(copy);
            }
        }
        return Call.ok(page(all, index, size));
    }

    /** Page {@code index} (from 0) of {@code size} rows. */
    static JsonArray page(JsonArray all, int index, int size) {
        JsonArray out = new JsonArray();
        for (int i = index * size; i < Math.min(all.size(), (index + 1) * size); i++) {
            out.add(all.get(i));
        }
        return out;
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
            // each goods line keeps the 串号 sent for its product (product_imei[{product_id, imei[]}])
            JsonElement sent = call.params.get("product_imei");
            for (JsonElement p : sent != null && sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray()) {
                StringBuilder imeis = new StringBuilder();
                for (JsonElement imei : p.getAsJsonObject().getAsJsonArray("imei")) {
                    if (!imei.isJsonNull() && !imei.getAsString().isEmpty()) {
                        imeis.append(imeis.length() > 0 ? "," : "").append(imei.getAsString());
                    }
                }
                for (JsonElement g : o.getAsJsonArray("ordergoodslist")) {
                    if (imeis.length() > 0 && g.getAsJsonObject().get("product_id").getAsString().equals(p.getAsJsonObject().get("product_id").getAsString())) {
                        g.getAsJsonObject().addProperty("imei", imeis.toString());
                    }
                }
            }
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
        return "2".equals(o.get("takeself").getAsString()) && "1".equals(o.get("is_handle").getAsString())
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

    static JsonObject stockReady(Call call) {
        synchronized (call.data) {
            JsonObject o = null;
            for (JsonElement e : call.data.findAll("light_store_orders", "order_no", call.str("orderid"))) {
                if (call.str("seller_id").equals(e.getAsJsonObject().get("seller_id").getAsString())) {
                    o = e.getAsJsonObject();
                    break;
                }
            }
            if (o == null) {
                return Call.fail("订单不存在");
            }
            if (o.get("status").getAsInt() != 2 || !"1".equals(o.get("is_handle").getAsString())) {
                return Call.fail("该订单不能备货");
            }
            o.addProperty("status", 20);
        }
        return Call.reply(Call.OK, "备货完成", null);
    }

    static JsonObject pickupSlip(Call call) {
        synchronized (call.data) {
            JsonObject o = order(call, call.str("MAIN_ORDER_ID"));
            if (o == null) {
                return Call.fail("订单不存在");
            }
            if (o.get("status").getAsInt() != 20) {
                return Call.fail("该订单不能揽件");
            }
            if (call.str("PIC_URL").isEmpty()) {
                return Call.fail("请上传快递单号图片");
            }
            o.addProperty("pickup_pic", call.str("PIC_URL"));
        }
        return Call.reply(Call.OK, "上传成功", null);
    }

    static JsonObject pickedUp(Call call) {
        synchronized (call.data) {
            JsonObject o = order(call);
            if (o == null) {
                return Call.fail("订单不存在");
            }
            if (o.get("status").getAsInt() != 20 || !o.has("pickup_pic")) {
                return Call.fail("该订单不能揽件");
            }
            o.addProperty("status", 5);
            o.addProperty("delivery_type", call.integer("delivery_type", 0));
            o.addProperty("send_time", now());
        }
        return Call.reply(Call.OK, "揽件成功", null);
    }

    /** The seller's items with the key in their title or barcode, of the store type unless "0". */
    static JsonObject items(Call call) {
        String key = call.str("key");
        String storeType = call.str("storetype");
        JsonArray all = new JsonArray();
        synchronized (call.data) {
            for (JsonElement e : call.data.findAll("light_store_items", "seller_id", call.str("seller_id"))) {
                JsonObject item = e.getAsJsonObject();
                if (!item.get("Title").getAsString().contains(key) && !item.get("Barcode").getAsString().contains(key)) {
                    continue;
                }
                if (!storeType.isEmpty() && !"0".equals(storeType) && !storeType.equals(item.get("storetype").getAsString())) {
                    continue;
                }
                JsonObject copy = item.deepCopy();
                copy.remove("seller_id");
                copy.addProperty("DetailUrl", call.server.baseAddress() + item.get("DetailUrl").getAsString());
                int quantity = 0;
                for (JsonElement sku : item.getAsJsonArray("sku_items")) {
                    quantity += sku.getAsJsonObject().get("Quantity").getAsInt();
                }
                copy.addProperty("Quantity", quantity);
                all.add(copy);
            }
        }
        return Call.ok(page(all, Math.max(0, call.integer("pageindex", 0)), Math.max(1, call.integer("pagesize", 15))));
    }

    /** The SKU of the seller's item; null when none. */
    static JsonObject sku(Call call, JsonObject change) {
        for (JsonElement i : call.data.findAll("light_store_items", "ItemId", change.get("item_id").getAsString())) {
            if (call.str("seller_id").equals(i.getAsJsonObject().get("seller_id").getAsString())) {
                for (JsonElement k : i.getAsJsonObject().getAsJsonArray("sku_items")) {
                    if (k.getAsJsonObject().get("SkuId").getAsString().equals(change.get("sku_id").getAsString())) {
                        return k.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** Sets the stock of each SKU named in items: to the quantity given, else to the shop's own. */
    static JsonObject setStock(Call call, String done) {
        JsonElement items = call.params.get("items");
        if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) {
            return Call.fail("没有要修改的商品");
        }
        synchronized (call.data) {
            for (JsonElement e : items.getAsJsonArray()) {
                if (sku(call, e.getAsJsonObject()) == null) {
                    return Call.fail("商品不存在");
                }
            }
            for (JsonElement e : items.getAsJsonArray()) {
                JsonObject change = e.getAsJsonObject();
                JsonObject sku = sku(call, change);
                sku.add("Quantity", change.has("quantity") ? change.get("quantity") : sku.get("RmsQuantity"));
            }
        }
        return Call.reply(Call.OK, done, null);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
