package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import backend.Action;
import backend.BackendData;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: the shop's customer management. The customer lists carry no action key
 * and are told apart by their SOAP operation (CustomerRankMethod, CustomerListMethod, RequestUrl
 * for the search), all {seller_id, keyword, dataFrom (page from 1), dataLength}: the shop's customers
 * whose name or mobile holds the keyword, most profitable first. A customer's orders
 * (orderAction=search_order_user, {user_id, dataFrom, dataLength}) and the customer's note
 * (userAction=set_user_note, {user_id, note}). Tables: shop_customers, shop_customer_orders;
 * seeded here when empty.
 * The order search (OrderSearchActivity, orderAction=search_order {seller_id, keyword, dataFrom,
 * dataLength}): the shop's orders whose number, receiver, phone or goods hold the keyword, newest
 * first, each with its vendor (the seller's shop, or the store of a rebate order) and type (12 a
 * rebate order, 0 else). A rebate order's detail (orderAction=get_taobao_order_detail {seller_id,
 * order_no}): orderInfo, orderGood, payInfo, vendor. An unpaid instalment order's pay
 * (InstallmentAction=get_installment_webpay_url {seller_id, order_no}): is_webpay 0 (the down
 * payment, in the app) while wait_downPay is 1, else 1, with the instalment pages (webpay_url).
 * 订单管理's list (operation OrderListMethod {seller_id, state "0", order_no, order_type ("" all,
 * 12 rebate), dataFrom, dataLength}, and OrderListUrl with state 1 to pay, 2 to ship, 3 shipped, 4
 * received: see LightStoreOrderActions) lists the shop's orders as the search does, with the goods
 * orders the seller placed on the order form (checkout_orders, as goodsOrder puts them) and his phone-bill and data
 * orders (recharge_orders, as rechargeOrder puts them); a shop
 * order's detail (OrderDetailUrl with order_no, which B2B orders never send: see
 * OrdersB2BOrderActions) gives that order alone in Data. The closed orders (OrderClosedActivity,
 * operation OrderListNamespace with state 5: cancelled, status 3 or 4) and the C端 orders
 * (OrderActivity, SoapNamespace with state 0: all) are listed as 订单管理's tabs are. Confirming
 * receipt (operations FinishOrderAction and FinishOrderUrl {seller_id, pay_orderid}) finishes a
 * shipped order (status 5); any other is refused. The logistics page's address (key=expressUrl,
 * sent as ConfigAction or ExpressUrl) is a template that the app fills ({fcode}, {fname}, {dCode};
 * '#' for '&'); GET /express shows the parcel of that tracking number (dCode): a shop order's or a
 * won prize's (prizes, as 我的奖品's 查看物流信息 sends its company_code and delivery_code).
 */
public final class ShopCustomerActions {

    private ShopCustomerActions() {
    }

    /** id, username, mobile, order_count, order_amount, zorder_profits, note, province, city, area, address. */
    static final String[][] CUSTOMERS = {
            {"5001", "陈小明", "13900000001", "3", "3299.00", "320.00", "老顾客", "广东省", "深圳市", "南山区", "科技园1号"},
            {"5002", "刘芳", "13900000002", "5", "1200.00", "150.00", "", "广东省", "广州市", "天河区", "体育西路2号"},
            {"5003", "周杰", "13900000003", "1", "99.00", "10.00", "", "", "", "", ""},
    };

