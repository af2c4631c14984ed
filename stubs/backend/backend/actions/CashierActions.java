package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;

import backend.Action;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: the in-store cashier's actions. Orders of a shop by state
 * (RetailAction=get_shopsaleorder, {seller_id, shopkeeperid, state, shopseller, offset (1-based
 * page), row}; state "" is every state) with the count of held ("0") and unpaid ("9") orders; one
 * order's detail (RetailAction=get_saleorderdetail, {shopkeeperid, orderid}); the shop's payment
 * code (RewardTaskAction=payment_code, {seller_id, store_id}); member recruiting: an SMS code for
 * a mobile (RewardTaskAction=send_code, {mobile, seller_id}) and binding a member card to that
 * mobile with the code (RewardTaskAction=bind_card, {card_code, check_code, mobile}); the
 * products a scanned code stands for (RetailAction=get_salegoods, {imeisn, shopkeeperid,
 * storageid}: a serial number gives its one phone, a goods code every lot of it in stock); a
 * settled sale (RetailAction=set_shopsaleorder, the order with its goods): a new order, or the
 * held one named by orderid, waiting for payment ("9"), or paid ("3") when nothing is left to pay.
 * Tables: cashier_orders, cashier_goods, member_cards; SMS codes live in the session.
 */
public final class CashierActions {

    private static final SecureRandom RANDOM = new SecureRandom();

    private CashierActions() {
    }

