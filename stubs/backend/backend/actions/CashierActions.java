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
 * held one named by orderid, waiting for payment ("9"), or paid ("3") when nothing is left to pay;
 * paying an unpaid order with a customer's scanned pay code or at the counter, in one or more pay
 * ways (RetailAction=set_shopsaleorderpayed, {orderid, amount, paycode, paydetail}) or in cash (RewardTaskAction=cash_or_credit_card_payment,
 * {order_no, pay_type}); its pay state (RetailAction=get_retailorder_paystate, {orderid}: 1 paid,
 * 2 cancelled, 0 still open) and cancelling a payment (RetailAction=set_retailorder_paycancel,
 * {orderid}); what an order has paid and still owes per pay way (RetailAction=get_retailorder_pay,
 * {organ, shop, orderid}); the shop's promotions for the goods being sold
 * (RetailAction=get_select_promotion, {organid, shopkeeperid, goodsid: [...]}).
 * The salesman a seller is and his shops (RetailAction=get_saleshops, {seller_id}) and a shop's
 * storages (RetailAction=get_saleshopstorage, {shopkeeperid}); cancelling a held or unpaid order
 * (RetailAction=set_shopsaleordercancel, {orderid}); a shop's sellers with what each has sold
 * (RewardTaskAction=getshopinfodylist, {tsp_shopid}: today's and this month's takings); one seller's paid orders of a day
 * (RetailAction=get_saleorders, {shopkeeperid, seller, beginDt, endDt}); an amount collected at
 * the counter without goods, in cash (pay_type 3) or by card (4), recorded as a paid offline
 * order (OrderAction=set_order_offlinepay, {seller_id, store_id, amount, pay_type, goods_info}) and
 * as the shop's paid sale without goods (so the day's paid orders and takings count it);
 * by a code the customer scans: OrderAction=get_order_qrcode {seller_id, store_id, amount, pay_type
 * 20 WeChat | 21 Alipay}, an unpaid offline order (state "0") with its codeUrl, and
 * AliPayAction=precreate {seller_id, shopid, total_amount} for 花呗分期 (Data the code's url);
 * AliPayAction=barcode {..., auth_code}: the customer's code charged, which the payment stand-in
 * leaves unpaid (Data the order's number). A customer's code scanned for an amount without an order
 * (set_shopsaleorderpayed without orderid) makes such an order too, left unpaid (message_code WP),
 * and get_retailorder_paystate and set_retailorder_paycancel without orderid take the seller's latest one. Huabei's stages (RetailAction=get_hb_stage): [{num,
 * rate}] of hb_stages; the screen works out each stage's fee for its amount.
 * A member's coupons for the goods being sold, usable or not (AccountAction=get_coupon,
 * {shopkeeperid, cardno, goods: [{goodsid, saleprice, count}]}) and his e-coupons
 * (AccountAction=get_ecoupon, {cardno}); the e-coupons sent to a mobile and not yet taken
 * (AccountAction=get_elcc_mob, {seller_id, mobile}) and taking some for a member
 * (AccountAction=set_elcc_exchange, {memberno, logIds}); a scanned coupon code with its member and the goods in
 * stock it is for (RetailAction=get_salegoods_card, {code, shop, storage}); the gifts of a promotion
 * (RetailAction=get_sales_giveaway, {promotionno}) and the cut of a full-reduction one for an
 * amount (RetailAction=get_sales_fullreduction, {promotionno, amount}: its cut once the amount
 * reaches its threshold "least"). A settled sale's payments by coupon (type 33, id = card_code)
 * and e-coupon (type 34, id = cid, amount) use them up. An e-coupon taken from a mobile is used only
 * once that mobile confirms: the sale is answered {showqr 1, qr {id, url}} (table
 * cashier_account_uses), the url (GET /page/account-use?id=) is what the mobile's owner opens to
 * confirm, AccountAction=get_mber_usedid {id} gives {check: 1 once confirmed}, and the sale sent
 * again with usedaccount_id = that id goes through. The pay ways an order may be split over
 * (RetailAction=get_shopsaleofflinepay, {organid, shopkeeperid}): [{code, name}] of the enabled
 * ways with isCombine "1".
 * A sale saved without
 * payamount is held ("0").
 * The 门店库存 page (GET /h5?rmscode= from 收银台, /h5/stock.html?rmscode= from 旧收银台): each storage
 * with its goods in stock (cashier_goods), the shop in rmscode being unreadable here.
 * Tables: cashier_orders, cashier_goods, cashier_pay_ways, cashier_promotions, member_cards,
 * member_coupons, member_ecoupons, ecoupon_logs, cashier_account_uses, offline_orders, hb_stages, cashier_salesmen, cashier_storages, cashier_shop_sellers (the last three seeded here when the
 * data file has none, as are 三号店's sales, dated the day the stand-in starts); SMS codes live in the session.
 */
public final class CashierActions {

    private static final SecureRandom RANDOM = new SecureRandom();

    private CashierActions() {
    }

    static final String SEED = "{"
            + "\"cashier_salesmen\":["
            + "{\"seller_id\":\"1001\",\"id\":\"1001\",\"code\":\"WDZ1001\",\"name\":\"王店长\",\"idcard\":\"\",\"shops\":["
            + "{\"shopm_name\":\"一号门店\",\"organ\":\"ORG01\",\"IsMain\":1,\"simg\":\"\",\"shopkeeperid\":\"SK001\",\"shopkeepername\":\"一号门店\"},"
            + "{\"shopm_name\":\"二号门店\",\"organ\":\"ORG01\",\"IsMain\":0,\"simg\":\"\",\"shopkeeperid\":\"SK002\",\"shopkeepername\":\"二号门店\"}]},"
            + "{\"seller_id\":\"1007\",\"id\":\"1007\",\"code\":\"QDZ1007\",\"name\":\"钱店长\",\"idcard\":\"\",\"shops\":["
            + "{\"shopm_name\":\"三号店\",\"organ\":\"ORG01\",\"IsMain\":1,\"simg\":\"\",\"shopkeeperid\":\"SK003\",\"shopkeepername\":\"三号店\"}]}"
            + "],"
            + "\"cashier_storages\":["
            + "{\"shopkeeperid\":\"SK001\",\"storageid\":\"ST001\",\"storagename\":\"一号门店仓\"},"
            + "{\"shopkeeperid\":\"SK002\",\"storageid\":\"ST002\",\"storagename\":\"二号门店仓\"},"
            + "{\"shopkeeperid\":\"SK003\",\"storageid\":\"ST003\",\"storagename\":\"三号店仓\"}"
            + "],"
            + "\"cashier_shop_sellers\":["
            + "{\"shopid\":\"SK001\",\"sellerid\":\"1001\",\"sellername\":\"王店长\",\"sellertype\":\"店长\",\"mobile\":\"13800000001\",\"payclientid\":\"PC1001\",\"shopname\":\"一号门店\"},"
            + "{\"shopid\":\"SK001\",\"sellerid\":\"1002\",\"sellername\":\"李店员\",\"sellertype\":\"店员\",\"mobile\":\"13800000002\",\"payclientid\":\"PC1002\",\"shopname\":\"一号门店\"},"
            + "{\"shopid\":\"SK003\",\"sellerid\":\"1007\",\"sellername\":\"钱店长\",\"sellertype\":\"店长\",\"mobile\":\"13900000007\",\"payclientid\":\"PC1007\",\"shopname\":\"三号店\"}"
            + "],"
            + "\"member_coupons\":["
            + "{\"cardno\":\"VIP0002\",\"card_code\":\"CP0001\",\"card_id\":\"R01\",\"card_title\":\"满100减20\",\"card_type_title\":\"代金券\",\"card_type_id\":1,"
            + "\"least_cost_yuan\":100,\"reduce_cost_yuan\":20,\"begin_time\":\"2026-12-01\",\"end_time\":\"2027-12-31\",\"shop_keeper_ids\":\"SK001\",\"used\":\"0\"},"
            + "{\"cardno\":\"VIP0002\",\"card_code\":\"CP0002\",\"card_id\":\"R02\",\"card_title\":\"满1000减100\",\"card_type_title\":\"代金券\",\"card_type_id\":1,"
            + "\"least_cost_yuan\":1000,\"reduce_cost_yuan\":100,\"begin_time\":\"2026-12-01\",\"end_time\":\"2027-12-31\",\"shop_keeper_ids\":\"SK001\",\"used\":\"0\"},"
            + "{\"cardno\":\"VIP0002\",\"card_code\":\"CP0003\",\"card_id\":\"R03\",\"card_title\":\"蓝牙耳机兑换券\",\"card_type_title\":\"兑换券\",\"card_type_id\":4,"
            + "\"least_cost_yuan\":0,\"reduce_cost_yuan\":0,\"begin_time\":\"2026-12-01\",\"end_time\":\"2027-12-31\",\"shop_keeper_ids\":\"SK001\",\"goods_info_ids\":\"G2001\",\"used\":\"0\"}"
            + "],"
            + "\"member_ecoupons\":["
            + "{\"cardno\":\"VIP0002\",\"cid\":5001,\"state\":1,\"amount\":30,\"totalamount\":30,\"show_name\":\"30元电子券\",\"begindate\":{\"Value\":\"12/01/2026 00:00:00\"},\"closedate\":{\"Value\":\"12/31/2027 00:00:00\"}}"
            + "],"
            + "\"ecoupon_logs\":["
            + "{\"mobile\":\"13600000002\",\"logid\":7001,\"time\":\"2026-12-10 10:00:00\",\"name\":\"20元电子券\",\"used\":0,\"amount\":20,\"cardno\":\"\"},"
            + "{\"mobile\":\"13600000002\",\"logid\":7002,\"time\":\"2026-12-12 15:30:00\",\"name\":\"10元电子券\",\"used\":0,\"amount\":10,\"cardno\":\"\"}"
            + "],"
            + "\"hb_stages\":[{\"num\":\"3\",\"rate\":\"2.3\"},{\"num\":\"6\",\"rate\":\"4.5\"},{\"num\":\"12\",\"rate\":\"7.5\"}]"
            + "}";

    /** 钱店长's paid sales at 三号店, dated when the stand-in starts: 收款流水 lists the day's sales. */
    static final String TODAYS_SALES = "["
            + "{\"orderid\":\"XS20260004\",\"state\":\"3\",\"name\":\"三号店\",\"agiomoney\":0.0,\"totalmoney\":99.0,\"acceptmoney\":99.0,\"inceptmoney\":99.0,"
            + "\"changemoney\":0.0,\"shopkeeperid\":\"SK003\",\"storageid\":\"ST003\",\"score\":0,\"truescore\":0,\"memberid\":\"\",\"remark\":\"\",\"seller\":\"钱店长\","
            + "\"shopkeepername\":\"三号店\",\"cardno\":\"\",\"ordersource\":\"erdj\",\"shopseller\":\"1007\",\"goods\":[{\"goodsid\":\"G2001\",\"goodsname\":\"蓝牙耳机\","
            + "\"count\":1,\"saleprice\":99.0,\"imei\":\"\",\"orderid\":\"XS20260004\",\"img\":\"\"}],\"paydetail\":[{\"paytype\":\"5\",\"payname\":\"现金\",\"paymoney\":99.0}]},"
            + "{\"orderid\":\"XS20260005\",\"state\":\"3\",\"name\":\"三号店\",\"agiomoney\":0.0,\"totalmoney\":59.0,\"acceptmoney\":59.0,\"inceptmoney\":59.0,"
            + "\"changemoney\":0.0,\"shopkeeperid\":\"SK003\",\"storageid\":\"ST003\",\"score\":0,\"truescore\":0,\"memberid\":\"\",\"remark\":\"\",\"seller\":\"钱店长\","
            + "\"shopkeepername\":\"三号店\",\"cardno\":\"\",\"ordersource\":\"erdj\",\"shopseller\":\"1007\",\"goods\":[{\"goodsid\":\"G3001\",\"goodsname\":\"手机壳\","
            + "\"count\":2,\"saleprice\":29.5,\"imei\":\"\",\"orderid\":\"XS20260005\",\"img\":\"\"}],\"paydetail\":[{\"paytype\":\"20\",\"payname\":\"微信\",\"paymoney\":59.0}]}"
            + "]";

    public static void register(final BackendServer server) {
        server.data().seed(SEED);
        if (server.data().find("cashier_orders", "shopkeeperid", "SK003") == null) {
            long now = System.currentTimeMillis();
            for (JsonElement e : com.google.gson.JsonParser.parseString(TODAYS_SALES).getAsJsonArray()) {
                e.getAsJsonObject().addProperty("saletime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date(now)));
                e.getAsJsonObject().addProperty("saledate", "/Date(" + now + ")/");
                server.data().table("cashier_orders").add(e);
            }
        }
        server.on("RetailAction", "get_saleshops", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return saleShops(call);
            }
        });
        server.on("RetailAction", "get_saleshopstorage", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return storages(call);
            }
        });
        server.on("RetailAction", "set_shopsaleordercancel", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return cancelOrder(call);
            }
        });
        server.on("RewardTaskAction", "getshopinfodylist", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return shopSellers(call);
            }
        });
        server.on("OrderAction", "set_order_offlinepay", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return offlinePay(call);
            }
        });
        server.on("AccountAction", "get_coupon", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return coupons(call);
            }
        });
        server.on("RetailAction", "get_salegoods_card", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return couponGoods(call);
            }
        });
        server.on("AccountAction", "get_elcc_mob", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonArray list = new JsonArray();
                for (JsonElement e : call.data.findAll("ecoupon_logs", "mobile", call.str("mobile"))) {
                    if (text(e.getAsJsonObject(), "cardno").isEmpty()) {
                        list.add(e.deepCopy());
                    }
                }
                return Call.ok(list);
            }
        });
        server.on("AccountAction", "set_elcc_exchange", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return exchangeECoupons(call);
            }
        });
        server.on("AccountAction", "get_ecoupon", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return ecoupons(call);
            }
        });
        server.on("RetailAction", "get_sales_giveaway", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject promotion = call.data.find("cashier_promotions", "promotionNo", call.str("promotionno"));
                if (promotion == null) {
                    return Call.fail("促销不存在");
                }
                return Call.ok(promotion.has("gifts") ? promotion.get("gifts").deepCopy() : new JsonArray());
            }
        });
        server.on("RetailAction", "get_sales_fullreduction", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject promotion = call.data.find("cashier_promotions", "promotionNo", call.str("promotionno"));
                if (promotion == null) {
                    return Call.fail("促销不存在");
                }
                if (number(call.params, "amount") < number(promotion, "least")) {
                    return Call.fail("未达到满减金额");
                }
                JsonObject data = new JsonObject();
                data.addProperty("cutPrice", text(promotion, "cutprice"));
                return Call.ok(data);
            }
        });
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
        server.on("RetailAction", "get_shopsaleofflinepay", CashierActions::combinablePayWays);
        server.on("RetailAction", "get_hb_stage", call -> Call.ok(call.data.table("hb_stages").deepCopy()));
        server.on("OrderAction", "get_order_qrcode", CashierActions::orderQrcode);
        server.on("AliPayAction", "precreate", CashierActions::alipayOrder);
        server.on("AliPayAction", "barcode", CashierActions::alipayOrder);
        server.on("AccountAction", "get_mber_usedid", CashierActions::accountUse);
        server.onGet("/page/account-use", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            JsonObject use = server.data().find("cashier_account_uses", "id", query == null ? "" : query.replace("id=", ""));
            if (use != null) {
                use.addProperty("check", 1);
            }
            BackendServer.send(exchange, use == null ? 404 : 200, "text/html;charset=utf-8",
                    ("<html><body>" + (use == null ? "二维码无效" : "已确认使用电子券") + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        server.onGet("/h5", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/h5") || path.equals("/h5/stock.html")) {
                stockPage(server, exchange);
            } else {
                BackendServer.notFound(exchange, "not found: " + path);
            }
        });
        server.on("RetailAction", "set_shopsaleorderpayed", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return payWithCode(call);
            }
        });
        server.on("RetailAction", "get_select_promotion", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return promotions(call);
            }
        });
        server.on("RetailAction", "get_retailorder_pay", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return orderPayInfo(call);
            }
        });
        server.on("RewardTaskAction", "cash_or_credit_card_payment", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return payInCash(call);
            }
        });
        server.on("RetailAction", "get_retailorder_paystate", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return payState(call);
            }
        });
        server.on("RetailAction", "set_retailorder_paycancel", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return cancelPayment(call);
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
        JsonObject seller = call.data.find("cashier_salesmen", "id", text(order, "seller")); // the app sends its id; seeds name him
        detail.addProperty("sellername", seller != null ? text(seller, "name") : text(order, "seller"));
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
        String state = !call.params.has("payamount") ? "0" : toPay > 0 ? "9" : "3";
        synchronized (call.data) {
            JsonObject order = call.str("orderid").isEmpty() ? null : call.data.find("cashier_orders", "orderid", call.str("orderid"));
            if (order != null && !"0".equals(text(order, "state"))) {
                return Call.fail("订单状态已变更");
            }
            String mobile = mobileToConfirm(call);
            if (mobile != null) {
                JsonObject use = new JsonObject();
                use.addProperty("id", "U" + (call.data.table("cashier_account_uses").size() + 1));
                use.addProperty("mobile", mobile);
                use.addProperty("check", 0);
                call.data.table("cashier_account_uses").add(use);
                JsonObject qr = new JsonObject();
                qr.add("id", use.get("id"));
                qr.addProperty("url", call.server.baseAddress() + "/page/account-use?id=" + text(use, "id"));
                JsonObject data = new JsonObject();
                data.addProperty("showqr", 1);
                data.add("qr", qr);
                return Call.ok(data);
            }
            String refused = usePayments(call);
            if (refused != null) {
                return Call.fail(refused);
            }
            if (order == null) {
                order = new JsonObject();
                order.addProperty("orderid", String.format("XS%08d", 20260000 + call.data.table("cashier_orders").size() + 1));
                call.data.table("cashier_orders").add(order);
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
            order.addProperty("inceptmoney", "0".equals(state) ? 0 : number(call.params, "acceptmoney") - toPay);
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

    /** Adds a payment line; the order is paid ("3") once its lines reach the amount to collect. */
    private static void addPayment(JsonObject order, String payType, String payName, double amount) {
        JsonArray lines = order.has("paydetail") && order.get("paydetail").isJsonArray() ? order.getAsJsonArray("paydetail") : new JsonArray();
        JsonObject line = new JsonObject();
        line.addProperty("paytype", payType);
        line.addProperty("payname", payName);
        line.addProperty("paymoney", amount);
        lines.add(line);
        order.add("paydetail", lines);
        double paid = 0;
        for (JsonElement e : lines) {
            paid += number(e.getAsJsonObject(), "paymoney");
        }
        order.addProperty("inceptmoney", paid);
        if (paid + 0.005 >= number(order, "acceptmoney")) {
            order.addProperty("state", "3");
        }
    }

    private static String payName(String payType) {
        switch (payType) {
            case "5":
                return "现金";
            case "6":
                return "刷卡";
            case "20":
                return "微信";
            case "21":
            case "48":
                return "支付宝";
            case "31":
                return "花呗分期";
            default:
                return payType;
        }
    }

    /**
     * Pays with the lines of paydetail ({paytype, summoney}; without lines, amount goes to one
     * line). A pay code is a customer's scanned code (16 to 24 digits) or, for a pay way
     * collected at the counter, empty or the pay way itself.
     */
    static JsonObject payWithCode(Call call) {
        if (call.str("orderid").isEmpty()) {
            return payAmountWithCode(call);
        }
        synchronized (call.data) {
            JsonObject order = call.data.find("cashier_orders", "orderid", call.str("orderid"));
            if (order == null) {
                return Call.fail("订单不存在");
            }
            if (!"9".equals(text(order, "state"))) {
                return Call.fail("订单不是待收款状态");
            }
            JsonArray lines = new JsonArray();
            JsonElement detail = call.params.get("paydetail");
            if (detail != null && detail.isJsonArray()) {
                lines = detail.getAsJsonArray();
            }
            String firstType = lines.size() > 0 ? text(lines.get(0).getAsJsonObject(), "paytype") : "";
            String payCode = call.str("paycode");
            JsonObject result = new JsonObject();
            if (!payCode.isEmpty() && !payCode.equals(firstType) && !payCode.matches("\\d{16,24}")) {
                result.addProperty("message_code", "PF");
                result.addProperty("message_desc", "付款码无效");
                return Call.ok(result);
            }
            double left = number(order, "acceptmoney") - number(order, "inceptmoney");
            double paying = 0;
            for (JsonElement e : lines) {
                paying += number(e.getAsJsonObject(), "summoney");
            }
            if (lines.size() == 0) {
                paying = number(call.params, "amount");
            }
            if (paying <= 0 || paying > left + 0.005) {
                result.addProperty("message_code", "PF");
                result.addProperty("message_desc", "收款金额不正确");
                return Call.ok(result);
            }
            if (lines.size() == 0) {
                addPayment(order, firstType, payName(firstType), paying);
            }
            for (JsonElement e : lines) {
                String type = text(e.getAsJsonObject(), "paytype");
                addPayment(order, type, payName(type), number(e.getAsJsonObject(), "summoney"));
            }
            result.addProperty("message_code", "000000");
            result.addProperty("message_desc", "支付成功");
            return Call.ok(result);
        }
    }

    /**
     * An amount collected without an order (旧收银台's ScanActivity): the customer's scanned pay
     * code is charged for an offline order of the amount, which the payment stand-in leaves unpaid
     * (message_code WP, waiting for the customer); the order carries the seller's shop.
     */
    private static JsonObject payAmountWithCode(Call call) {
        JsonObject result = new JsonObject();
        JsonElement lines = call.params.get("paydetail");
        if (!call.str("paycode").matches("\\d{16,24}") || lines == null || !lines.isJsonArray() || lines.getAsJsonArray().size() == 0) {
            result.addProperty("message_code", "PF");
            result.addProperty("message_desc", "付款码无效");
            return Call.ok(result);
        }
        String type = text(lines.getAsJsonArray().get(0).getAsJsonObject(), "paytype");
        JsonObject order = offlineOrder(call, number(call.params, "amount"), type, payName(type));
        order.addProperty("state", "0");
        order.addProperty("auth_code", call.str("paycode"));
        JsonObject shop = call.data.find("cashier_shop_sellers", "sellerid", call.str("seller_id"));
        order.addProperty("store_id", shop == null ? "" : text(shop, "shopid")); // the app sends no store
        result.addProperty("message_code", "WP");
        result.addProperty("message_desc", "等待用户付款");
        return Call.ok(result);
    }

    /** The shop's promotions that take any of the goods in the goodsid list. */
    static JsonObject promotions(Call call) {
        JsonArray goods = call.params.has("goodsid") && call.params.get("goodsid").isJsonArray()
                ? call.params.getAsJsonArray("goodsid") : new JsonArray();
        JsonArray result = new JsonArray();
        for (JsonElement e : call.data.findAll("cashier_promotions", "shopkeeperid", call.str("shopkeeperid"))) {
            JsonObject promotion = e.getAsJsonObject();
            JsonArray taken = promotion.getAsJsonArray("goods");
            boolean applies = false;
            for (JsonElement g : goods) {
                if (taken != null && taken.contains(g)) {
                    applies = true;
                    break;
                }
            }
            if (applies) {
                JsonObject row = promotion.deepCopy();
                row.remove("goods");
                row.remove("shopkeeperid");
                result.add(row);
            }
        }
        return Call.ok(result);
    }

    /** What is paid and left of an order, and the pay ways with what each has collected. */
    static JsonObject orderPayInfo(Call call) {
        JsonObject order = call.data.find("cashier_orders", "orderid", call.str("orderid"));
        if (order == null) {
            return Call.fail("订单不存在");
        }
        double accept = number(order, "acceptmoney");
        double paid = number(order, "inceptmoney");
        JsonArray ways = new JsonArray();
        for (JsonElement e : call.data.table("cashier_pay_ways")) {
            JsonObject way = e.getAsJsonObject().deepCopy();
            double collected = 0;
            if (order.has("paydetail") && order.get("paydetail").isJsonArray()) {
                for (JsonElement line : order.getAsJsonArray("paydetail")) {
                    if (text(way, "code").equals(text(line.getAsJsonObject(), "paytype"))) {
                        collected += number(line.getAsJsonObject(), "paymoney");
                    }
                }
            }
            way.addProperty("totalamount", String.format(java.util.Locale.US, "%.2f", collected));
            way.addProperty("payedamount", String.format(java.util.Locale.US, "%.2f", collected));
            way.addProperty("paying", "0");
            ways.add(way);
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalamount", String.format(java.util.Locale.US, "%.2f", accept));
        data.addProperty("topayamount", String.format(java.util.Locale.US, "%.2f", Math.max(0, accept - paid)));
        data.add("payment", ways);
        return Call.ok(data);
    }

    static JsonObject payInCash(Call call) {
        synchronized (call.data) {
            JsonObject order = call.data.find("cashier_orders", "orderid", call.str("order_no"));
            if (order == null) {
                return Call.fail("订单不存在");
            }
            if (!"9".equals(text(order, "state"))) {
                return Call.fail("订单不是待收款状态");
            }
            addPayment(order, "5", "现金", number(order, "acceptmoney") - number(order, "inceptmoney"));
            return Call.ok(new JsonPrimitive("收款成功"));
        }
    }

    /** The order of orderid; without one, the seller's latest collection without an order. */
    private static JsonObject payingOrder(Call call) {
        JsonObject order = call.data.find("cashier_orders", "orderid", call.str("orderid"));
        JsonArray offline = call.data.findAll("offline_orders", "seller_id", call.str("seller_id"));
        if (call.str("orderid").isEmpty() && offline.size() > 0) {
            order = offline.get(offline.size() - 1).getAsJsonObject();
        }
        return order;
    }

    static JsonObject payState(Call call) {
        JsonObject order = payingOrder(call);
        if (order == null) {
            return Call.fail("订单不存在");
        }
        JsonObject state = new JsonObject();
        String orderState = text(order, "state");
        state.addProperty("state", "3".equals(orderState) ? 1 : "4".equals(orderState) ? 2 : 0);
        state.addProperty("message", "3".equals(orderState) ? "支付成功" : "4".equals(orderState) ? "已取消" : "待支付");
        return Call.ok(state);
    }

    static JsonObject cancelPayment(Call call) {
        synchronized (call.data) {
            JsonObject order = payingOrder(call);
            if (order == null) {
                return Call.fail("订单不存在");
            }
            if ("3".equals(text(order, "state"))) {
                return Call.fail("订单已支付，不能取消");
            }
            order.addProperty("state", "4");
            JsonObject state = new JsonObject();
            state.addProperty("state", 2);
            state.addProperty("message", "已取消");
            return Call.ok(state);
        }
    }

    private static double number(JsonObject row, String field) {
        try {
            return Double.parseDouble(text(row, field).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject saleShops(Call call) {
        JsonObject salesman = call.data.find("cashier_salesmen", "seller_id", call.str("seller_id"));
        if (salesman == null) {
            return Call.fail("您还不是门店销售员");
        }
        JsonObject data = salesman.deepCopy();
        data.remove("seller_id");
        return Call.ok(data);
    }

    /** The seller's shop in his profile (seller_basic_info): shopid, shopname and the shop's payment account. */
    static void addShop(Call call, JsonObject user) {
        JsonObject shop = call.data.find("cashier_shop_sellers", "sellerid", call.str("seller_id"));
        if (shop != null) {
            user.add("shopid", shop.get("shopid"));
            user.add("shopname", shop.get("shopname"));
            user.add("payclientid", shop.get("payclientid"));
        }
    }

    static JsonObject storages(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.findAll("cashier_storages", "shopkeeperid", call.str("shopkeeperid"))) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.remove("shopkeeperid");
            list.add(row);
        }
        return Call.ok(list);
    }

    static JsonObject cancelOrder(Call call) {
        synchronized (call.data) {
            JsonObject order = call.data.find("cashier_orders", "orderid", call.str("orderid"));
            if (order == null) {
                return Call.fail("订单不存在");
            }
            String state = text(order, "state");
            if (!"0".equals(state) && !"9".equals(state)) {
                return Call.fail("订单状态已变更");
            }
            if (order.has("paydetail") && order.get("paydetail").isJsonArray() && order.getAsJsonArray("paydetail").size() > 0) {
                return Call.fail("订单已有收款，不能取消");
            }
            order.addProperty("state", "4");
            return Call.ok(null);
        }
    }

    /** Paid orders ("3") of a seller at a shop whose sale time starts with prefix ("" for all). */
    private static JsonArray paidOrders(Call call, String shop, String seller, String prefix) {
        JsonArray out = new JsonArray();
        for (JsonElement e : call.data.findAll("cashier_orders", "shopkeeperid", shop)) {
            JsonObject order = e.getAsJsonObject();
            if ("3".equals(text(order, "state")) && seller.equals(text(order, "shopseller")) && text(order, "saletime").startsWith(prefix)) {
                out.add(order);
            }
        }
        return out;
    }

    private static double sum(JsonArray orders) {
        double total = 0;
        for (JsonElement e : orders) {
            total += number(e.getAsJsonObject(), "acceptmoney");
        }
        return total;
    }

    /**
     * The 门店库存 page (/h5?rmscode= and /h5/stock.html?rmscode=): rmscode names the shop encrypted with the
     * real backend's key, which the stand-in cannot read, so it lists each storage's goods in stock.
     */
    static void stockPage(BackendServer server, com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        java.util.List<String> lines = new java.util.ArrayList<>();
        for (JsonElement s : server.data().table("cashier_storages")) {
            lines.add(text(s.getAsJsonObject(), "storagename"));
            for (JsonElement g : server.data().findAll("cashier_goods", "storageid", text(s.getAsJsonObject(), "storageid"))) {
                JsonObject goods = g.getAsJsonObject();
                lines.add(text(goods, "goodsname") + " " + text(goods, "lotname") + "：" + text(goods, "goodscount") + " 件");
            }
        }
        PlayToEarnActions.page(exchange, "门店库存", lines.toArray(new String[0]), new String[0][]);
    }

    static String money(double value) {
        return String.format(java.util.Locale.US, "%.2f", value);
    }

    private static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date());
    }

    static JsonObject shopSellers(Call call) {
        String shop = call.str("tsp_shopid");
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.findAll("cashier_shop_sellers", "shopid", shop)) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            String seller = text(row, "sellerid");
            JsonArray day = paidOrders(call, shop, seller, today());
            JsonArray month = paidOrders(call, shop, seller, today().substring(0, 7));
            row.addProperty("income", money(sum(day)));
            row.addProperty("salesnum", String.valueOf(day.size()));
            row.addProperty("monthlyincome", money(sum(month)));
            row.addProperty("monthlynum", String.valueOf(month.size()));
            list.add(row);
        }
        return Call.ok(list);
    }

    static JsonObject paidOrdersOfDay(Call call) {
        String day = call.str("beginDt");
        JsonArray list = new JsonArray();
        for (JsonElement e : paidOrders(call, call.str("shopkeeperid"), call.str("seller"), day)) {
            JsonObject order = e.getAsJsonObject();
            JsonArray lines = order.has("paydetail") && order.get("paydetail").isJsonArray() ? order.getAsJsonArray("paydetail") : new JsonArray();
            JsonObject row = new JsonObject();
            row.addProperty("orderid", text(order, "orderid"));
            row.addProperty("saledate", text(order, "saledate"));
            row.addProperty("summoney", number(order, "acceptmoney"));
            row.addProperty("paytype", lines.size() == 1 ? text(lines.get(0).getAsJsonObject(), "paytype") : "");
            row.addProperty("payname", lines.size() == 1 ? text(lines.get(0).getAsJsonObject(), "payname") : "组合收款");
            list.add(row);
        }
        return Call.ok(list);
    }

    static JsonObject coupons(Call call) {
        double total = 0;
        java.util.Set<String> goodsIds = new java.util.HashSet<>();
        JsonElement goods = call.params.get("goods");
        if (goods != null && goods.isJsonArray()) {
            for (JsonElement e : goods.getAsJsonArray()) {
                total += number(e.getAsJsonObject(), "saleprice") * Math.max(1, number(e.getAsJsonObject(), "count"));
                goodsIds.add(text(e.getAsJsonObject(), "goodsid"));
            }
        }
        JsonArray available = new JsonArray();
        JsonArray unavailable = new JsonArray();
        for (JsonElement e : call.data.findAll("member_coupons", "cardno", call.str("cardno"))) {
            JsonObject coupon = e.getAsJsonObject();
            if ("1".equals(text(coupon, "used"))) {
                continue;
            }
            JsonObject row = coupon.deepCopy();
            row.remove("used");
            row.remove("cardno");
            boolean shop = java.util.Arrays.asList(text(coupon, "shop_keeper_ids").split(",")).contains(call.str("shopkeeperid"));
            // a coupon for certain goods only fits a sale of one of them
            boolean forGoods = text(coupon, "goods_info_ids").isEmpty()
                    || !java.util.Collections.disjoint(goodsIds, java.util.Arrays.asList(text(coupon, "goods_info_ids").split(",")));
            row.addProperty("shop_keeper_accept", shop);
            row.addProperty("goods_info_accept", forGoods);
            row.addProperty("can_consume", shop && forGoods && total + 0.005 >= number(coupon, "least_cost_yuan"));
            (row.get("can_consume").getAsBoolean() ? available : unavailable).add(row);
        }
        JsonObject data = new JsonObject();
        data.add("available", available);
        data.add("unavailable", unavailable);
        return Call.ok(data);
    }

    static JsonObject couponGoods(Call call) {
        JsonObject coupon = call.data.find("member_coupons", "card_code", call.str("code").trim());
        if (coupon == null || "1".equals(text(coupon, "used"))) {
            return Call.fail("优惠券不存在或已使用");
        }
        if (!java.util.Arrays.asList(text(coupon, "shop_keeper_ids").split(",")).contains(call.str("shop"))) {
            return Call.fail("该优惠券不能在本店使用");
        }
        JsonObject row = coupon.deepCopy();
        row.remove("used");
        row.remove("cardno");
        JsonObject member = new JsonObject();
        member.addProperty("card", text(coupon, "cardno"));
        member.addProperty("name", "");
        member.addProperty("score", 0);
        member.addProperty("time", "");
        JsonArray goods = new JsonArray();
        for (String goodsId : text(coupon, "goods_info_ids").split(",")) {
            for (JsonElement e : call.data.findAll("cashier_goods", "storageid", call.str("storage"))) {
                JsonObject product = e.getAsJsonObject();
                if (!goodsId.isEmpty() && goodsId.equals(text(product, "goodsid"))) {
                    JsonObject line = product.deepCopy();
                    line.remove("storageid");
                    line.addProperty("count", 1);
                    goods.add(line);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("coupon", row);
        data.add("member", member);
        data.add("goods", goods);
        return Call.ok(data);
    }

    static JsonObject ecoupons(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.findAll("member_ecoupons", "cardno", call.str("cardno"))) {
            JsonObject ecoupon = e.getAsJsonObject();
            if (number(ecoupon, "amount") > 0) {
                JsonObject row = ecoupon.deepCopy();
                row.remove("cardno");
                list.add(row);
            }
        }
        JsonObject avail = new JsonObject();
        avail.addProperty("num", list.size());
        avail.add("list", list);
        JsonObject data = new JsonObject();
        data.add("avail", avail);
        return Call.ok(data);
    }

    /** Turns the e-coupons sent to a mobile (logIds) into e-coupons of the member (memberno). */
    static JsonObject exchangeECoupons(Call call) {
        JsonElement ids = call.params.get("logIds");
        if (call.str("memberno").isEmpty() || ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            return Call.fail("请选择电子券");
        }
        synchronized (call.data) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject log = call.data.find("ecoupon_logs", "logid", id.getAsString());
                if (log == null || !text(log, "cardno").isEmpty()) {
                    return Call.fail("电子券已兑换");
                }
            }
            JsonArray ecoupons = call.data.table("member_ecoupons");
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject log = call.data.find("ecoupon_logs", "logid", id.getAsString());
                log.addProperty("cardno", call.str("memberno"));
                JsonObject ecoupon = new JsonObject();
                ecoupon.addProperty("cardno", call.str("memberno"));
                ecoupon.addProperty("mobile", text(log, "mobile"));
                ecoupon.addProperty("cid", 5000 + ecoupons.size() + 1);
                ecoupon.addProperty("state", 1);
                ecoupon.addProperty("amount", number(log, "amount"));
                ecoupon.addProperty("totalamount", number(log, "amount"));
                ecoupon.addProperty("show_name", text(log, "name"));
                ecoupons.add(ecoupon);
            }
        }
        return Call.ok(null);
    }

    /** Uses up the coupons (type 33) and e-coupons (type 34) a sale is paid with. */
    /** The mobile whose e-coupon the sale uses and that has not confirmed it (usedaccount_id); null when none. */
    private static String mobileToConfirm(Call call) {
        JsonElement payments = call.params.get("payments");
        JsonObject used = call.data.find("cashier_account_uses", "id", call.str("usedaccount_id"));
        for (JsonElement e : payments == null || !payments.isJsonArray() ? new JsonArray() : payments.getAsJsonArray()) {
            JsonObject ecoupon = "34".equals(text(e.getAsJsonObject(), "type")) ? call.data.find("member_ecoupons", "cid", text(e.getAsJsonObject(), "id")) : null;
            String mobile = ecoupon == null ? "" : text(ecoupon, "mobile");
            if (!mobile.isEmpty() && (used == null || !mobile.equals(text(used, "mobile")) || !"1".equals(text(used, "check")))) {
                return mobile;
            }
        }
        return null;
    }

    static JsonObject accountUse(Call call) {
        JsonObject use = call.data.find("cashier_account_uses", "id", call.str("id"));
        if (use == null) {
            return Call.fail("二维码不存在");
        }
        JsonObject data = new JsonObject();
        data.add("check", use.get("check"));
        return Call.ok(data);
    }

    /** The enabled pay ways that may share an order's amount (isCombine "1"). */
    static JsonObject combinablePayWays(Call call) {
        JsonArray ways = new JsonArray();
        for (JsonElement e : call.data.table("cashier_pay_ways")) {
            JsonObject way = e.getAsJsonObject();
            if ("1".equals(text(way, "enable")) && "1".equals(text(way, "isCombine"))) {
                JsonObject row = new JsonObject();
                row.add("code", way.get("code"));
                row.add("name", way.get("name"));
                ways.add(row);
            }
        }
        return Call.ok(ways);
    }

    private static String usePayments(Call call) {
        JsonElement payments = call.params.get("payments");
        if (payments == null || !payments.isJsonArray()) {
            return null;
        }
        for (JsonElement e : payments.getAsJsonArray()) {
            JsonObject payment = e.getAsJsonObject();
            if ("33".equals(text(payment, "type"))) {
                JsonObject coupon = call.data.find("member_coupons", "card_code", text(payment, "id"));
                if (coupon == null || "1".equals(text(coupon, "used"))) {
                    return "优惠券不可用";
                }
            } else if ("34".equals(text(payment, "type"))) {
                JsonObject ecoupon = call.data.find("member_ecoupons", "cid", text(payment, "id"));
                if (ecoupon == null || number(ecoupon, "amount") + 0.005 < number(payment, "amount")) {
                    return "电子券余额不足";
                }
            }
        }
        for (JsonElement e : payments.getAsJsonArray()) {
            JsonObject payment = e.getAsJsonObject();
            if ("33".equals(text(payment, "type"))) {
                call.data.find("member_coupons", "card_code", text(payment, "id")).addProperty("used", "1");
            } else if ("34".equals(text(payment, "type"))) {
                JsonObject ecoupon = call.data.find("member_ecoupons", "cid", text(payment, "id"));
                ecoupon.addProperty("amount", number(ecoupon, "amount") - number(payment, "amount"));
            }
        }
        return null;
    }

    static JsonObject offlinePay(Call call) {
        double amount = number(call.params, "amount");
        if (amount <= 0) {
            return Call.fail("请输入收款金额");
        }
        String payType = call.str("pay_type");
        if (!"3".equals(payType) && !"4".equals(payType)) {
            return Call.fail("不支持的收款方式");
        }
        JsonObject order = offlineOrder(call, amount, payType, "3".equals(payType) ? "现金" : "刷卡");
        order.addProperty("state", "3"); // paid at the counter
        // and a paid sale of its shop without goods, as 收款流水 and the order's detail read it
        JsonObject sale = new JsonObject();
        sale.addProperty("orderid", text(order, "order_no"));
        sale.addProperty("name", text(order, "goods_info"));
        sale.addProperty("shopkeeperid", text(order, "store_id"));
        sale.addProperty("shopseller", text(order, "sales_man"));
        sale.addProperty("saletime", text(order, "time"));
        sale.addProperty("saledate", "/Date(" + System.currentTimeMillis() + ")/");
        sale.addProperty("totalmoney", amount);
        sale.addProperty("acceptmoney", amount);
        sale.add("goods", new JsonArray());
        addPayment(sale, "3".equals(payType) ? "5" : "6", text(order, "payname"), amount);
        synchronized (call.data) {
            call.data.table("cashier_orders").add(sale);
        }
        return Call.ok(new JsonPrimitive(text(order, "order_no")));
    }

    /** A counter order of this amount and pay way, without goods (offline_orders). */
    private static JsonObject offlineOrder(Call call, double amount, String payType, String payName) {
        synchronized (call.data) {
            JsonObject order = new JsonObject();
            order.addProperty("order_no", String.format("OF%08d", call.data.table("offline_orders").size() + 1));
            for (String field : new String[]{"seller_id", "sales_man", "store_id", "goods_info", "note", "source_order_no"}) {
                order.addProperty(field, call.str(field));
            }
            order.addProperty("amount", amount);
            order.addProperty("pay_type", payType);
            order.addProperty("payname", payName);
            order.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date()));
            call.data.table("offline_orders").add(order);
            return order;
        }
    }

    /** An unpaid order of the amount for the customer to pay by scanning its code (20 WeChat, 21 Alipay). */
    static JsonObject orderQrcode(Call call) {
        double amount = number(call.params, "amount");
        String payType = call.str("pay_type");
        if (amount <= 0) {
            return Call.fail("请输入收款金额");
        }
        if (!"20".equals(payType) && !"21".equals(payType)) {
            return Call.fail("不支持的收款方式");
        }
        JsonObject order = offlineOrder(call, amount, payType, payName(payType));
        order.addProperty("state", "0");
        JsonObject data = new JsonObject();
        data.addProperty("codeUrl", call.server.baseAddress() + "/pay/qr/" + text(order, "order_no"));
        data.addProperty("pay_type", Integer.parseInt(payType));
        data.addProperty("status", 0);
        data.addProperty("source_order_no", text(order, "order_no"));
        return Call.ok(data);
    }

    /** 花呗分期 of total_amount: an unpaid order, its code's url (precreate) or the customer's code charged (barcode, left unpaid). */
    static JsonObject alipayOrder(Call call) {
        double amount = number(call.params, "total_amount");
        if (amount <= 0) {
            return Call.fail("请输入收款金额");
        }
        JsonObject order = offlineOrder(call, amount, "31", payName("31"));
        order.addProperty("store_id", call.str("shopid"));
        order.addProperty("state", "0");
        if (call.params.has("auth_code")) {
            order.addProperty("auth_code", call.str("auth_code"));
            return Call.ok("用户支付中", text(order, "order_no"));
        }
        return Call.ok("成功", call.server.baseAddress() + "/pay/qr/" + text(order, "order_no"));
    }

    static JsonObject paymentCode(Call call) {
        String store = call.str("store_id");
        String seller = call.str("seller_id");
        if (store.isEmpty() || seller.isEmpty()) {
            return Call.fail("门店信息不完整");
        }
        JsonObject data = new JsonObject();
        data.addProperty("payment_code_url", call.server.baseAddress() + "/pay/" + store + "?seller_id=" + seller);
        JsonArray day = paidOrders(call, store, seller, today());
        JsonArray month = paidOrders(call, store, seller, today().substring(0, 7));
        data.addProperty("day_amount", money(sum(day)));
        data.addProperty("day_count", String.valueOf(day.size()));
        data.addProperty("month_amount", money(sum(month)));
        data.addProperty("month_count", String.valueOf(month.size()));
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