    public static void register(BackendServer server) {
        seed(server.data());
        Action list = new Action() {
            @Override
            public JsonObject handle(Call call) {
                return customers(call);
            }
        };
        server.onOperation("CustomerRankMethod", list);
        server.onOperation("CustomerListMethod", list);
        server.onOperation("RequestUrl", list);
        server.on("orderAction", "search_order_user", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return orders(call);
            }
        });
        server.on("orderAction", "search_order", ShopCustomerActions::searchOrders);
        server.onOperation("OrderListMethod", ShopCustomerActions::orderList);
        server.onOperation("OrderListNamespace", ShopCustomerActions::orderList);
        server.onOperation("SoapNamespace", ShopCustomerActions::orderList);
        server.onOperation("FinishOrderAction", ShopCustomerActions::finishOrder);
        server.onOperation("FinishOrderUrl", ShopCustomerActions::finishOrder);
        server.on("key", "expressUrl", call -> new com.google.gson.JsonPrimitive(call.server.baseAddress() + "/express?fcode={fcode}#fname={fname}#dCode={dCode}"));
        server.onGet("/express", exchange -> expressPage(server, exchange));
        server.on("orderAction", "get_taobao_order_detail", ShopCustomerActions::rebateOrderDetail);
        server.on("InstallmentAction", "get_installment_webpay_url", ShopCustomerActions::installmentPayUrl);
        server.on("userAction", "set_user_note", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return note(call);
            }
        });
    }

    static void seed(BackendData data) {
        JsonArray customers = data.table("shop_customers");
        if (customers.size() == 0) {
            String[] keys = {"id", "username", "mobile", "order_count", "order_amount", "zorder_profits", "note", "province", "city", "area", "address"};
            for (String[] c : CUSTOMERS) {
                JsonObject row = new JsonObject();
                row.addProperty("seller_id", "1001");
                for (int i = 0; i < keys.length; i++) {
                    row.addProperty(keys[i], c[i]);
                }
                row.addProperty("head_ico", "");
                customers.add(row);
            }
        }
        JsonArray orders = data.table("shop_customer_orders");
        if (orders.size() == 0) {
            JsonObject shipped = order("M0001", "5001", "2999.00", "华为P30", 1, 1733000000000L, "2", "1", "1");
            shipped.addProperty("freight_code", "SF");
            shipped.addProperty("freight_name", "顺丰速运");
            shipped.addProperty("delivery_code", "SF1234567890");
            orders.add(shipped);
            orders.add(order("M0002", "5001", "300.00", "充电宝", 2, 1733100000000L, "1", "0", "0"));
            JsonObject rebate = order("M0003", "5002", "459.00", "美的空气炸锅 5L", 1, 1733200000000L, "5", "1", "1");
            rebate.addProperty("type", 12);
            rebate.addProperty("state_desc", "已收货");
            rebate.addProperty("commission", 22.95);
            rebate.addProperty("rebate_vendor", "美的官方旗舰店");
            orders.add(rebate);
            JsonObject stage = order("M0004", "5002", "3599.00", "苹果 iPhone 128G", 1, 1733300000000L, "1", "0", "0");
            stage.addProperty("is_stages", true);
            stage.addProperty("wait_downPay", 1);
            stage.addProperty("downpay_rate", 20);
            stage.addProperty("downpay", 719.8);
            orders.add(stage);
            orders.add(order("M20261201001", "5003", "99.00", "蓝牙耳机", 1, 1796088000000L, "5", "1", "1"));
            orders.add(order("M0000", "5003", "199.00", "手机壳", 2, 1732900000000L, "3", "0", "0"));
        }
    }

    /** A seeded shop order: one line of nums goods sharing the amount, its goods amount (zgoods_cost_amount) the line's sum. */
    static JsonObject order(String no, String user, String amount, String goods, int nums, long time, String status, String pay, String delivery) {
        JsonObject c = null;
        for (String[] row : CUSTOMERS) {
            if (row[0].equals(user)) {
                c = new JsonObject();
                c.addProperty("true_name", row[1]);
                c.addProperty("buyertel", row[2]);
                c.addProperty("province", row[7]);
                c.addProperty("city", row[8]);
                c.addProperty("area", row[9]);
                c.addProperty("address", row[10]);
            }
        }
        JsonObject o = c;
        o.addProperty("seller_id", "1001");
        o.addProperty("order_no", no);
        o.addProperty("user_id", user);
        o.addProperty("accept_name", o.get("true_name").getAsString());
        o.addProperty("receivetel", o.get("buyertel").getAsString());
        o.addProperty("mobile", o.get("buyertel").getAsString());
        o.addProperty("order_amount", amount);
        o.addProperty("zusertype", "1");
        o.addProperty("create_time", "/Date(" + time + ")/");
        o.addProperty("zpay_orderid", "P" + no);
        o.addProperty("is_handle", "");
        o.addProperty("status", status);
        o.addProperty("pay_status", pay);
        o.addProperty("distribution_status", delivery);
        o.addProperty("payable_freight", 0.0);
        o.addProperty("zorder_profits", 0.0);
        JsonArray items = new JsonArray();
        JsonObject g = new JsonObject();
        g.addProperty("goods_id", no + "-1");
        g.addProperty("name", goods);
        g.addProperty("real_price", String.format(java.util.Locale.US, "%.2f", Double.parseDouble(amount) / nums));
        g.addProperty("goods_nums", String.valueOf(nums));
        g.addProperty("img", "");
        g.addProperty("goods_array", "{\"name\":\"规格\",\"goodsno\":\"" + no + "-1\",\"value\":\"标准版\"}");
        items.add(g);
        o.add("goods", items);
        o.addProperty("zgoods_cost_amount", CheckoutActions.money(CheckoutActions.num(g, "real_price") * nums));
        return o;
    }

    /** One page: dataFrom is the page number (from 1), dataLength the page size. */
    static JsonArray slice(List<JsonObject> rows, Call call) {
        int length = Math.max(1, call.integer("dataLength", 10));
        int from = (Math.max(1, call.integer("dataFrom", 1)) - 1) * length;
        JsonArray out = new JsonArray();
        for (int i = from; i < rows.size() && i < from + length; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** A page of these orders, newest first. */
    static JsonObject newestFirst(List<JsonObject> rows, Call call) {
        rows.sort((a, b) -> b.get("create_time").getAsString().compareTo(a.get("create_time").getAsString()));
        return Call.ok(slice(rows, call));
    }

    static JsonObject customers(Call call) {
        String keyword = call.str("keyword").trim();
        List<JsonObject> rows = new ArrayList<>();
        synchronized (call.data) {
            for (JsonElement e : call.data.findAll("shop_customers", "seller_id", call.str("seller_id"))) {
                JsonObject c = e.getAsJsonObject();
                if (keyword.isEmpty() || c.get("username").getAsString().contains(keyword) || c.get("mobile").getAsString().contains(keyword)) {
                    rows.add(c.deepCopy());
                }
            }
        }
        rows.sort((a, b) -> Double.compare(b.get("zorder_profits").getAsDouble(), a.get("zorder_profits").getAsDouble()));
        return Call.ok(slice(rows, call));
    }

    static JsonObject orders(Call call) {
        List<JsonObject> rows = new ArrayList<>();
        synchronized (call.data) {
            for (JsonElement e : call.data.findAll("shop_customer_orders", "user_id", call.str("user_id"))) {
                if (call.str("seller_id").equals(e.getAsJsonObject().get("seller_id").getAsString())) {
                    rows.add(e.getAsJsonObject().deepCopy());
                }
            }
        }
        return newestFirst(rows, call);
    }

    static JsonObject note(Call call) {
        synchronized (call.data) {
            for (JsonElement e : call.data.findAll("shop_customers", "id", call.str("user_id"))) {
                JsonObject c = e.getAsJsonObject();
                if (call.str("seller_id").equals(c.get("seller_id").getAsString())) {
                    c.addProperty("note", call.str("note"));
                    return Call.ok(null);
                }
            }
        }
        return Call.fail("客户不存在");
    }

    /** The seller's shop order order_no; null when none. */
    private static JsonObject shopOrder(Call call) {
        for (JsonElement e : call.data.findAll("shop_customer_orders", "order_no", call.str("order_no"))) {
            if (call.str("seller_id").equals(e.getAsJsonObject().get("seller_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject searchOrders(Call call) {
        String keyword = call.str("keyword").trim();
        return newestFirst(shopOrders(call, o -> {
            StringBuilder text = new StringBuilder(o.get("order_no").getAsString()).append(o.get("accept_name").getAsString()).append(o.get("receivetel").getAsString());
            for (JsonElement g : o.getAsJsonArray("goods")) {
                text.append(g.getAsJsonObject().get("name").getAsString());
            }
            return text.toString().contains(keyword);
        }), call);
    }

    /** 订单管理's tabs: the shop's orders of the state and order_type ("" all), newest first. */
    static JsonObject orderList(Call call) {
        String type = call.str("order_type");
        return newestFirst(shopOrders(call, o -> inTab(o, call.str("state")) && (type.isEmpty() || type.equals(o.get("type").getAsString()))), call);
    }

    /** Whether the order is in the tab of this state: 1 to pay, 2 to ship, 3 shipped, 4 received, 5 cancelled, else all. */
    static boolean inTab(JsonObject o, String state) {
        String status = o.get("status").getAsString();
        String shipped = o.get("distribution_status").getAsString();
        switch (state) {
            case "1": return "1".equals(status);
            case "2": return "2".equals(status) && "0".equals(shipped);
            case "3": return "2".equals(status) && "1".equals(shipped);
            case "4": return "5".equals(status);
            case "5": return "3".equals(status) || "4".equals(status);
            default: return true;
        }
    }

    /** Confirms the receipt of a shipped order (pay_orderid: its zpay_orderid): it is finished (status 5). */
    static JsonObject finishOrder(Call call) {
        synchronized (call.data) {
            JsonObject o = call.data.find("shop_customer_orders", "zpay_orderid", call.str("pay_orderid"));
            if (o == null || !o.get("seller_id").getAsString().equals(call.str("seller_id"))) {
                return Call.fail("订单不存在");
            }
            if (!"2".equals(o.get("status").getAsString()) || !"1".equals(o.get("distribution_status").getAsString())) {
                return Call.fail("该订单不能确认收货");
            }
            o.addProperty("status", "5");
        }
        return Call.ok(new com.google.gson.JsonPrimitive("确认收货成功"));
    }

    /** The logistics page of a tracking number (dCode): its company and the state of the shop order it carries. */
    static void expressPage(BackendServer server, com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        String dCode = PlayToEarnActions.param(exchange, "dCode");
        JsonObject o = server.data().find("shop_customer_orders", "delivery_code", dCode);
        JsonObject prize = dCode.isEmpty() ? null : server.data().find("prizes", "delivery_code", dCode);
        String parcel = o != null ? "<p>" + o.get("freight_name").getAsString() + " " + o.get("delivery_code").getAsString()
                + "</p><p>订单 " + o.get("order_no").getAsString() + ("5".equals(o.get("status").getAsString()) ? " 已签收" : " 运输中") + "</p>"
                : prize != null ? "<p>" + prize.get("company_name").getAsString() + " " + dCode + "</p><p>奖品 " + prize.get("name").getAsString() + " " + prize.get("state_txt").getAsString() + "</p>"
                : "<p>暂无物流信息</p>";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>物流跟踪</title></head><body><h3>物流跟踪</h3>" + parcel + "</body></html>";
        BackendServer.send(exchange, 200, "text/html;charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** A shop order's detail (OrderDetailUrl {seller_id, order_no}): the order as the list has it, alone in Data. */
    static JsonObject orderDetail(Call call) {
        JsonArray one = new JsonArray();
        shopOrders(call, o -> call.str("order_no").equals(o.get("order_no").getAsString())).forEach(one::add);
        return one.size() == 0 ? Call.fail("订单不存在") : Call.ok(one);
    }

    /**
     * Copies of the seller's shop orders, and of the goods and recharge orders he placed (checkout_orders, the phone-bill
     * and data orders of recharge_orders), that keep holds for, each with its vendor and type.
     */
    static List<JsonObject> shopOrders(Call call, java.util.function.Predicate<JsonObject> keep) {
        JsonObject shop = call.data.find("seller_shops", "seller_id", call.str("seller_id"));
        List<JsonObject> rows = new ArrayList<>();
        synchronized (call.data) {
            JsonArray orders = call.data.findAll("shop_customer_orders", "seller_id", call.str("seller_id"));
            for (JsonElement e : call.data.findAll("checkout_orders", "seller_id", call.str("seller_id"))) {
                orders.add(goodsOrder(call.data, e.getAsJsonObject()));
            }
            for (JsonElement e : call.data.findAll("recharge_orders", "seller_id", call.str("seller_id"))) {
                if (CheckoutActions.num(e.getAsJsonObject(), "type") != 3) { // card orders are not among them
                    orders.add(rechargeOrder(e.getAsJsonObject()));
                }
            }
            for (JsonElement e : orders) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                JsonObject vendor = new JsonObject();
                vendor.addProperty("name", o.has("rebate_vendor") ? o.get("rebate_vendor").getAsString() : o.has("vendor_name") ? o.get("vendor_name").getAsString() : shop == null ? "" : shop.get("zshop_name").getAsString());
                vendor.addProperty("logo", "");
                JsonArray vendors = new JsonArray();
                vendors.add(vendor);
                o.add("vendor", vendors);
                if (!o.has("type")) {
                    o.addProperty("type", 0);
                }
                if (keep.test(o)) {
                    rows.add(o);
                }
            }
        }
        return rows;
    }

    /**
     * A goods order of the order form (checkout_orders: state 1 to pay, 2 paid, 4 cancelled) as a shop order: its
     * buyer the seller, its type the order's order_type, its vendor the first goods' shop, each line with its goods'
     * name, picture and spec (goods and products, or groupon_goods for a group buy), its goods amount (zgoods_cost_amount:
     * each line's price times its number), and once paid its shopping red packet to send (is_send 1).
     */
    static JsonObject goodsOrder(BackendData data, JsonObject c) {
        JsonObject form = c.getAsJsonObject("order");
        int state = (int) CheckoutActions.num(c, "state");
        JsonObject o = new JsonObject();
        for (String[] f : new String[][]{{"seller_id", "seller_id"}, {"user_id", "seller_id"}, {"order_no", "orderNo"}, {"orderid", "orderId"},
                {"zpay_orderid", "pay_orderId"}, {"create_time", "create_time"}, {"type", "order_type"}, {"groupon_id", "groupon_id"},
                {"order_amount", "pay_amount"}, {"payable_freight", "freight"}}) {
            o.add(f[0], c.get(f[1]));
        }
        for (String[] f : new String[][]{{"true_name", "accept_name"}, {"accept_name", "accept_name"}, {"buyertel", "mobile"},
                {"receivetel", "mobile"}, {"mobile", "mobile"}, {"address", "address"}}) {
            o.addProperty(f[0], CheckoutActions.text(form, f[1]));
        }
        for (String f : new String[]{"province", "city", "area", "is_handle"}) {
            o.addProperty(f, ""); // the form's address already holds the place names
        }
        o.addProperty("zusertype", "0");
        o.addProperty("zorder_profits", 0.0);
        o.addProperty("status", String.valueOf(state == 4 ? 3 : state));
        o.addProperty("pay_status", state == 2 ? "1" : "0");
        o.addProperty("is_send", state == 2 ? 1 : 0); // paid, its shopping red packet is offered (send_shop_red), as a recharge order's
        o.addProperty("distribution_status", "0");
        JsonArray items = new JsonArray();
        double cost = 0;
        String vendorId = "";
        for (JsonElement e : c.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject();
            cost += CheckoutActions.num(line, "goods_price") * CheckoutActions.num(line, "goods_nums");
            JsonObject product = data.find("products", "id", CheckoutActions.text(line, "product_id"));
            JsonObject goods = product == null ? null : data.find("goods", "good_id", CheckoutActions.text(product, "goods_id"));
            JsonObject groupon = data.find("groupon_goods", "goods_id", CheckoutActions.text(line, "goods_id"));
            JsonObject vendor = product != null || groupon == null ? null : data.find("checkout_vendors", "vendor_id", CheckoutActions.text(groupon, "vendor_id"));
            StringBuilder spec = new StringBuilder(groupon != null && goods == null ? CheckoutActions.text(groupon, "spec") : "");
            for (JsonElement s : product == null ? new JsonArray() : com.google.gson.JsonParser.parseString(CheckoutActions.text(product, "spec_array")).getAsJsonArray()) {
                spec.append(spec.length() == 0 ? "" : " ").append(CheckoutActions.text(s.getAsJsonObject(), "value"));
            }
            JsonObject g = new JsonObject();
            g.add("goods_id", line.get("goods_id"));
            g.addProperty("name", goods != null ? CheckoutActions.text(goods, "good_name") : groupon != null ? CheckoutActions.text(groupon, "name") : "");
            g.addProperty("img", goods != null ? CheckoutActions.text(goods, "img_url") : groupon != null ? CheckoutActions.text(groupon, "img") : "");
            g.add("real_price", line.get("goods_price"));
            g.add("goods_nums", line.get("goods_nums"));
            g.addProperty("goods_type", groupon != null && goods == null ? String.valueOf((int) CheckoutActions.num(groupon, "goods_type")) : "0");
            JsonObject array = new JsonObject();
            array.addProperty("name", "规格");
            array.addProperty("goodsno", product != null ? CheckoutActions.text(product, "products_no") : CheckoutActions.text(line, "goods_id"));
            array.addProperty("value", spec.toString());
            g.addProperty("goods_array", array.toString());
            items.add(g);
            if (!o.has("vendor_name")) {
                o.addProperty("vendor_name", product != null ? CheckoutActions.text(product, "vendor_name") : vendor != null ? CheckoutActions.text(vendor, "name") : "");
                vendorId = CheckoutActions.text(product != null ? product : groupon, "vendor_id");
            }
        }
        o.add("goods", items);
        o.addProperty("zgoods_cost_amount", CheckoutActions.money(cost));
        // its shop's 买家留言 and 发票抬头, as the form sent them (invoice_list); a title asks for an invoice
        for (JsonElement e : c.has("invoice_list") ? c.getAsJsonArray("invoice_list") : new JsonArray()) {
            JsonObject invoice = e.getAsJsonObject();
            if (CheckoutActions.text(invoice, "vendor_id").equals(vendorId)) {
                o.addProperty("note", CheckoutActions.text(invoice, "note"));
                o.addProperty("invoice", CheckoutActions.text(invoice, "invoice_title").isEmpty() ? 0 : 1);
                o.addProperty("invoice_title", CheckoutActions.text(invoice, "invoice_title"));
                o.addProperty("zinvoice_type", CheckoutActions.text(invoice, "zinvoice_type"));
            }
        }
        // what it kept off the goods and freight (its coupon, 余额, 私房钱 and 金券) and, once paid, its 支付方式 (is_show): the detail's rows
        String[][] ways = {{"优惠券", "coupon_amount"}, {"余额", "balance_amount"}, {"私房钱", "virtual_amount"}, {"金券", "gold_amount"}, {CheckoutActions.text(c, "pay_way"), "pay_amount"}};
        JsonArray pay = new JsonArray();
        for (String[] w : ways) {
            if (!w[0].isEmpty() && CheckoutActions.num(c, w[1]) > 0) {
                JsonObject p = new JsonObject();
                p.addProperty("name", w[0]);
                p.addProperty("amount", CheckoutActions.num(c, w[1]));
                p.addProperty("is_show", w == ways[4]);
                pay.add(p);
            }
        }
        o.add("pay", pay);
        return o;
    }

    /**
     * A phone-bill or data order of the recharge screens (recharge_orders type 1 or 2; state 1 to pay, 2 paid and
     * topping up, 3 cancelled, 5 done) as 订单管理 reads it: type 2 (话费) or 5 (流量), the amount to pay its
     * order_amount, the carrier its vendor, its product one line, goods_type "1" (a recharge: the detail shows the
     * number, carrier and denomination).
     */
    static JsonObject rechargeOrder(JsonObject r) {
        int state = (int) CheckoutActions.num(r, "state");
        String mobile = CheckoutActions.text(r, "mobile");
        JsonObject o = new JsonObject();
        for (String[] f : new String[][]{{"seller_id", "seller_id"}, {"user_id", "seller_id"}, {"order_no", "order_no"}, {"orderid", "orderid"},
                {"zpay_orderid", "zpay_orderid"}, {"create_time", "create_time"}, {"order_amount", "payable_amount"},
                {"payable_amount", "payable_amount"}, {"zgoods_cost_amount", "order_amount"}, {"denomination", "denomination"}}) {
            o.add(f[0], r.get(f[1]));
        }
        o.addProperty("type", CheckoutActions.num(r, "type") == 2 ? 5 : 2);
        for (String f : new String[]{"true_name", "accept_name", "address", "province", "city", "area", "is_handle"}) {
            o.addProperty(f, "");
        }
        for (String f : new String[]{"buyertel", "receivetel", "mobile", "recharge_mobile"}) {
            o.addProperty(f, mobile);
        }
        o.addProperty("mobileservice", CheckoutActions.text(r, "carrier"));
        o.addProperty("vendor_name", CheckoutActions.text(r, "carrier"));
        o.addProperty("goods_type", "1");
        o.addProperty("zusertype", "0");
        o.addProperty("zorder_profits", 0.0);
        o.addProperty("payable_freight", 0.0);
        o.addProperty("status", String.valueOf(state)); // the list's statuses: 1 to pay, 2 paid, 3 cancelled, 5 finished
        o.addProperty("pay_status", state == 2 || state == 5 ? "1" : "0");
        o.addProperty("distribution_status", state == 5 ? "1" : "0");
        JsonObject array = new JsonObject();
        array.addProperty("name", "充值号码");
        array.addProperty("goodsno", "");
        array.addProperty("value", mobile);
        JsonObject g = new JsonObject();
        g.addProperty("goods_id", 0);
        g.addProperty("name", CheckoutActions.text(r, "name"));
        g.addProperty("img", "");
        g.add("real_price", r.get("order_amount"));
        g.addProperty("goods_nums", "1");
        g.addProperty("goods_type", "1");
        g.addProperty("goods_array", array.toString());
        JsonArray items = new JsonArray();
        items.add(g);
        o.add("goods", items);
        return o;
    }

    static JsonObject rebateOrderDetail(Call call) {
        JsonObject o = shopOrder(call);
        if (o == null || !o.has("type") || o.get("type").getAsInt() != 12) {
            return Call.fail("订单不存在");
        }
        String time = o.get("create_time").getAsString().replaceAll("\\D", "");
        JsonObject info = new JsonObject();
        info.add("order_no", o.get("order_no"));
        info.addProperty("create_time", StaffActions.format("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(Long.parseLong(time))));
        info.add("commission", o.get("commission"));
        info.addProperty("commission_status", "5".equals(o.get("status").getAsString()) ? 1 : 0);
        info.add("order_amount", o.get("order_amount"));
        info.add("type", o.get("type"));
        info.add("seller_nick", o.get("accept_name"));
        info.add("order_status", o.get("status"));
        info.add("status_desc", o.get("state_desc"));
        JsonArray goods = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            for (String key : new String[]{"name", "img", "goods_id", "goods_nums"}) {
                row.add(key, g.get(key));
            }
            row.add("goods_price", g.get("real_price"));
            goods.add(row);
        }
        JsonObject pay = new JsonObject();
        pay.addProperty("payment_id", 7);
        pay.addProperty("name", "实付款");
        pay.add("amount", o.get("order_amount"));
        pay.addProperty("is_show", "1".equals(o.get("pay_status").getAsString()));
        JsonObject vendor = new JsonObject();
        vendor.add("name", o.get("rebate_vendor"));
        vendor.addProperty("logo", "");
        JsonObject data = new JsonObject();
        data.add("orderInfo", info);
        data.add("orderGood", goods);
        data.add("payInfo", pay);
        data.add("vendor", vendor);
        return Call.ok(data);
    }

    static JsonObject installmentPayUrl(Call call) {
        JsonObject o = shopOrder(call);
        if (o == null || !o.has("is_stages") || !o.get("is_stages").getAsBoolean() || !"1".equals(o.get("status").getAsString())) {
            return Call.fail("订单不存在或无需支付");
        }
        String page = call.server.baseAddress() + "/page/installment?order_no=" + o.get("order_no").getAsString();
        JsonObject urls = new JsonObject();
        urls.addProperty("webpay_url", page);
        urls.addProperty("success_url", page + "#success");
        urls.addProperty("back_url", page + "#back");
        urls.addProperty("downpay_url", page + "#downpay");
        JsonObject data = new JsonObject();
        data.add("webpay_url", urls);
        data.addProperty("is_webpay", o.get("wait_downPay").getAsInt() == 1 ? 0 : 1);
        return Call.ok(data);
    }
}
