/*
 * Order handlers find the seller's order through order(), check its state with refused() and
 * change the order's fields in place under a lock on call.data, while uploaded payment pictures
 * and receipt codes go into the session map under its own lock; confirmReception needs the code
 * that sendCode stored for the same orderid and removes it once the order is done.
 */
package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: the B2B orders (co_user OrderRepo). OrderDetailUrl gives one order
 * ({seller_id, orderid}) or a page of the list ({seller_id, state ("" all), clientid, pageindex
 * from 1, pagesize}); with an order_no it is the shop order detail (ShopCustomerActions); CancelOrderUrl cancels an order that is to pay or to be handled;
 * RemoveOrderUrl deletes a cancelled one; UploadImgUrl stores a payment picture and answers its
 * address; SubmitUrl files the payment proof (the order then waits to be handled);
 * SendConfirmCodeUrl / ConfirmReceptionUrl send the receipt code and complete an order to
 * receive; SubmitOrderUrl files a new order from the confirm screen ({seller_id, storage_id,
 * address, product[{id, name, productList[{id, price, num}]}]}) and answers its id.
 * PreDistributeOrdersUrl / PreDistributeOrderDetailUrl: the orders pre-distributed to the seller
 * (state 199), paged as the list, and one of them; SubmitOrderAltUrl files one of them
 * (preassignedOrderId) as SubmitOrderUrl files a new order, under its own id and for its client;
 * either keeps the invoice sent (invoice); OrderStateNumUrl
 * ({seller_id}): how many of the seller's orders each state holds, as [{state, num}].
 * InvoiceInfoUrl ({seller_id, client_id}): the client's invoice data for the order form (table
 * b2b_invoices), refused for a client without any.
 * State codes: 0 to pay, 100 to handle, 101 to receive, 3 done, 11 cancelled, 199 pre-distributed.
 * Table: b2b_orders; the receipt codes live in the session.
 */
public final class OrdersB2BOrderActions {

    private static final SecureRandom RANDOM = new SecureRandom();

    private OrdersB2BOrderActions() {
    }

    public static void register(BackendServer server) {
        server.onOperation("OrderDetailUrl", call -> call.params.has("order_no") ? ShopCustomerActions.orderDetail(call) : call.params.has("orderid") ? detail(call) : list(call, call.str("state")));
        server.onOperation("PreDistributeOrdersUrl", call -> list(call, "199"));
        server.onOperation("PreDistributeOrderDetailUrl", OrdersB2BOrderActions::detail);
        server.onOperation("OrderStateNumUrl", OrdersB2BOrderActions::stateNums);
        server.onOperation("CancelOrderUrl", OrdersB2BOrderActions::cancel);
        server.onOperation("RemoveOrderUrl", OrdersB2BOrderActions::remove);
        server.onOperation("UploadImgUrl", OrdersB2BOrderActions::uploadImg);
        server.onOperation("SubmitUrl", OrdersB2BOrderActions::submit);
        server.onOperation("SubmitOrderUrl", OrdersB2BOrderActions::submitOrder);
        server.onOperation("SubmitOrderAltUrl", OrdersB2BOrderActions::submitOrder);
        server.onOperation("SendConfirmCodeUrl", OrdersB2BOrderActions::sendCode);
        server.onOperation("ConfirmReceptionUrl", OrdersB2BOrderActions::confirmReception);
        server.onOperation("InvoiceInfoUrl", OrdersB2BOrderActions::invoiceInfo);
    }