    public static void register(final BackendServer server) {
        server.on("RetailAction", "get_shopsaleorder", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return orders(call);
            }
        });
        server.on("RetailAction", "get_saleorderdetail", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return orderDetail(call);
            }
        });
        server.on("RetailAction", "get_salegoods", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return saleGoods(call);
            }
        });
        server.on("RetailAction", "set_shopsaleorder", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return saveOrder(call);
            }
        });
        server.on("RewardTaskAction", "payment_code", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return paymentCode(call);
            }
        });
        server.on("RewardTaskAction", "send_code", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return sendCode(call);
            }
        });
        server.on("RewardTaskAction", "bind_card", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return bindCard(call);
            }
        });
    }

    static String smsKey(String mobile) {
        return "sms:" + mobile;
    }

    /** The SMS code last sent to a mobile (null when none is open). */
    public static String sentCode(BackendServer server, String mobile) {
        synchronized (server.data().session) {
            return server.data().session.get(smsKey(mobile));
        }
    }

    static JsonObject orders(Call call) {
        String shop = call.str("shopkeeperid");
        String state = call.str("state");
        String seller = call.str("shopseller");
        int page = Math.max(1, call.integer("offset", 1));
        int rows = Math.max(1, call.integer("row", 10));
        JsonArray matching = new JsonArray();
        JsonObject count = new JsonObject();
        int held = 0;
        int unpaid = 0;
        for (JsonElement e : call.data.findAll("cashier_orders", "shopkeeperid", shop)) {
            JsonObject order = e.getAsJsonObject();
            if (!seller.isEmpty() && !seller.equals(text(order, "shopseller"))) {
                continue;
            }
            String orderState = text(order, "state");
            if ("0".equals(orderState)) {
                held++;
            } else if ("9".equals(orderState)) {
                unpaid++;
            }
            if (state.isEmpty() || state.equals(orderState)) {
                matching.add(order);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * rows; i < matching.size() && i < page * rows; i++) {
            list.add(listRow(matching.get(i).getAsJsonObject()));
        }
        count.addProperty("0", String.valueOf(held));
        count.addProperty("9", String.valueOf(unpaid));
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("count", count);
        return Call.ok(data);
    }

    /** An order as the list shows it: the order row without its payment lines. */
    private static JsonObject listRow(JsonObject order) {
        JsonObject row = order.deepCopy();
        row.remove("paydetail");
        return row;
    }

    static JsonObject orderDetail(Call call) {
        JsonObject order = call.data.find("cashier_orders", "orderid", call.str("orderid"));
        if (order == null || !text(order, "shopkeeperid").equals(call.str("shopkeeperid"))) {
            return Call.fail("订单不存在");
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("orderid", text(order, "orderid"));
        detail.addProperty("saledate", text(order, "saledate"));
        detail.addProperty("state", text(order, "state"));
        detail.add("agiomoney", order.get("agiomoney"));
        detail.add("summoney", order.get("totalmoney"));
        detail.add("acceptmoney", order.get("acceptmoney"));
        detail.addProperty("cardno", text(order, "cardno"));
        detail.addProperty("sellername", text(order, "seller"));
        detail.addProperty("shopkeepername", text(order, "shopkeepername"));
        detail.addProperty("score", text(order, "score"));
        detail.addProperty("memberid", text(order, "memberid"));
        detail.addProperty("remark", text(order, "remark"));
        detail.add("detail", order.has("goods") ? order.get("goods") : new JsonArray());
        detail.add("paydetail", order.has("paydetail") ? order.get("paydetail") : new JsonArray());
        return Call.ok(detail);
    }

    static JsonObject saleGoods(Call call) {
        String code = call.str("imeisn").trim();
        if (code.isEmpty()) {
            return Call.fail("请输入或扫描商品条码");
        }
        JsonArray found = new JsonArray();
        for (JsonElement e : call.data.findAll("cashier_goods", "storageid", call.str("storageid"))) {
            JsonObject goods = e.getAsJsonObject();
            if (code.equals(text(goods, "imei")) || code.equals(text(goods, "goodsid"))) {
                JsonObject product = goods.deepCopy();
                product.remove("storageid");
                product.addProperty("count", 1);
                found.add(product);
            }
        }
        if (found.size() == 0) {
            return Call.fail("未找到该商品");
        }
        return Call.ok(found);
    }

    static JsonObject saveOrder(Call call) {
        JsonElement goods = call.params.get("goods");
        if (goods == null || !goods.isJsonArray() || goods.getAsJsonArray().size() == 0) {
            return Call.fail("请先添加商品");
        }
        double toPay = number(call.params, "payamount");
        String state = toPay > 0 ? "9" : "3";
        synchronized (call.data) {
            JsonObject order = call.str("orderid").isEmpty() ? null : call.data.find("cashier_orders", "orderid", call.str("orderid"));
            if (order == null) {
                order = new JsonObject();
                order.addProperty("orderid", String.format("XS%08d", 20260000 + call.data.table("cashier_orders").size() + 1));
                call.data.table("cashier_orders").add(order);
            } else if (!"0".equals(text(order, "state"))) {
                return Call.fail("订单状态已变更");
            }
            long now = System.currentTimeMillis();
            order.addProperty("saletime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date(now)));
            order.addProperty("saledate", "/Date(" + now + ")/");
            order.addProperty("state", state);
            for (String field : new String[]{"shopkeeperid", "shopkeepername", "storageid", "memberid", "remark", "seller", "shopseller", "ordersource"}) {
                order.addProperty(field, call.str(field));
            }
            order.addProperty("name", call.str("shopkeepername"));
            order.addProperty("totalmoney", number(call.params, "totalmoney"));
            order.addProperty("agiomoney", number(call.params, "agiomoney"));
            order.addProperty("acceptmoney", number(call.params, "acceptmoney"));
            order.addProperty("inceptmoney", number(call.params, "acceptmoney") - toPay);
            order.addProperty("changemoney", 0);
            order.addProperty("score", 0);
            order.addProperty("showqr", 0);
            JsonArray lines = new JsonArray();
            for (JsonElement e : goods.getAsJsonArray()) {
                JsonObject line = e.getAsJsonObject().deepCopy();
                line.addProperty("orderid", text(order, "orderid"));
                lines.add(line);
            }
            order.add("goods", lines);
            order.add("paydetail", new JsonArray());
            return Call.ok(listRow(order));
        }
    }

    private static double number(JsonObject row, String field) {
        try {
            return Double.parseDouble(text(row, field).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject paymentCode(Call call) {
        String store = call.str("store_id");
        String seller = call.str("seller_id");
        if (store.isEmpty() || seller.isEmpty()) {
            return Call.fail("门店信息不完整");
        }
        JsonObject data = new JsonObject();
        data.addProperty("payment_code_url", call.server.baseAddress() + "/pay/" + store + "?seller_id=" + seller);
        return Call.ok(data);
    }

    static JsonObject sendCode(Call call) {
        String mobile = call.str("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return Call.fail("手机号格式不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (call.data.session) {
            call.data.session.put(smsKey(mobile), code);
        }
        return Call.ok(new JsonPrimitive("验证码已发送"));
    }

    static JsonObject bindCard(Call call) {
        String mobile = call.str("mobile");
        String code = call.str("check_code");
        String sent;
        synchronized (call.data.session) {
            sent = call.data.session.get(smsKey(mobile));
        }
        if (sent == null || !sent.equals(code)) {
            return Call.fail("验证码错误");
        }
        JsonObject card = call.data.find("member_cards", "card_code", call.str("card_code"));
        if (card == null) {
            return Call.fail("会员卡不存在");
        }
        if (!text(card, "mobile").isEmpty()) {
            return Call.fail("该会员卡已绑定");
        }
        synchronized (call.data) {
            card.addProperty("mobile", mobile);
        }
        synchronized (call.data.session) {
            call.data.session.remove(smsKey(mobile));
        }
        return Call.ok(new JsonPrimitive("绑定成功"));
    }

    private static String text(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
