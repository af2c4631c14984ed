package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backend.Action;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: the seller's mall orders (app.order.repository.OrderRepository),
 * YngOrderAction = get_market_order ({shopseller, status S|A|B|C|D, offset: page from 1, row}),
 * get_market_orderdetail ({shopseller, order_no}), get_freight, get_mark_ordergoods ({order_no}:
 * which goods need an IMEI), set_ordergoods_price ({order_no, pricelist[{rms_goodsId, new_amount}]}:
 * only before payment) and set_delivery ({shopseller, yngorderno, goods[{goodsid, imei}],
 * freightid, freightcode}: only paid, undelivered orders; IMEIs where needed). A pickup code at
 * the cashier (GoodsExchangeAction=get_exhcange_origorder, {code, shop, dxmseller: the seller}):
 * the paid, undelivered order of that exchangecode. Also the B2B
 * receiving accounts (ReceiveAccountService, {seller_id}). Tables: mall_orders, freights,
 * receive_accounts.
 */
public final class MallOrderActions {

    private MallOrderActions() {
    }

    public static void register(BackendServer server) {
        server.on("YngOrderAction", "get_market_order", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return list(call);
            }
        });
        server.on("YngOrderAction", "get_market_orderdetail", new Action() {
            @Override
            public JsonObject handle(Call call) {
                synchronized (call.data) {
                    JsonObject o = order(call, call.str("order_no"));
                    return o == null ? Call.fail("订单不存在") : Call.ok(view(call, o));
                }
            }
        });
        server.on("YngOrderAction", "get_freight", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return Call.ok(call.data.table("freights").deepCopy());
            }
        });
        server.on("YngOrderAction", "get_mark_ordergoods", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return needImei(call);
            }
        });
        server.on("YngOrderAction", "set_ordergoods_price", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return changePrice(call);
            }
        });
        server.on("YngOrderAction", "set_delivery", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return deliver(call);
            }
        });
        server.on("GoodsExchangeAction", "get_exhcange_origorder", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return exchangeOrder(call);
            }
        });
        server.onOperation("ReceiveAccountService", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonArray out = new JsonArray();
                for (JsonElement e : call.data.findAll("receive_accounts", "seller_id", call.str("seller_id"))) {
                    JsonObject a = e.getAsJsonObject().deepCopy();
                    a.remove("seller_id");
                    out.add(a);
                }
                return Call.ok(out);
            }
        });
    }

    /** The order of this number; when the call names a shop seller, only that seller's. */
    static JsonObject order(Call call, String orderNo) {
        String seller = call.str("shopseller");
        for (JsonElement e : call.data.findAll("mall_orders", "order_no", orderNo)) {
            JsonObject o = e.getAsJsonObject();
            if (seller.isEmpty() || seller.equals(o.get("shopseller").getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** A: to pay, B: to deliver, C: delivered, D: done. */
    static String category(JsonObject o) {
        if (o.get("order_status").getAsInt() == 5) {
            return "D";
        }
        if (o.get("pay_status").getAsInt() == 0) {
            return "A";
        }
        return o.get("distribution_status").getAsInt() == 0 ? "B" : "C";
    }

    /** The order as the app reads it: the action flags follow from its state. */
    static JsonObject view(Call call, JsonObject o) {
        JsonObject v = o.deepCopy();
        String c = category(o);
        v.addProperty("can_changprice", "A".equals(c) ? "1" : "0");
        v.addProperty("can_delivery", "B".equals(c) ? "1" : "0");
        v.addProperty("delivery", "C".equals(c) ? "1" : "0");
        if ("C".equals(c)) {
            v.addProperty("delivery_url", call.server.baseAddress() + "/h5/logistics?order_no=" + o.get("order_no").getAsString());
        }
        for (JsonElement g : v.getAsJsonArray("goodslist")) {
            JsonObject goods = g.getAsJsonObject();
            goods.addProperty("img", call.server.baseAddress() + goods.get("img").getAsString());
            goods.remove("need_imei");
        }
        return v;
    }

    static JsonObject list(Call call) {
        String seller = call.str("shopseller");
        if (seller.isEmpty()) {
            return Call.fail("缺少shopseller");
        }
        String status = call.str("status");
        int row = Math.max(1, call.integer("row", 10));
        int offset = (Math.max(1, call.integer("offset", 1)) - 1) * row;
        JsonArray all = new JsonArray();
        synchronized (call.data) {
            for (JsonElement e : call.data.findAll("mall_orders", "shopseller", seller)) {
                JsonObject o = e.getAsJsonObject();
                if (status.isEmpty() || "S".equals(status) || status.equals(category(o))) {
                    all.add(view(call, o));
                }
            }
        }
        JsonArray out = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + row); i++) {
            out.add(all.get(i));
        }
        return Call.ok(out);
    }

    /** The order a pickup code stands for, as the cashier reads it (TakeBySelfOrderDetailResponse). */
    static JsonObject exchangeOrder(Call call) {
        synchronized (call.data) {
            JsonObject o = null;
            for (JsonElement e : call.data.findAll("mall_orders", "exchangecode", call.str("code"))) {
                if (call.str("dxmseller").equals(e.getAsJsonObject().get("shopseller").getAsString())) {
                    o = e.getAsJsonObject();
                    break;
                }
            }
            if (o == null) {
                return Call.fail("提货码无效");
            }
            if (!"B".equals(category(o))) {
                return Call.fail("A".equals(category(o)) ? "订单未支付" : "该订单已提货");
            }
            JsonObject d = new JsonObject();
            d.add("yngorderno", o.get("order_no"));
            d.add("exchangecode", o.get("exchangecode"));
            d.addProperty("order_createtime", ShareTaskActions.netDate(o.get("create_time").getAsString()));
            d.add("ordersourcename", o.get("ordered_type"));
            d.addProperty("totalamount", o.get("order_amount").getAsString());
            d.addProperty("payamount", o.get("payable_amount").getAsString());
            d.add("remark", o.get("note"));
            JsonArray goods = new JsonArray();
            for (JsonElement g : o.getAsJsonArray("goodslist")) {
                JsonObject line = g.getAsJsonObject();
                JsonObject p = new JsonObject();
                p.add("rmsid", line.get("goods_id"));
                p.add("name", line.get("goodsname"));
                p.add("spec", line.get("spec"));
                p.addProperty("salesprice", line.get("price").getAsString());
                p.add("count", line.get("nums"));
                p.addProperty("img", call.server.baseAddress() + line.get("img").getAsString());
                goods.add(p);
            }
            d.add("goodslist", goods);
            JsonArray ways = new JsonArray();
            for (JsonElement pay : o.getAsJsonArray("paylist")) {
                JsonObject way = new JsonObject();
                way.add("name", pay.getAsJsonObject().get("name"));
                ways.add(way);
            }
            d.add("paymentlist", ways);
            return Call.ok(d);
        }
    }

    static JsonObject needImei(Call call) {
        synchronized (call.data) {
            JsonObject o = order(call, call.str("order_no"));
            if (o == null) {
                return Call.fail("订单不存在");
            }
            JsonArray out = new JsonArray();
            for (JsonElement g : o.getAsJsonArray("goodslist")) {
                JsonObject goods = g.getAsJsonObject();
                JsonObject d = new JsonObject();
                d.add("goods_id", goods.get("goods_id"));
                d.addProperty("needimei", goods.get("need_imei").getAsBoolean());
                out.add(d);
            }
            return Call.ok(out);
        }
    }

    static JsonObject changePrice(Call call) {
        synchronized (call.data) {
            JsonObject o = order(call, call.str("order_no"));
            if (o == null) {
                return Call.fail("订单不存在");
            }
            if (!"A".equals(category(o))) {
                return Call.fail("订单已付款，不能改价");
            }
            JsonElement list = call.params.get("pricelist");
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
                return Call.fail("没有要修改的价格");
            }
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject change = e.getAsJsonObject();
                BigDecimal price = change.get("new_amount").getAsBigDecimal();
                if (price.signum() < 0) {
                    return Call.fail("价格不能小于0");
                }
            }
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement g : o.getAsJsonArray("goodslist")) {
                JsonObject goods = g.getAsJsonObject();
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject change = e.getAsJsonObject();
                    if (goods.get("goods_id").getAsString().equals(change.get("rms_goodsId").getAsString())) {
                        goods.addProperty("price", change.get("new_amount").getAsBigDecimal());
                    }
                }
                total = total.add(goods.get("price").getAsBigDecimal().multiply(BigDecimal.valueOf(goods.get("nums").getAsInt())));
            }
            o.addProperty("payable_amount", total);
            o.addProperty("order_amount", total);
        }
        return Call.reply(Call.OK, "改价成功", null);
    }

    static JsonObject deliver(Call call) {
        synchronized (call.data) {
            JsonObject o = order(call, call.str("yngorderno"));
            if (o == null) {
                return Call.fail("订单不存在");
            }
            if (!"B".equals(category(o))) {
                return Call.fail("该订单不能发货");
            }
            JsonElement sent = call.params.get("goods");
            for (JsonElement g : o.getAsJsonArray("goodslist")) {
                JsonObject goods = g.getAsJsonObject();
                if (!goods.get("need_imei").getAsBoolean()) {
                    continue;
                }
                int withImei = 0;
                if (sent != null && sent.isJsonArray()) {
                    for (JsonElement e : sent.getAsJsonArray()) {
                        JsonObject line = e.getAsJsonObject();
                        JsonElement imei = line.get("imei");
                        if (goods.get("goods_id").getAsString().equals(line.get("goodsid").getAsString())
                                && imei != null && !imei.isJsonNull() && !imei.getAsString().isEmpty()) {
                            withImei++;
                        }
                    }
                }
                if (withImei < goods.get("nums").getAsInt()) {
                    return Call.fail("请录入" + goods.get("goodsname").getAsString() + "的串号");
                }
            }
            JsonObject freight = call.data.find("freights", "freight_id", call.str("freightid"));
            if (freight != null) {
                o.addProperty("freightName", freight.get("freight_name").getAsString());
                o.addProperty("freightcode", call.str("freightcode"));
            }
            o.addProperty("distribution_status", 1);
            o.addProperty("delivery_last_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        }
        return Call.reply(Call.OK, "发货成功", null);
    }
}