    static JsonObject invoiceInfo(Call call) {
        JsonObject invoice = call.data.find("b2b_invoices", "client_id", call.str("client_id"));
        if (invoice == null) {
            return Call.fail("该客户没有开票信息");
        }
        JsonObject data = invoice.deepCopy();
        data.remove("client_id");
        return Call.ok(data);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** The seller's order of the call's orderid, or null. */
    static JsonObject order(Call call) {
        return order(call, call.str("orderid"));
    }

    /** The seller's order of this id, or null. */
    static JsonObject order(Call call, String id) {
        String seller = call.str("seller_id");
        for (JsonElement e : call.data.findAll("b2b_orders", "orderid", id)) {
            JsonObject o = e.getAsJsonObject();
            if (seller.equals(o.get("seller_id").getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** Why the order may not take a step: there is none, or it is in none of these states; null when it may. */
    static String refused(JsonObject o, String why, String... states) {
        if (o == null) {
            return "订单不存在";
        }
        return Arrays.asList(states).contains(o.get("state").getAsString()) ? null : why;
    }

    static JsonObject page(JsonArray orders, int total) {
        JsonObject data = new JsonObject();
        data.addProperty("orderCount", String.valueOf(total));
        data.add("orderList", orders);
        return Call.ok(data);
    }

    static JsonObject detail(Call call) {
        synchronized (call.data) {
            JsonObject o = order(call);
            if (o == null) {
                return Call.fail("订单不存在");
            }
            JsonArray one = new JsonArray();
            one.add(o.deepCopy());
            return page(one, 1);
        }
    }

    static JsonObject list(Call call, String state) {
        String seller = call.str("seller_id");
        if (seller.isEmpty()) {
            return Call.fail("缺少seller_id");
        }
        String client = call.str("clientid");
        int index = Math.max(1, call.integer("pageindex", 1));
        int size = Math.max(1, call.integer("pagesize", 10));
        JsonArray all = new JsonArray();
        synchronized (call.data) {
            for (JsonElement e : call.data.findAll("b2b_orders", "seller_id", seller)) {
                JsonObject o = e.getAsJsonObject();
                if (!state.isEmpty() && !"S".equals(state) && !state.equals(o.get("state").getAsString())) {
                    continue;
                }
                if (!client.isEmpty() && !client.equals(o.get("clientid").getAsString())) {
                    continue;
                }
                all.add(o.deepCopy());
            }
        }
        JsonArray out = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) {
            out.add(all.get(i));
        }
        return page(out, all.size());
    }

    static JsonObject stateNums(Call call) {
        Map<String, Integer> nums = new LinkedHashMap<>();
        synchronized (call.data) {
            for (JsonElement e : call.data.findAll("b2b_orders", "seller_id", call.str("seller_id"))) {
                nums.merge(e.getAsJsonObject().get("state").getAsString(), 1, Integer::sum);
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> n : nums.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("state", n.getKey());
            row.addProperty("num", String.valueOf(n.getValue()));
            out.add(row);
        }
        return Call.ok(out);
    }

    static JsonObject cancel(Call call) {
        synchronized (call.data) {
            JsonObject o = order(call);
            String refused = refused(o, "该订单不能取消", "0", "100");
            if (refused != null) {
                return Call.fail(refused);
            }
            o.addProperty("state", "11");
            o.addProperty("cancelTime", now());
        }
        return Call.reply(Call.OK, "订单已取消", null);
    }

    static JsonObject remove(Call call) {
        synchronized (call.data) {
            JsonObject o = order(call);
            if (o == null) {
                return Call.fail("订单不存在");
            }
            if (!"11".equals(o.get("state").getAsString())) {
                return Call.fail("只能删除已取消的订单");
            }
            call.data.table("b2b_orders").remove(o);
        }
        return Call.reply(Call.OK, "订单已删除", null);
    }

    static JsonObject uploadImg(Call call) {
        synchronized (call.data) {
            if (order(call) == null) {
                return Call.fail("订单不存在");
            }
        }
        if (call.str("imageBinary").isEmpty()) {
            return Call.fail("图片为空");
        }
        String suffix = call.str("imageSuffix").isEmpty() ? "jpg" : call.str("imageSuffix");
        String name = call.str("orderid") + "_" + Math.abs(RANDOM.nextInt()) + "." + suffix;
        synchronized (call.data.session) {
            call.data.session.put("img:" + name, call.str("imageBinary"));
        }
        return Call.reply(Call.OK, "上传成功", new com.google.gson.JsonPrimitive(call.server.baseAddress() + "/upload/" + name));
    }

    static JsonObject submit(Call call) {
        synchronized (call.data) {
            JsonObject o = order(call);
            String refused = refused(o, "该订单不能上传付款凭证", "0", "100");
            if (refused != null) {
                return Call.fail(refused);
            }
            JsonElement imgs = call.params.get("imageUrls");
            boolean noImages = imgs == null || !imgs.isJsonArray() || imgs.getAsJsonArray().size() == 0;
            if (noImages && call.str("bankSerialNo").isEmpty()) {
                return Call.fail("请上传付款凭证或填写银行流水号");
            }
            o.add("imageUrls", noImages ? new JsonArray() : imgs.getAsJsonArray());
            o.addProperty("imageRemark", call.str("remark"));
            o.addProperty("submitAcceptTime", now());
            o.addProperty("state", "100");
        }
        return Call.reply(Call.OK, "提交成功", null);
    }

    static String codeKey(Call call) {
        return "b2b-receipt:" + call.str("orderid");
    }

    /** The receipt code sent for an order (null when none). */
    public static String sentCode(BackendServer server, String orderId) {
        synchronized (server.data().session) {
            return server.data().session.get("b2b-receipt:" + orderId);
        }
    }

    static JsonObject sendCode(Call call) {
        synchronized (call.data) {
            JsonObject o = order(call);
            String refused = refused(o, "该订单不是待收货订单", "101");
            if (refused != null) {
                return Call.fail(refused);
            }
        }
        if (call.str("mobile").isEmpty()) {
            return Call.fail("没有手机号");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (call.data.session) {
            call.data.session.put(codeKey(call), code);
        }
        return Call.reply(Call.OK, "验证码已发送", null);
    }

    static JsonObject confirmReception(Call call) {
        String sent;
        synchronized (call.data.session) {
            sent = call.data.session.get(codeKey(call));
        }
        synchronized (call.data) {
            JsonObject o = order(call);
            String refused = refused(o, "该订单不是待收货订单", "101");
            if (refused != null) {
                return Call.fail(refused);
            }
            if (sent == null || !sent.equals(call.str("vcode"))) {
                return Call.fail("验证码错误");
            }
            o.addProperty("state", "3");
            o.addProperty("receivingTime", now());
        }
        synchronized (call.data.session) {
            call.data.session.remove(codeKey(call));
        }
        return Call.reply(Call.OK, "已确认收货", null);
    }

    static JsonObject submitOrder(Call call) {
        String seller = call.str("seller_id");
        JsonElement address = call.params.get("address");
        JsonElement brands = call.params.get("product");
        if (seller.isEmpty() || address == null || !address.isJsonObject()) {
            return Call.fail("请选择收货地址");
        }
        if (brands == null || !brands.isJsonArray()) {
            return Call.fail("未选择商品");
        }
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal count = BigDecimal.ZERO;
        synchronized (call.data) {
            String preId = call.str("preassignedOrderId");
            JsonObject pre = preId.isEmpty() ? null : order(call, preId);
            String refused = preId.isEmpty() ? null : refused(pre, "该预分货订单已下单", "199");
            if (refused != null) {
                return Call.fail(refused);
            }
            for (JsonElement b : brands.getAsJsonArray()) {
                for (JsonElement e : b.getAsJsonObject().getAsJsonArray("productList")) {
                    JsonObject line = e.getAsJsonObject();
                    JsonObject product = call.data.find("b2b_products", "id", line.get("id").getAsString());
                    if (product == null) {
                        return Call.fail("商品不存在");
                    }
                    BigDecimal num = new BigDecimal(line.get("num").getAsString());
                    if (num.signum() <= 0) {
                        return Call.fail(product.get("name").getAsString() + "的数量不正确");
                    }
                    count = count.add(num);
                    amount = amount.add(num.multiply(new BigDecimal(line.get("price").getAsString())));
                }
            }
            if (count.signum() == 0) {
                return Call.fail("未选择商品");
            }
            JsonObject a = address.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("seller_id", seller);
            o.addProperty("orderid", "B2B" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + RANDOM.nextInt(10));
            o.addProperty("clientid", pre == null ? "" : pre.get("clientid").getAsString());
            o.addProperty("clientName", pre == null ? "" : pre.get("clientName").getAsString());
            o.addProperty("allGoodsCount", count.stripTrailingZeros().toPlainString());
            o.addProperty("orderAmount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
            o.addProperty("state", "0");
            o.addProperty("createTime", now());
            o.addProperty("storage_id", call.str("storage_id"));
            o.add("accept_name", a.get("accept_name"));
            o.add("telphone", a.get("telphone"));
            StringBuilder place = new StringBuilder();
            for (String key : new String[]{"province_name", "city_name", "area_name", "address"}) {
                if (a.has(key) && !a.get(key).isJsonNull()) {
                    place.append(a.get(key).getAsString());
                }
            }
            o.addProperty("address", place.toString());
            o.addProperty("orderSource", call.str("orderSource"));
            o.add("imageUrls", new JsonArray());
            o.add("product", brands.deepCopy());
            if (call.params.has("invoice")) {
                o.add("invoice", call.params.get("invoice").deepCopy());
            }
            if (pre != null) {
                o.add("orderid", pre.get("orderid"));
                o.add("shSeller_id", pre.get("shSeller_id"));
                call.data.table("b2b_orders").remove(pre);
            }
            call.data.table("b2b_orders").add(o);
            return Call.ok(o.get("orderid"));
        }
    }
}
