package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import backend.BackendData;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: the actions of checkout and recharge.
 * <ul>
 * <li>Address book (addressAction getuser_address / adduser_address / updateuser_address /
 * deluser_address; table addresses, names of the place codes from table places).</li>
 * <li>Submitting an order (operation ModuleSubmit; tables checkout_orders, checkout_vendors), the freight of a
 * vendor (addressAction get_FreightVendorGoods), what the buyer can spend on it
 * (orderAction get_order_account; the balance of his wallet that he may spend, WalletActions.spendable, which the
 * orders (goods, recharge, card) draw on and a cancelled one gives back; his private money, WalletActions.usableVirtual;
 * the gold tickets bound to him in gold_stamps) and his
 * coupons not yet used that the amount reaches, the best one or a page after offset_id (ActivityAction
 * get_order_coupons; table my_coupons, where the coupons he gets go). The order is charged its lines (a group buy,
 * order_type 6, at its goods' groupon_price) and freight, less the balance, pocket money, coupon and gold tickets
 * (his bound ones, each up to its amount) used; the coupon and tickets are then used up.</li>
 * <li>Paying: the channels (AliTransferAction get_paychannel_info; table pay_channels), the
 * pay data of a channel (operation PayMain): Alipay's order string, WeChat's prepay data, and
 * the paid order for the result screen (orderAction get_pay_order_info; each line named, pictured and its market price
 * from the goods data, else groupon_goods or integral_goods; a recharge at its face value). Alipay's notify of a payment made (a
 * form posted to the pay data's notify_url, /pay/notify {out_trade_no, trade_status}) marks the order paid
 * (markPaid): a goods, 夺宝, recharge, card, 爱保, 买单 or shop order (an instalment order's 首付), or a gold ticket trade; the Alipay stand-in pays, and so
 * notifies, only when a test has set it to. The share red packet of a paid order
 * (fc_action send_shop_red; table shop_reds) and its page (/page/shopred/<order>). The buyer's Home Credit
 * (channel 28) limit and its pay page (InstallmentAction get_homecredit_limit; table homecredit_limits).</li>
 * <li>Group buying (action get_groupon_list / get_groupon_info / get_my_groupon / get_share_info /
 * get_goods_info_to_order / get_groupon_goods_info / open_groupon; tables groupon_types, groupon_banners, groupon_goods,
 * groupons; the goods' 拼团玩法 page /page/groupon/<goods_id>, its pictures put on the running address). A group whose begin_time is 0 in the data file starts when the stand-in starts and
 * lasts 24 hours. Times go out in the backend's "/Date(ms)/" form. A group goods is of its row's goods_type (1 a
 * recharge), 0 (delivered goods) when the row gives none.</li>
 * <li>Phone-bill and data recharge (UyouRechargeAction get_uyourecharge_ads /
 * get_mobilephone_service / get_uyourecharge_config / get_checknumrecharge /
 * refresh_uyoucharger_order / set_uyourecharge_order / get_uyourecharge_orders /
 * get_uyourecharge_orderdetail, orderAction cancelorder_info / del_order, ShareAction
 * get_coupon_count, ActionName get_recharge_enable / get_flowrecharge_list / refresh_flowrecharge_order /
 * set_flowrecharge_order; tables recharge_products, flow_products, recharge_orders).</li>
 * <li>Card-password goods (vendor 23; ActionName get_recharge_cardinfo / set_cardrecharge_order /
 * get_cardrecharge_orderpwd; tables card_products, card_stock, orders in recharge_orders as type 3). A card
 * order gets its cards once paid: at once when balance, pocket money, coupon and gold tickets pay it in full; the
 * buyer's gold tickets that its pay names (goldstamp [{stamp_id, stamp_amount}]) are used up as a goods order's.</li>
 * </ul>
 */
public final class CheckoutActions {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final long STARTED = System.currentTimeMillis();
    private static final AtomicLong SEQUENCE = new AtomicLong(1);

    private CheckoutActions() {
    }

    public static void register(BackendServer server) {
        server.on("addressAction", "getuser_address", CheckoutActions::addresses);
        server.on("addressAction", "adduser_address", c -> saveAddress(c, true));
        server.on("addressAction", "updateuser_address", c -> saveAddress(c, false));
        server.on("addressAction", "deluser_address", CheckoutActions::deleteAddress);
        server.on("addressAction", "get_FreightVendorGoods", CheckoutActions::vendorFreight);

        server.onOperation("ModuleSubmit", CheckoutActions::submitOrder);
        server.on("orderAction", "get_order_account", CheckoutActions::orderAccount);
        server.on("ActivityAction", "get_order_coupons", CheckoutActions::orderCoupons);

        server.on("AliTransferAction", "get_paychannel_info", CheckoutActions::payChannels);
        server.onOperation("PayMain", CheckoutActions::payInfo);
        server.onOperation("notify", CheckoutActions::payNotify);
        server.onOperation("wxnotify", CheckoutActions::wechatNotify);
        server.on("InstallmentAction", "get_homecredit_limit", CheckoutActions::homecreditLimit);
        server.on("orderAction", "get_pay_order_info", CheckoutActions::payOrderInfo);
        server.on("fc_action", "send_shop_red", CheckoutActions::sendShopRed);
        server.onGet("/page/shopred/", exchange -> shopRedPage(server, exchange));

        for (String table : new String[]{"groupon_goods", "groupon_banners"}) {
            GoodsActions.onServer(server.data().table(table), server.baseAddress()); // the seeds' pictures on the running address
        }
        server.on("action", "get_groupon_list", CheckoutActions::grouponList);
        server.on("action", "get_groupon_info", CheckoutActions::grouponInfo);
        server.on("action", "get_my_groupon", CheckoutActions::myGroupons);
        server.on("action", "get_share_info", CheckoutActions::grouponShare);
        server.on("action", "get_goods_info_to_order", CheckoutActions::grouponGoodsToOrder);
        server.on("action", "get_groupon_goods_info", CheckoutActions::grouponGoodsInfo);
        server.on("action", "open_groupon", CheckoutActions::openGroupon);
        server.onGet("/page/groupon/", exchange -> grouponPage(server, exchange));

        server.on("UyouRechargeAction", "get_uyourecharge_ads", c -> Call.ok(new JsonArray()));
        server.on("ShareAction", "get_coupon_count", CheckoutActions::rechargeCouponCount);
        server.on("UyouRechargeAction", "get_mobilephone_service", CheckoutActions::carrierOf);
        server.on("UyouRechargeAction", "get_uyourecharge_config", CheckoutActions::rechargeConfig);
        server.on("UyouRechargeAction", "get_checknumrecharge", CheckoutActions::checkRecharge);
        server.on("UyouRechargeAction", "refresh_uyoucharger_order", CheckoutActions::refreshRecharge);
        server.on("UyouRechargeAction", "set_uyourecharge_order", c -> setRechargeOrder(c, false));
        server.on("UyouRechargeAction", "get_uyourecharge_orders", CheckoutActions::rechargeOrders);
        server.on("UyouRechargeAction", "get_uyourecharge_orderdetail", CheckoutActions::rechargeOrderDetail);
        server.on("orderAction", "cancelorder_info", CheckoutActions::cancelOrder);
        server.on("orderAction", "del_order", CheckoutActions::deleteOrder);
        server.on("ActionName", "get_recharge_enable", CheckoutActions::rechargeEnable);
        server.on("ActionName", "get_flowrecharge_list", CheckoutActions::flowList);
        server.on("ActionName", "refresh_flowrecharge_order", CheckoutActions::refreshFlow);
        server.on("ActionName", "set_flowrecharge_order", c -> setRechargeOrder(c, true));
        server.on("ActionName", "get_recharge_cardinfo", CheckoutActions::cardInfo);
        server.on("ActionName", "set_cardrecharge_order", CheckoutActions::setCardOrder);
        server.on("ActionName", "get_cardrecharge_orderpwd", CheckoutActions::cardPasswords);
    }

    // ---------------------------------------------------------------- helpers

    /** The buyer of a call: user_id, else seller_id (the app sends either). */
    static String buyer(Call call) {
        String id = call.str("user_id");
        return id.isEmpty() ? call.str("seller_id") : id;
    }

    static String netDate(long millis) {
        return "/Date(" + millis + ")/";
    }

    static double money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static double num(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static String text(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long nextId(BackendData data, String table, String field, long floor) {
        long max = floor;
        for (JsonElement e : data.table(table)) {
            max = Math.max(max, (long) num(e.getAsJsonObject(), field));
        }
        return max + 1;
    }

    static String orderNo(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                + String.format(Locale.ROOT, "%04d", SEQUENCE.getAndIncrement() % 10000);
    }

    static String placeName(BackendData data, int code) {
        JsonObject place = data.find("places", "area_id", String.valueOf(code));
        return place == null ? "" : text(place, "area_name");
    }

    // ---------------------------------------------------------------- address book

    static JsonObject addressOut(BackendData data, JsonObject row) {
        JsonObject o = row.deepCopy();
        o.remove("user_id");
        o.addProperty("province_name", placeName(data, (int) num(row, "province")));
        o.addProperty("city_name", placeName(data, (int) num(row, "city")));
        o.addProperty("area_name", placeName(data, (int) num(row, "area")));
        return o;
    }

    static JsonObject addresses(Call call) {
        String user = buyer(call);
        if (user.isEmpty()) {
            return Call.fail("请先登录");
        }
        JsonArray out = new JsonArray();
        // the default address first, then the others in the order they were added
        for (JsonElement e : call.data.findAll("addresses", "user_id", user)) {
            if (num(e.getAsJsonObject(), "default") == 1) {
                out.add(addressOut(call.data, e.getAsJsonObject()));
            }
        }
        for (JsonElement e : call.data.findAll("addresses", "user_id", user)) {
            if (num(e.getAsJsonObject(), "default") != 1) {
                out.add(addressOut(call.data, e.getAsJsonObject()));
            }
        }
        return Call.ok(out);
    }

    static JsonObject saveAddress(Call call, boolean add) {
        String user = buyer(call);
        JsonObject in = call.params.has("Address") && call.params.get("Address").isJsonObject()
                ? call.params.getAsJsonObject("Address") : new JsonObject();
        if (user.isEmpty()) {
            user = text(in, "user_id");
        }
        if (user.isEmpty()) {
            return Call.fail("请先登录");
        }
        String name = text(in, "accept_name").trim();
        String mobile = text(in, "mobile").trim();
        String address = text(in, "address").trim();
        if (name.isEmpty()) {
            return Call.fail("请填写收货人");
        }
        if (!mobile.matches("1\\d{10}")) {
            return Call.fail("手机号码格式不正确");
        }
        if (address.isEmpty() || num(in, "province") == 0) {
            return Call.fail("请填写完整的收货地址");
        }
        synchronized (call.data) {
            JsonArray table = call.data.table("addresses");
            JsonObject row;
            if (add) {
                row = new JsonObject();
                row.addProperty("id", nextId(call.data, "addresses", "id", 0));
                row.addProperty("user_id", Long.parseLong(user));
                table.add(row);
            } else {
                row = call.data.find("addresses", "id", text(in, "id"));
                if (row == null || !text(row, "user_id").equals(user)) {
                    return Call.fail("收货地址不存在");
                }
            }
            row.addProperty("accept_name", name);
            row.addProperty("mobile", mobile);
            row.addProperty("province", (int) num(in, "province"));
            row.addProperty("city", (int) num(in, "city"));
            row.addProperty("area", (int) num(in, "area"));
            row.addProperty("address", address);
            row.addProperty("card_no", text(in, "card_no"));
            row.addProperty("zip", "");
            row.addProperty("telphone", "");
            row.addProperty("country", 1);
            boolean first = call.data.findAll("addresses", "user_id", user).size() == 1;
            boolean isDefault = num(in, "default") == 1 || first;
            if (isDefault) {
                for (JsonElement e : call.data.findAll("addresses", "user_id", user)) {
                    e.getAsJsonObject().addProperty("default", 0);
                }
            }
            if (isDefault || !row.has("default")) {
                row.addProperty("default", isDefault ? 1 : 0);
            }
            return Call.ok(new com.google.gson.JsonPrimitive((int) num(row, "id")));
        }
    }

    static JsonObject deleteAddress(Call call) {
        String user = buyer(call);
        synchronized (call.data) {
            JsonObject row = call.data.find("addresses", "id", call.str("id"));
            if (row == null || !text(row, "user_id").equals(user)) {
                return Call.fail("收货地址不存在");
            }
            call.data.table("addresses").remove(row);
            JsonArray left = call.data.findAll("addresses", "user_id", user);
            if (num(row, "default") == 1 && left.size() > 0) {
                left.get(0).getAsJsonObject().addProperty("default", 1);
            }
        }
        return Call.ok(null);
    }

    // ---------------------------------------------------------------- checkout

    /**
     * Freight of each vendor of goods:[{vendorId, goodIds, orderAmount}], in their order: free from
     * the vendor's free_postage amount on. The delivery area is not charged for.
     */
    static JsonObject vendorFreight(Call call) {
        JsonArray out = new JsonArray();
        JsonArray goods = call.params.has("goods") && call.params.get("goods").isJsonArray()
                ? call.params.getAsJsonArray("goods") : new JsonArray();
        for (JsonElement e : goods) {
            JsonObject vendor = call.data.find("checkout_vendors", "vendor_id", text(e.getAsJsonObject(), "vendorId"));
            double amount = num(e.getAsJsonObject(), "orderAmount");
            double postage = vendor == null ? 0 : num(vendor, "postage");
            double free = vendor == null ? 0 : num(vendor, "free_postage");
            double freight = free > 0 && amount >= free ? 0 : postage;
            JsonObject o = new JsonObject();
            o.addProperty("vendor", (long) num(e.getAsJsonObject(), "vendorId"));
            o.addProperty("freight", freight);
            o.addProperty("freight_str", freight == 0 ? "包邮" : "运费￥" + String.format(Locale.ROOT, "%.2f", freight));
            o.addProperty("free_amount", free);
            out.add(o);
        }
        return Call.ok(out);
    }

    static double parse(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The buyer's coupons not yet used (my_coupons). */
    static JsonArray coupons(Call call, String buyer) {
        JsonArray out = new JsonArray();
        for (JsonElement e : call.data.findAll("my_coupons", "user_id", buyer)) {
            if ("0".equals(text(e.getAsJsonObject(), "is_use"))) {
                out.add(e);
            }
        }
        return out;
    }

    /** The buyer's coupon of this id not yet used; null when there is none. */
    static JsonObject coupon(Call call, String buyer, String id) {
        for (JsonElement e : coupons(call, buyer)) {
            if (text(e.getAsJsonObject(), "Id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The coupon that a recharge or card form's pay names (pay.coupon.coupon_id); "" for none. */
    static String payCouponId(JsonObject pay) {
        return text(pay.has("coupon") ? pay.getAsJsonObject("coupon") : null, "coupon_id");
    }

    /** The buyer's unused coupon that a recharge or card form's pay takes off (pay.coupon.coupon_id), when the total meets it; else null. */
    static JsonObject payCoupon(Call call, String buyer, JsonObject pay, double total) {
        JsonObject coupon = coupon(call, buyer, payCouponId(pay));
        return coupon != null && total >= num(coupon, "meet_amount") ? coupon : null;
    }

    /** The coupon taken off the order is used, and kept on it (coupon_id) to be given back if the order is cancelled. */
    static void useCoupon(JsonObject coupon, JsonObject order) {
        if (coupon != null) {
            coupon.addProperty("is_use", "1");
            order.addProperty("coupon_id", text(coupon, "Id"));
        }
    }

    /**
     * What the buyer's bound gold tickets that a form's pay names in its list (each {id, amount} under these keys) take
     * off: each up to its amount; -1 when one is not his usable one (unknown, another's, used up: not type 0); when use,
     * they are used up (type 2, 已失效).
     */
    static double goldStamps(Call call, String buyer, JsonObject pay, String list, String id, String amount, boolean use) {
        double taken = 0;
        for (JsonElement e : pay.has(list) && pay.get(list).isJsonArray() ? pay.getAsJsonArray(list) : new JsonArray()) {
            JsonObject stamp = call.data.find("gold_stamps", "goldSpId", text(e.getAsJsonObject(), id));
            if (stamp != null && text(stamp, "seller_id").equals(buyer) && "0".equals(text(stamp, "type"))) {
                taken += Math.min(num(e.getAsJsonObject(), amount), num(stamp, "amount"));
                if (use) {
                    stamp.addProperty("type", 2);
                    stamp.addProperty("state", 0);
                    stamp.addProperty("btn_txt", "已失效");
                }
            } else {
                return -1;
            }
        }
        return taken;
    }

    /** Whether the goods is a 由票 goods (is_virtual 2), taken with the private money robbed. */
    private static boolean ticketGoods(Call call, String goodsId) {
        return "2".equals(text(call.data.find("goods", "good_id", goodsId), "is_virtual"));
    }

    /** Balance, pocket money (of a 由票 order: what it takes of his private money), coupons and gold tickets the buyer can use on an order. */
    static JsonObject orderAccount(Call call) {
        String seller = buyer(call);
        double amount = parse(call.str("amount"));
        int usable = 0;
        int unusable = 0;
        for (JsonElement e : coupons(call, seller)) {
            if (amount >= num(e.getAsJsonObject(), "meet_amount")) {
                usable++;
            } else {
                unusable++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("vendor_id", call.str("vid"));
        o.addProperty("new_balance", WalletActions.spendable(call, seller));
        // his private money (WalletActions.usableVirtual); a 由票 order (its SKUs' goods of is_virtual 2) takes its amount from it
        boolean ticket = false;
        for (JsonElement p : call.params.has("product_list") && call.params.get("product_list").isJsonArray() ? call.params.getAsJsonArray("product_list") : new JsonArray()) {
            JsonObject product = call.data.find("products", "id", p.getAsString());
            ticket |= ticketGoods(call, text(product, "goods_id"));
        }
        double virtual = WalletActions.usableVirtual(call.data, seller);
        o.addProperty("virtual_amount", ticket ? Math.min(virtual, amount) : virtual);
        o.addProperty("coupons_count", usable);
        o.addProperty("coupons_no_count", unusable);
        int gold = 0;
        for (JsonElement e : call.data.findAll("gold_stamps", "seller_id", seller)) {
            gold += "0".equals(text(e.getAsJsonObject(), "type")) ? 1 : 0;
        }
        o.addProperty("gold_count", gold);
        return Call.ok(o);
    }

    /** The buyer's coupons for an amount: usable ones (usable 0: meet_amount reached) or the others (usable 1). */
    static JsonObject orderCoupons(Call call) {
        String seller = buyer(call);
        double amount = parse(call.str("amount"));
        boolean wantUsable = !"1".equals(call.str("usable"));
        JsonArray list = new JsonArray();
        JsonObject best = null;
        for (JsonElement e : coupons(call, seller)) {
            JsonObject c = e.getAsJsonObject();
            boolean usable = amount >= num(c, "meet_amount");
            if (usable && (best == null || num(c, "amount") > num(best, "amount"))) {
                best = c;
            }
            if (usable == wantUsable && num(c, "Id") > parse(call.str("offset_id"))) {
                list.add(c);
            }
        }
        if (call.params.has("max_limit")) {
            JsonObject o = new JsonObject();
            o.add("maxCoupon", best);
            return Call.ok(o);
        }
        return Call.ok(list);
    }

    /** Creates an order from the submit form; it waits for payment. */
    static JsonObject submitOrder(Call call) {
        JsonObject order = call.params.has("order") && call.params.get("order").isJsonObject()
                ? call.params.getAsJsonObject("order") : null;
        JsonArray goods = call.params.has("goods") && call.params.get("goods").isJsonArray()
                ? call.params.getAsJsonArray("goods") : new JsonArray();
        if (order == null || text(order, "user_id").isEmpty()) {
            return Call.fail("订单信息不完整");
        }
        if (goods.size() == 0) {
            return Call.fail("请选择要购买的商品");
        }
        boolean recharge = !text(order, "recharge_mobile").isEmpty();
        if (!recharge && (text(order, "accept_name").isEmpty() || text(order, "mobile").isEmpty())) {
            return Call.fail("请选择收货地址");
        }
        double goodsAmount = 0;
        for (JsonElement e : goods) {
            // a group buy (order_type 6) is priced at its goods' group price, as the form shows it
            JsonObject groupon = num(order, "order_type") == 6 ? call.data.find("groupon_goods", "goods_id", text(e.getAsJsonObject(), "goods_id")) : null;
            if (groupon != null) {
                e.getAsJsonObject().addProperty("goods_price", num(groupon, "groupon_price"));
            }
            goodsAmount += num(e.getAsJsonObject(), "goods_price") * num(e.getAsJsonObject(), "goods_nums");
        }
        JsonObject pay = call.params.has("pay") && call.params.get("pay").isJsonObject()
                ? call.params.getAsJsonObject("pay") : new JsonObject();
        double deductions = num(pay, "new_balance") + num(pay, "virtual_amount");
        // 余额 (pay.new_balance) comes out of the buyer's wallet, within what it may spend
        if (num(pay, "new_balance") < 0 || num(pay, "new_balance") > WalletActions.spendable(call, text(order, "user_id"))) {
            return Call.fail("余额不足");
        }
        // the buyer's private money (WalletActions.usableVirtual) pays the 由票 goods (is_virtual 2) and the form's
        // deduction (pay.virtual_amount, counted above) on the other goods; within what he has, drawn once with the order
        double ticket = 0;
        for (JsonElement e : goods) {
            JsonObject line = e.getAsJsonObject();
            ticket += ticketGoods(call, text(line, "goods_id")) ? num(line, "goods_price") * num(line, "goods_nums") : 0;
        }
        double virtual = money(ticket + Math.min(num(pay, "virtual_amount"), goodsAmount - ticket));
        if (virtual > WalletActions.usableVirtual(call.data, text(order, "user_id"))) {
            return Call.fail("私房钱不足");
        }
        deductions += virtual - num(pay, "virtual_amount");
        // the buyer's coupon chosen on the form (pay.coupon_id) takes its amount off and is used (is_use 1); one used or not his is refused
        JsonObject coupon = coupon(call, text(order, "user_id"), text(pay, "coupon_id"));
        if (coupon == null && !text(pay, "coupon_id").isEmpty()) {
            return Call.fail("优惠券不可用");
        }
        if (goldStamps(call, text(order, "user_id"), pay, "golden_ticket", "gid", "amount", false) < 0) {
            return Call.fail("金券不可用");
        }
        WalletActions.spend(call, text(order, "user_id"), num(pay, "new_balance"));
        if (coupon != null) {
            deductions += num(coupon, "amount");
            coupon.addProperty("is_use", "1");
        }
        // and so do his bound gold tickets picked (pay.golden_ticket [{gid, amount}]), each up to its amount, which are used up (type 2, 已失效)
        double gold = goldStamps(call, text(order, "user_id"), pay, "golden_ticket", "gid", "amount", true);
        deductions += gold;
        double freight = num(order, "payable_freight");
        double toPay = money(Math.max(0, goodsAmount + freight - deductions));
        JsonObject row = new JsonObject();
        long id = nextId(call.data, "checkout_orders", "orderId", 100000);
        String no = orderNo("D");
        row.addProperty("orderId", id);
        row.addProperty("orderNo", no);
        row.addProperty("pay_orderId", "P" + no.substring(1));
        row.addProperty("seller_id", text(order, "user_id"));
        row.addProperty("order_type", (int) num(order, "order_type"));
        row.addProperty("groupon_id", text(order, "groupon_id"));
        row.addProperty("goods_amount", money(goodsAmount));
        row.addProperty("freight", money(freight));
        row.addProperty("pay_amount", toPay);
        row.addProperty("virtual_amount", virtual);
        row.addProperty("balance_amount", money(num(pay, "new_balance")));
        row.addProperty("coupon_id", coupon != null ? text(coupon, "Id") : "");
        row.addProperty("coupon_amount", coupon != null ? num(coupon, "amount") : 0);
        row.addProperty("gold_amount", money(gold));
        row.addProperty("state", toPay == 0 ? 2 : 1); // nothing left to pay: paid, as the pay screen settles it
        row.addProperty("create_time", netDate(System.currentTimeMillis()));
        row.add("order", order.deepCopy());
        row.add("goods", goods.deepCopy());
        // each shop's 发票抬头 and 买家留言 (invoice_list [{vendor_id, invoice_title, zinvoice_type, note}]), as the form sends them
        row.add("invoice_list", call.params.has("invoice_list") && call.params.get("invoice_list").isJsonArray() ? call.params.getAsJsonArray("invoice_list").deepCopy() : new JsonArray());
        call.data.table("checkout_orders").add(row);
        WalletActions.spendVirtual(call.data, text(order, "user_id"), virtual, text(row, "pay_orderId"));
        JsonObject o = new JsonObject();
        o.addProperty("orderNo", no);
        o.addProperty("orderId", String.valueOf(id));
        o.addProperty("pay_orderId", text(row, "pay_orderId"));
        o.addProperty("state", "1");
        return Call.ok(o);
    }

    // ---------------------------------------------------------------- payment

    /** The pay channels for an order of this ordertype; Home Credit (28) lends on goods orders only (0, 6, 7), whose limit it reads. */
    static JsonObject payChannels(Call call) {
        boolean goods = java.util.Arrays.asList("0", "6", "7").contains(call.str("ordertype"));
        JsonArray channels = new JsonArray();
        for (JsonElement e : call.data.table("pay_channels")) {
            if (goods || num(e.getAsJsonObject(), "payment_id") != 28) {
                channels.add(e);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("notice", "");
        o.add("PayChannels", channels);
        return Call.ok(o);
    }

    /**
     * The pay data of an order (a checkout, recharge, 爱保, 买单 or shop order) for one channel, as a JSON string (7: Alipay, 9: WeChat);
     * refused unless the order waits for payment (state 1; 爱保, 买单 and shop orders: status 1). A shop order (shop_customer_orders,
     * by its zpay_orderid) is paid its order_amount, an instalment order that waits for its 首付 (wait_downPay 1) its downpay.
     */
    static JsonObject payInfo(Call call) {
        String payOrderId = call.str("pay_orderid");
        JsonObject order = call.data.find("checkout_orders", "pay_orderId", payOrderId);
        JsonObject rechargeOrder = order == null ? call.data.find("recharge_orders", "zpay_orderid", payOrderId) : null;
        JsonObject aibo = order == null && rechargeOrder == null ? call.data.find("ralvitec_orders", "OrderId", payOrderId) : null;
        JsonObject payoff = order == null && rechargeOrder == null && aibo == null ? CustomerActions.payoffOrder(call, "order_no", payOrderId) : null;
        JsonObject shop = order == null && rechargeOrder == null && aibo == null && payoff == null ? call.data.find("shop_customer_orders", "zpay_orderid", payOrderId) : null;
        if (order != null && num(order, "state") != 1 || rechargeOrder != null && num(rechargeOrder, "state") != 1
                || aibo != null && !"1".equals(text(aibo, "status")) || payoff != null && num(payoff, "status") != 1 || shop != null && num(shop, "status") != 1) {
            return Call.fail("订单当前状态不能支付");
        }
        if (shop != null) {
            return payData(call, payOrderId, "商品订单", text(shop, "order_no"), shopPayable(shop));
        }
        if (payoff != null) { // a 买单 order (by its order number, as PayChannelActivity sends it) is paid under its zpay_orderid
            return payData(call, text(payoff, "zpay_orderid"), "买单", payOrderId, num(payoff, "payable_amount"));
        }
        if (aibo != null) {
            rechargeOrder = new JsonObject();
            rechargeOrder.addProperty("payable_amount", text(aibo, "SalePrice"));
            rechargeOrder.addProperty("order_no", payOrderId);
        }
        if (order == null && rechargeOrder == null) {
            return Call.fail("订单不存在");
        }
        double amount = order != null ? num(order, "pay_amount") : num(rechargeOrder, "payable_amount");
        return payData(call, payOrderId, order != null ? "商品订单" : aibo != null ? "爱保服务" : "话费充值",
                order != null ? text(order, "orderNo") : text(rechargeOrder, "order_no"), amount);
    }

    /** What a shop order is paid: an instalment order's 首付 (downpay) when it is paid by one (wait_downPay 1), else its order_amount. */
    static double shopPayable(JsonObject shop) {
        return num(shop, num(shop, "wait_downPay") == 1 ? "downpay" : "order_amount");
    }

    /** Alipay's notify (out_trade_no: the pay data's, trade_status): that order paid, once (markPaid), by Alipay (7), or WeChat (9) when its notify passes it on. */
    static JsonObject payNotify(Call call) {
        if (!"TRADE_SUCCESS".equals(call.str("trade_status")) || !markPaid(call.data, call.str("out_trade_no"), call.params.has("prepay_id") ? 9 : 7)) {
            return Call.fail("订单不存在或已支付");
        }
        return Call.ok(new com.google.gson.JsonPrimitive("success"));
    }

    /** WeChat's notify of a prepay paid (prepay_id: the pay data's prepayid, "wx" and its out_trade_no; result_code): Alipay's paid path. */
    static JsonObject wechatNotify(Call call) {
        call.params.addProperty("out_trade_no", call.str("prepay_id").replaceFirst("^wx", ""));
        call.params.addProperty("trade_status", "SUCCESS".equals(call.str("result_code")) ? "TRADE_SUCCESS" : call.str("result_code"));
        return payNotify(call);
    }

    /**
     * Marks paid the unpaid order that a pay data's out_trade_no names (what every payment's notify calls): a goods
     * order (state 2), a 夺宝 order (goldwin_orders, state 1), a recharge or card order (recharge_orders, state 2; a
     * card order gets its cards), a 爱保 order (ralvitec_orders by its OrderId: status 2 待生效, as a paid one reads),
     * a 买单 order (payoff_orders by its zpay_orderid: status 2, pay_status 1), a shop order (shop_customer_orders by its zpay_orderid:
     * status 2, pay_status 1, paid shopPayable) or a gold ticket trade (its trade_no, WalletActions.goldStampTradePaid). False when there is no such unpaid order.
     * A goods, recharge or 买单 order keeps the pay channel's name (pay_channels, by payment) as its 支付方式.
     */
    public static boolean markPaid(BackendData data, String payNo, int payment) {
        synchronized (data) {
            String way = text(data.find("pay_channels", "payment_id", String.valueOf(payment)), "name");
            JsonObject order = data.find("checkout_orders", "pay_orderId", payNo);
            order = order != null ? order : data.find("recharge_orders", "zpay_orderid", payNo);
            JsonObject payoff = order == null ? data.find("payoff_orders", "zpay_orderid", payNo) : null;
            if (payoff != null) { // a 买单 order: 待支付 (status 1) becomes paid, 待发货 (status 2, pay_status 1)
                if (num(payoff, "status") != 1) {
                    return false;
                }
                payoff.addProperty("status", 2);
                payoff.addProperty("pay_status", 1);
                paidBy(payoff, way, num(payoff, "payable_amount")).addProperty("payment_id", payment);
                return true;
            }
            JsonObject shop = order == null && payoff == null ? data.find("shop_customer_orders", "zpay_orderid", payNo) : null;
            if (shop != null) { // a shop order: 待付款 (status 1) becomes 待发货 (status 2, pay_status 1); an instalment one keeps its 首付 (wait_downPay 1, downpay) as what was paid
                if (num(shop, "status") != 1) {
                    return false;
                }
                shop.addProperty("status", "2");
                shop.addProperty("pay_status", "1");
                paidBy(shop, way, shopPayable(shop));
                return true;
            }
            JsonObject aibo = order == null ? data.find("ralvitec_orders", "OrderId", payNo) : null;
            if (aibo != null) {
                if (!"1".equals(text(aibo, "status"))) {
                    return false;
                }
                aibo.addProperty("status", "2");
                aibo.addProperty("StatusName", "待生效");
                return true;
            }
            JsonObject goldwin = data.find("goldwin_orders", "goldwinOrderId", payNo);
            if (order == null && goldwin == null) {
                return WalletActions.goldStampTradePaid(data, payNo);
            }
            if (order == null ? num(goldwin, "state") != 0 : num(order, "state") != 1) {
                return false;
            }
            (order != null ? order : goldwin).addProperty("state", order != null ? 2 : 1);
            if (order != null) {
                order.addProperty("pay_way", way);
            }
            if (order != null && num(order, "type") == 3) { // a card order (recharge_orders type 3)
                giveCards(data, order);
            }
            return true;
        }
    }

    /** A paid order's one pay entry (its pay), shown as its 支付方式 (is_show): the channel's name and the amount paid. */
    static JsonObject paidBy(JsonObject order, String way, double amount) {
        JsonObject paid = new JsonObject();
        paid.addProperty("name", way);
        paid.addProperty("amount", amount);
        paid.addProperty("is_show", true);
        JsonArray pays = new JsonArray();
        pays.add(paid);
        order.add("pay", pays);
        return paid;
    }

    /** The pay data of one payment for the channel asked (payment_id 7: Alipay, 9: WeChat), as a JSON string. */
    static JsonObject payData(Call call, String payOrderId, String body, String subject, double amount) {
        int payment = call.integer("payment_id", 0);
        JsonObject data = new JsonObject();
        if (payment == 7) {
            data.addProperty("_input_charset", "utf-8");
            data.addProperty("body", body);
            data.addProperty("notify_url", call.server.baseAddress() + "/pay/notify");
            data.addProperty("out_trade_no", payOrderId);
            data.addProperty("partner", "stand-in");
            data.addProperty("payment_type", "1");
            data.addProperty("seller_id", "stand-in");
            data.addProperty("service", "mobile.securitypay.pay");
            data.addProperty("subject", subject);
            data.addProperty("total_fee", String.format(Locale.ROOT, "%.2f", amount));
            data.addProperty("sign", "");
            data.addProperty("sign_type", "RSA");
        } else if (payment == 9) {
            data.addProperty("appid", com.selberix.asdsellerapk.MaisidiApplication.WECHAT_APP_ID); // the app id that the app registers
            data.addProperty("partnerid", "stand-in");
            data.addProperty("prepayid", "wx" + payOrderId);
            data.addProperty("noncestr", Long.toHexString(System.nanoTime()));
            data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.addProperty("mpackage", "Sign=WXPay");
            data.addProperty("sign", Integer.toHexString(data.toString().hashCode()).toUpperCase(Locale.ROOT)); // the merchant's sign of the fields above
        } else {
            return Call.fail("暂不支持该支付方式");
        }
        return Call.ok(new com.google.gson.JsonPrimitive(data.toString()));
    }

    static JsonObject homecreditLimit(Call call) {
        JsonObject order = call.data.find("checkout_orders", "orderNo", call.str("order_no"));
        if (order == null || !text(order, "seller_id").equals(call.str("seller_id"))) {
            return Call.fail("订单不存在");
        }
        JsonObject limit = call.data.find("homecredit_limits", "seller_id", call.str("seller_id"));
        String page = call.server.baseAddress() + "/page/homecredit";
        JsonObject activate = new JsonObject();
        activate.addProperty("webpay_url", page + "/activate");
        JsonObject pay = new JsonObject();
        pay.addProperty("webpay_url", page + "/pay?order_no=" + text(order, "orderNo"));
        pay.addProperty("success_url", page + "/success");
        pay.addProperty("back_url", page + "/back");
        JsonObject o = new JsonObject();
        o.addProperty("payment_id", 28);
        o.addProperty("is_Activated", (int) num(limit, "is_Activated"));
        o.addProperty("limit_Amount", (int) num(limit, "limit_Amount"));
        o.addProperty("activate_Url", activate.toString());
        o.add("Pay_Url", pay);
        return Call.ok(o);
    }

    /** An order line's picture: its own, else the goods' picture address on this server (by the line's goods_id). */
    static String linePicture(Call call, String img, JsonObject line) {
        return img.isEmpty() ? call.server.baseAddress() + "/img/goods/" + text(line, "goods_id") + ".png" : img;
    }

    /** The order behind a pay order id, as the pay result screen shows it. */
    static JsonObject payOrderInfo(Call call) {
        String payOrderId = call.str("zpay_orderid");
        JsonObject order = call.data.find("checkout_orders", "pay_orderId", payOrderId);
        JsonObject recharge = order == null ? call.data.find("recharge_orders", "zpay_orderid", payOrderId) : null;
        JsonObject shop = order == null && recharge == null ? call.data.find("shop_customer_orders", "zpay_orderid", payOrderId) : null;
        JsonObject head = new JsonObject();
        JsonArray products = new JsonArray();
        if (order != null && text(order, "seller_id").equals(call.str("seller_id"))) {
            JsonObject form = order.getAsJsonObject("order");
            head.addProperty("accept_name", text(form, "accept_name"));
            head.addProperty("mobile", text(form, "mobile"));
            head.addProperty("address", text(form, "address"));
            head.addProperty("card_no", text(form, "card_no"));
            head.addProperty("recharge_mobile", text(form, "recharge_mobile"));
            head.addProperty("recharge_amount", "");
            head.addProperty("order_type", (int) num(order, "order_type"));
            head.addProperty("payable_amount", String.format(Locale.ROOT, "%.2f", num(order, "pay_amount")));
            for (JsonElement e : order.getAsJsonArray("goods")) {
                JsonObject line = e.getAsJsonObject();
                // the line's goods: the goods data (its SKU's spec and market price), else the group goods, else the points goods
                JsonObject product = call.data.find("products", "id", text(line, "product_id"));
                JsonObject goods = call.data.find("goods", "good_id", text(line, "goods_id"));
                JsonObject group = goods == null ? call.data.find("groupon_goods", "goods_id", text(line, "goods_id")) : null;
                JsonObject points = goods == null && group == null ? call.data.find("integral_goods", "good_id", text(line, "goods_id")) : null;
                StringBuilder spec = new StringBuilder(group != null ? text(group, "spec") : "");
                for (JsonElement s : product == null || group != null ? new JsonArray() : com.google.gson.JsonParser.parseString(text(product, "spec_array")).getAsJsonArray()) {
                    spec.append(spec.length() == 0 ? "" : " ").append(text(s.getAsJsonObject(), "value"));
                }
                String img = goods != null ? text(goods, "img_url") : group != null ? text(group, "img") : points != null ? text(points, "img_url") : "";
                JsonObject p = new JsonObject();
                p.addProperty("goods_id", (long) num(line, "goods_id"));
                p.addProperty("name", goods != null ? text(goods, "good_name") : group != null ? text(group, "name") : points != null ? text(points, "good_name") : "");
                p.addProperty("spec", spec.toString());
                p.addProperty("img", linePicture(call, img, line));
                p.addProperty("cost_price", String.format(Locale.ROOT, "%.2f", num(line, "goods_price")));
                p.addProperty("market_price", String.format(Locale.ROOT, "%.2f", product != null && goods != null ? num(product, "market_price")
                        : goods != null ? num(goods, "market_price") : group != null ? num(group, "market_price") : points != null ? num(points, "zmoney") : num(line, "goods_price")));
                p.addProperty("goods_nums", text(line, "goods_nums"));
                products.add(p);
            }
        } else if (recharge != null && text(recharge, "seller_id").equals(call.str("seller_id"))) {
            head.addProperty("recharge_mobile", text(recharge, "mobile"));
            // a phone bill's face value (its denomination), a data package's price
            String face = String.format(Locale.ROOT, "%.2f", num(recharge, num(recharge, "type") == 1 ? "denomination" : "order_amount"));
            head.addProperty("recharge_amount", face);
            head.addProperty("order_type", 2);
            head.addProperty("payable_amount", String.format(Locale.ROOT, "%.2f", num(recharge, "payable_amount")));
            JsonObject p = new JsonObject();
            p.addProperty("goods_id", 0);
            p.addProperty("name", text(recharge, "name"));
            p.addProperty("spec", text(recharge, "mobile"));
            p.addProperty("img", call.server.baseAddress() + "/img/recharge/" + (int) num(recharge, "type") + ".png");
            p.addProperty("cost_price", String.format(Locale.ROOT, "%.2f", num(recharge, "order_amount")));
            p.addProperty("market_price", face);
            p.addProperty("goods_nums", "1");
            products.add(p);
        } else if (shop != null && text(shop, "seller_id").equals(call.str("seller_id"))) { // a shop order: its receiver, amount (an instalment order's 首付 too) and lines
            for (String f : new String[]{"accept_name", "mobile", "wait_downPay", "downpay_rate", "downpay"}) {
                head.add(f, shop.has(f) ? shop.get(f) : null);
            }
            head.addProperty("address", text(shop, "province") + text(shop, "city") + text(shop, "area") + text(shop, "address"));
            head.addProperty("payable_amount", String.format(Locale.ROOT, "%.2f", num(shop, "order_amount")));
            for (JsonElement e : shop.getAsJsonArray("goods")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject p = new JsonObject();
                for (String[] f : new String[][]{{"name", "name"}, {"cost_price", "real_price"}, {"market_price", "real_price"}, {"goods_nums", "goods_nums"}}) {
                    p.addProperty(f[0], text(line, f[1]));
                }
                p.addProperty("img", linePicture(call, text(line, "img"), line));
                p.addProperty("spec", text(com.google.gson.JsonParser.parseString(text(line, "goods_array")).getAsJsonObject(), "value"));
                products.add(p);
            }
        } else {
            return Call.fail("订单不存在");
        }
        double state = order != null || recharge != null ? num(order != null ? order : recharge, "state") : num(shop, "status");
        boolean paid = state == 2 || state == 5;
        head.addProperty("notion", paid ? "订单已支付，我们会尽快为您处理" : "订单尚未支付，请尽快完成支付");
        JsonObject o = new JsonObject();
        o.add("products", products);
        o.add("order_head", head);
        return Call.ok(o);
    }

    // ---------------------------------------------------------------- group buying

    static synchronized void startGroups(BackendData data) {
        for (JsonElement e : data.table("groupons")) {
            JsonObject g = e.getAsJsonObject();
            if (num(g, "begin_time") == 0) {
                g.addProperty("begin_time", STARTED);
                g.addProperty("end_time", STARTED + DAY);
            }
            if (g.has("members")) {
                for (JsonElement m : g.getAsJsonArray("members")) {
                    if (num(m.getAsJsonObject(), "create_time") == 0) {
                        m.getAsJsonObject().addProperty("create_time", (long) num(g, "begin_time"));
                    }
                }
            }
        }
    }

    static JsonObject goodsOut(JsonObject goods) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"goods_id", "name", "img", "spec", "market_price", "groupon_price", "groupon_number", "is_new"}) {
            if (goods.has(f)) {
                o.add(f, goods.get(f));
            }
        }
        return o;
    }

    static int members(JsonObject group) {
        return group.has("members") ? group.getAsJsonArray("members").size() : 0;
    }

    static boolean isMember(JsonObject group, String seller) {
        if (!group.has("members")) {
            return false;
        }
        for (JsonElement m : group.getAsJsonArray("members")) {
            if (text(m.getAsJsonObject(), "seller_id").equals(seller)) {
                return true;
            }
        }
        return false;
    }

    /** 1 forming (open to join), 2 full, 3 expired before it was full. */
    static int groupState(BackendData data, JsonObject group) {
        JsonObject goods = data.find("groupon_goods", "goods_id", text(group, "goods_id"));
        int size = goods == null ? 0 : (int) num(goods, "groupon_number");
        if (members(group) >= size) {
            return 2;
        }
        return System.currentTimeMillis() > num(group, "end_time") ? 3 : 1;
    }

    static JsonObject grouponList(Call call) {
        startGroups(call.data);
        int page = Math.max(1, call.integer("curpage", 1));
        String type = call.str("type_id");
        JsonObject o = new JsonObject();
        o.add("F1", call.data.table("groupon_types").deepCopy());
        o.add("F2", page == 1 ? call.data.table("groupon_banners").deepCopy() : new JsonArray());
        JsonArray forming = new JsonArray();
        for (JsonElement e : call.data.table("groupons")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject goods = call.data.find("groupon_goods", "goods_id", text(g, "goods_id"));
            if (goods == null || groupState(call.data, g) != 1 || members(g) == 0) {
                continue;
            }
            JsonObject main = g.getAsJsonArray("members").get(0).getAsJsonObject();
            JsonObject f3 = new JsonObject();
            f3.addProperty("groupon_id", (long) num(g, "groupon_id"));
            f3.addProperty("goods_name", text(goods, "name"));
            f3.addProperty("begin_time", netDate((long) num(g, "begin_time")));
            f3.addProperty("end_time", netDate((long) num(g, "end_time")));
            f3.addProperty("last_number", (int) num(goods, "groupon_number") - members(g));
            f3.addProperty("head_img", text(main, "head_img"));
            f3.addProperty("nick_name", text(main, "nick_name"));
            forming.add(f3);
        }
        o.add("F3", page == 1 ? forming : new JsonArray());
        JsonArray goodsList = new JsonArray();
        int index = 0;
        for (JsonElement e : call.data.table("groupon_goods")) {
            JsonObject goods = e.getAsJsonObject();
            if (!type.isEmpty() && !"0".equals(type) && !text(goods, "type_id").equals(type)) {
                continue;
            }
            if (index >= (page - 1) * 10 && index < page * 10) {
                goodsList.add(goodsOut(goods));
            }
            index++;
        }
        o.add("F4", goodsList);
        return Call.ok(o);
    }

    static JsonObject grouponInfo(Call call) {
        startGroups(call.data);
        String seller = call.str("seller_id");
        JsonObject group = call.data.find("groupons", "groupon_id", call.str("groupon_id"));
        if (group == null) {
            return Call.fail("拼团不存在");
        }
        JsonObject goods = call.data.find("groupon_goods", "goods_id", text(group, "goods_id"));
        if (goods == null) {
            return Call.fail("拼团商品不存在");
        }
        int page = Math.max(1, call.integer("curpage", 1));
        int state = groupState(call.data, group);
        if (state == 1 && isMember(group, seller)) {
            state = 4;
        }
        JsonObject f2 = new JsonObject();
        f2.addProperty("begin_time", netDate((long) num(group, "begin_time")));
        f2.addProperty("end_time", netDate((long) num(group, "end_time")));
        f2.addProperty("last_number", Math.max(0, (int) num(goods, "groupon_number") - members(group)));
        JsonArray users = new JsonArray();
        if (group.has("members")) {
            for (JsonElement m : group.getAsJsonArray("members")) {
                JsonObject member = m.getAsJsonObject();
                JsonObject u = new JsonObject();
                u.addProperty("head_img", text(member, "head_img"));
                u.addProperty("nick_name", text(member, "nick_name"));
                u.addProperty("create_time", netDate((long) num(member, "create_time")));
                u.addProperty("is_main", (int) num(member, "is_main"));
                users.add(u);
            }
        }
        f2.add("user_list", users);
        JsonObject f3 = new JsonObject();
        f3.addProperty("url", "");
        JsonArray guess = new JsonArray();
        int index = 0;
        for (JsonElement e : call.data.table("groupon_goods")) {
            JsonObject other = e.getAsJsonObject();
            if (text(other, "goods_id").equals(text(goods, "goods_id"))) {
                continue;
            }
            if (index >= (page - 1) * 10 && index < page * 10) {
                guess.add(goodsOut(other));
            }
            index++;
        }
        JsonObject o = new JsonObject();
        o.add("F1", goodsOut(goods));
        o.add("F2", f2);
        o.add("F3", f3);
        o.add("F4", guess);
        o.addProperty("state", state);
        o.addProperty("sys_time", netDate(System.currentTimeMillis()));
        return Call.ok(o);
    }

    /** The seller's groups; state "" all, 1 forming, 2 full, 3 failed. */
    static JsonObject myGroupons(Call call) {
        startGroups(call.data);
        String seller = call.str("seller_id");
        String filter = call.str("state");
        int page = Math.max(1, call.integer("curpage", 1));
        JsonArray out = new JsonArray();
        int index = 0;
        for (JsonElement e : call.data.table("groupons")) {
            JsonObject g = e.getAsJsonObject();
            if (!isMember(g, seller)) {
                continue;
            }
            int state = groupState(call.data, g);
            if (!filter.isEmpty() && !filter.equals(String.valueOf(state))) {
                continue;
            }
            JsonObject goods = call.data.find("groupon_goods", "goods_id", text(g, "goods_id"));
            if (goods == null) {
                continue;
            }
            if (index >= (page - 1) * 10 && index < page * 10) {
                JsonObject o = new JsonObject();
                o.addProperty("groupon_id", (long) num(g, "groupon_id"));
                o.addProperty("order_no", orderOf(g, seller));
                o.addProperty("name", text(goods, "name"));
                o.addProperty("img", text(goods, "img"));
                o.addProperty("spec", text(goods, "spec"));
                o.addProperty("groupon_price", num(goods, "groupon_price"));
                o.addProperty("state", state);
                out.add(o);
            }
            index++;
        }
        return Call.ok(out);
    }

    static String orderOf(JsonObject group, String seller) {
        for (JsonElement m : group.getAsJsonArray("members")) {
            if (text(m.getAsJsonObject(), "seller_id").equals(seller)) {
                return text(m.getAsJsonObject(), "order_no");
            }
        }
        return "";
    }

    static JsonObject grouponShare(Call call) {
        JsonObject group = call.data.find("groupons", "groupon_id", call.str("groupon_id"));
        JsonObject goods = group == null ? null : call.data.find("groupon_goods", "goods_id", text(group, "goods_id"));
        if (goods == null) {
            return Call.fail("拼团不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("share_title", "【" + (int) num(goods, "groupon_number") + "人团】" + text(goods, "name"));
        o.addProperty("share_content", "拼团价￥" + String.format(Locale.ROOT, "%.2f", num(goods, "groupon_price"))
                + "，快来和我一起拼团吧！");
        o.addProperty("share_img", text(goods, "img"));
        o.addProperty("share_url", call.server.baseAddress() + "/groupon/" + text(group, "groupon_id"));
        o.addProperty("img", text(goods, "img"));
        return Call.ok(o);
    }

    /** The cart line of a group's goods, for the submit screen (one piece at the group price). */
    /**
     * The shopping red packet of a paid order, to share (table shop_reds, one per order): 1% of the
     * amount paid, at least 0.01. The result screen asks it for goods orders and recharge orders (order_id: the
     * goods order's orderNo or the recharge order's order_no).
     */
    static JsonObject sendShopRed(Call call) {
        String orderNo = call.str("order_id");
        JsonObject order = call.data.find("checkout_orders", "orderNo", orderNo);
        JsonObject recharge = order == null ? call.data.find("recharge_orders", "order_no", orderNo) : null;
        JsonObject shop = order == null && recharge == null ? call.data.find("shop_customer_orders", "order_no", orderNo) : null;
        JsonObject paid = order != null ? order : recharge != null ? recharge : shop;
        if (paid == null || !text(paid, "seller_id").equals(call.str("seller_id"))) {
            return Call.fail("订单不存在");
        }
        JsonObject red = call.data.find("shop_reds", "order_id", orderNo);
        if (red == null) {
            red = new JsonObject();
            red.addProperty("order_id", orderNo);
            red.addProperty("seller_id", call.str("seller_id"));
            red.addProperty("amount", Math.max(0.01, money((order != null ? num(order, "pay_amount") : recharge != null ? num(recharge, "payable_amount") : shopPayable(shop)) / 100)));
            call.data.table("shop_reds").add(red);
        }
        String url = call.server.baseAddress() + "/page/shopred/" + orderNo;
        JsonObject o = new JsonObject();
        o.addProperty("title", "购物红包");
        o.addProperty("str_title", "购物红包");
        o.addProperty("content", "我刚下单得了" + String.format(Locale.ROOT, "%.2f", num(red, "amount")) + "元红包，一起来抢");
        o.addProperty("str_content", o.get("content").getAsString());
        o.addProperty("img", call.server.baseAddress() + "/img/shopred/" + orderNo + ".png");
        o.addProperty("url", url);
        o.addProperty("publicity_img", call.server.baseAddress() + "/img/shopred/" + orderNo + "_publicity.png");
        return Call.ok(o);
    }

    /** The shared page of an order's shopping red packet (/page/shopred/<order>): its amount; 404 for an order without one. */
    static void shopRedPage(BackendServer server, com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        JsonObject red = server.data().find("shop_reds", "order_id", exchange.getRequestURI().getPath().substring("/page/shopred/".length()));
        if (red == null) {
            BackendServer.notFound(exchange, "no red packet");
        } else {
            PlayToEarnActions.page(exchange, "购物红包", new String[]{String.format(Locale.ROOT, "%.2f元红包，一起来抢", num(red, "amount"))}, new String[0][]);
        }
    }

    /** A group-buy goods as the goods detail screen opens it (GoodsEntity). */
    static JsonObject grouponGoodsInfo(Call call) {
        JsonObject goods = call.data.find("groupon_goods", "goods_id", call.str("goods_id"));
        if (goods == null) {
            return Call.fail("拼团商品不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("good_id", (long) num(goods, "goods_id"));
        o.addProperty("good_name", text(goods, "name"));
        o.addProperty("caption", text(goods, "spec"));
        o.addProperty("img_url", text(goods, "img"));
        o.addProperty("sell_price", num(goods, "market_price"));
        o.addProperty("market_price", num(goods, "market_price"));
        o.addProperty("groupon_price", num(goods, "groupon_price"));
        o.addProperty("groupon_number", (int) num(goods, "groupon_number"));
        o.addProperty("is_groupon", 1);
        o.addProperty("is_addcart", 0);
        o.addProperty("goods_type", (int) num(goods, "goods_type"));
        o.addProperty("groupon_url", call.server.baseAddress() + "/page/groupon/" + text(goods, "goods_id"));
        return Call.ok(o);
    }

    /** 拼团玩法 of a group goods (/page/groupon/<goods_id>): its group size and prices, and how long a group has to fill. */
    static void grouponPage(BackendServer server, com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        JsonObject goods = server.data().find("groupon_goods", "goods_id", exchange.getRequestURI().getPath().substring("/page/groupon/".length()));
        if (goods == null) {
            BackendServer.notFound(exchange, "拼团商品不存在");
            return;
        }
        int size = (int) num(goods, "groupon_number");
        PlayToEarnActions.page(exchange, "拼团玩法", new String[]{
                String.format(Locale.ROOT, "%s：%d人成团，拼团价￥%.2f，单独购买￥%.2f", text(goods, "name"), size, num(goods, "groupon_price"), num(goods, "market_price")),
                String.format(Locale.ROOT, "开团或参团并支付后，%d小时内凑满%d人即拼团成功；到时未满%d人，拼团失败", DAY / 3600000, size, size)}, new String[0][]);
    }

    static JsonObject grouponGoodsToOrder(Call call) {
        JsonObject group = call.data.find("groupons", "groupon_id", call.str("groupon_id"));
        JsonObject goods = group != null ? call.data.find("groupon_goods", "goods_id", text(group, "goods_id"))
                : call.data.find("groupon_goods", "goods_id", call.str("goods_id"));
        if (goods == null) {
            return Call.fail("拼团商品不存在");
        }
        JsonObject vendor = call.data.find("checkout_vendors", "vendor_id", text(goods, "vendor_id"));
        JsonObject line = new JsonObject();
        line.addProperty("Id", 0);
        line.addProperty("goods_id", (long) num(goods, "goods_id"));
        line.addProperty("products_id", (long) num(goods, "product_id"));
        line.addProperty("vendor_id", (long) num(goods, "vendor_id"));
        line.addProperty("name", text(goods, "name"));
        line.addProperty("img", text(goods, "img"));
        line.addProperty("spec_array", "[]");
        line.addProperty("number", 1);
        line.addProperty("sell_price", num(goods, "market_price"));
        line.addProperty("cost_price", num(goods, "market_price"));
        line.addProperty("market_price", num(goods, "market_price"));
        line.addProperty("groupon_price", num(goods, "groupon_price"));
        line.addProperty("store_nums", 99);
        line.addProperty("goods_type", (int) num(goods, "goods_type"));
        JsonObject postage = new JsonObject();
        postage.addProperty("vendor_id", (long) num(goods, "vendor_id"));
        postage.addProperty("vendor_name", vendor == null ? "" : text(vendor, "name"));
        postage.addProperty("vendor_logo", vendor == null ? "" : text(vendor, "logo"));
        postage.addProperty("free_postage", vendor == null ? 0 : num(vendor, "free_postage"));
        postage.addProperty("vendor_postage", vendor == null ? 0 : num(vendor, "postage"));
        postage.addProperty("postage_desc", vendor == null ? "" : "满" + (int) num(vendor, "free_postage") + "元包邮");
        JsonArray lines = new JsonArray();
        lines.add(line);
        JsonObject entry = new JsonObject();
        entry.add("ProductCartInfo", lines);
        entry.add("PostageInfo", postage);
        JsonArray out = new JsonArray();
        out.add(entry);
        return Call.ok(out);
    }

    /**
     * After a paid group order: opens a new group (groupon_id 0) or joins one. Answers the group
     * and how many people it still needs.
     */
    static JsonObject openGroupon(Call call) {
        startGroups(call.data);
        String seller = call.str("seller_id");
        JsonObject order = call.data.find("checkout_orders", "orderNo", call.str("order_no"));
        if (order == null || !text(order, "seller_id").equals(seller)) {
            return Call.fail("订单不存在");
        }
        if (num(order, "state") != 2) {
            return Call.fail("订单未支付");
        }
        synchronized (call.data) {
            JsonObject group = call.data.find("groupons", "groupon_id", call.str("groupon_id"));
            long now = System.currentTimeMillis();
            if (group == null) {
                JsonObject firstLine = order.getAsJsonArray("goods").get(0).getAsJsonObject();
                group = new JsonObject();
                group.addProperty("groupon_id", nextId(call.data, "groupons", "groupon_id", 9000));
                group.addProperty("goods_id", text(firstLine, "goods_id"));
                group.addProperty("begin_time", now);
                group.addProperty("end_time", now + DAY);
                group.add("members", new JsonArray());
                call.data.table("groupons").add(group);
            } else if (groupState(call.data, group) != 1) {
                return Call.fail("该拼团已结束");
            }
            if (!isMember(group, seller)) {
                JsonObject sellerRow = call.data.find("sellers", "id", seller);
                JsonObject member = new JsonObject();
                member.addProperty("seller_id", Long.parseLong(seller));
                member.addProperty("nick_name", sellerRow == null ? "" : text(sellerRow, "seller_name"));
                member.addProperty("head_img", "");
                member.addProperty("create_time", now);
                member.addProperty("is_main", members(group) == 0 ? 1 : 0);
                member.addProperty("order_no", text(order, "orderNo"));
                group.getAsJsonArray("members").add(member);
            }
            JsonObject goods = call.data.find("groupon_goods", "goods_id", text(group, "goods_id"));
            JsonObject o = new JsonObject();
            o.addProperty("groupon_id", (long) num(group, "groupon_id"));
            o.addProperty("surplus", Math.max(0, (int) num(goods, "groupon_number") - members(group)));
            return Call.ok(o);
        }
    }

    // ---------------------------------------------------------------- phone-bill and data recharge

    /** The carrier of a mainland mobile number, from its first three digits. */
    static String carrier(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return null;
        }
        String p = mobile.substring(0, 3);
        if ("134 135 136 137 138 139 147 150 151 152 157 158 159 172 178 182 183 184 187 188 198".contains(p)) {
            return "中国移动";
        }
        if ("130 131 132 145 155 156 166 171 175 176 185 186".contains(p)) {
            return "中国联通";
        }
        if ("133 149 153 173 177 180 181 189 199".contains(p)) {
            return "中国电信";
        }
        return null;
    }

    static String mobileOf(Call call) {
        for (String f : new String[]{"mobilephone", "mobile", "phone_num", "phone"}) {
            String v = call.str(f).replace(" ", "");
            if (!v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    static JsonObject carrierOf(Call call) {
        String c = carrier(mobileOf(call));
        if (c == null) {
            return Call.fail("请输入正确的手机号码");
        }
        JsonObject o = new JsonObject();
        o.addProperty("carrier", c);
        return Call.ok(o);
    }

    static JsonObject rechargeConfig(Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : call.data.table("recharge_products")) {
            out.add(e);
        }
        return Call.ok(out);
    }

    static JsonObject productFor(BackendData data, double amount) {
        for (JsonElement e : data.table("recharge_products")) {
            if (num(e.getAsJsonObject(), "total_amount") == amount) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether this number can be topped up with this amount; answers the product to order. */
    static JsonObject checkRecharge(Call call) {
        if (carrier(mobileOf(call)) == null) {
            return Call.fail("请输入正确的手机号码");
        }
        JsonObject product = productFor(call.data, parse(call.str("amount")));
        if (product == null) {
            return Call.fail("暂不支持该充值面额");
        }
        JsonObject o = new JsonObject();
        o.addProperty("productId", text(product, "product_Id"));
        return Call.ok(o);
    }

    static JsonObject refreshRecharge(Call call) {
        if (carrier(mobileOf(call)) == null) {
            return Call.fail("请输入正确的手机号码");
        }
        JsonObject product = productFor(call.data, parse(call.str("total_amount")));
        if (product == null) {
            return Call.fail("暂不支持该充值面额");
        }
        JsonObject o = new JsonObject();
        o.addProperty("productId", text(product, "product_Id"));
        o.addProperty("total_amount", num(product, "total_amount"));
        o.addProperty("real_amount", num(product, "real_amount"));
        o.addProperty("max_virtual_amount", num(product, "max_virtual_amount"));
        o.addProperty("max_goldstamp_amount", num(product, "max_goldstamp_amount"));
        return Call.ok(o);
    }

    /** Which recharges are open ("1") or closed ("0"): phone bills and data, each while it has products on offer. */
    static JsonObject rechargeEnable(Call call) {
        JsonObject o = new JsonObject();
        o.addProperty("UyouRecharge", call.data.table("recharge_products").size() > 0 ? "1" : "0");
        o.addProperty("FlowRecharge", call.data.table("flow_products").size() > 0 ? "1" : "0");
        return Call.ok(o);
    }

    static JsonObject flowList(Call call) {
        String c = carrier(mobileOf(call));
        if (c == null) {
            return Call.fail("请输入正确的手机号码");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : call.data.table("flow_products")) {
            JsonObject p = e.getAsJsonObject();
            if (text(p, "carrier").isEmpty() || text(p, "carrier").equals(c)) {
                JsonObject o = p.deepCopy();
                o.remove("carrier");
                out.add(o);
            }
        }
        return Call.ok(out);
    }

    /** The data package of an amount and a unit as the app sends it: flow_unit 1 for M, 2 for G. */
    static JsonObject flowProduct(BackendData data, String amount, String unit) {
        for (JsonElement e : data.table("flow_products")) {
            JsonObject p = e.getAsJsonObject();
            if (text(p, "package_amount").equals(amount) && text(p, "package_unit").equals("1".equals(unit) ? "M" : "G")) {
                return p;
            }
        }
        return null;
    }

    static JsonObject refreshFlow(Call call) {
        String c = carrier(mobileOf(call));
        JsonObject product = flowProduct(call.data, call.str("flow_package"), call.str("flow_unit"));
        if (c == null || product == null) {
            return Call.fail(c == null ? "请输入正确的手机号码" : "暂不支持该流量包");
        }
        JsonObject o = product.deepCopy();
        o.remove("carrier");
        return Call.ok(o);
    }

    /**
     * Creates a recharge order waiting for payment (phone bill, or a data package when flow).
     * The amount to pay is the product's price less the balance, pocket money and coupon that the
     * form's pay spends, each no more than the buyer has and the product allows (no product allows gold tickets).
     */
    static JsonObject setRechargeOrder(Call call, boolean flow) {
        String seller = call.str("seller_id");
        String mobile = mobileOf(call);
        String c = carrier(mobile);
        if (c == null) {
            return Call.fail("请输入正确的手机号码");
        }
        double total;
        double maxVirtual;
        String name;
        String unit = "";
        if (flow) {
            JsonObject p = flowProduct(call.data, call.str("flow_package"), call.str("flow_unit"));
            if (p == null) {
                return Call.fail("暂不支持该流量包");
            }
            total = num(p, "price");
            maxVirtual = num(p, "pinmoney_offset");
            unit = text(p, "package_amount") + text(p, "package_unit");
            name = c + unit + "流量";
        } else {
            JsonObject p = productFor(call.data, parse(call.str("total_amount")));
            if (p == null) {
                return Call.fail("暂不支持该充值面额");
            }
            total = num(p, "real_amount");
            maxVirtual = num(p, "max_virtual_amount");
            name = c + (int) num(p, "total_amount") + "元话费";
            unit = String.valueOf((int) num(p, "total_amount"));
        }
        JsonObject pay = call.params.has("pay") ? call.params.getAsJsonObject("pay") : new JsonObject();
        double balance = num(pay, "balance_amount");
        double virtual = num(pay, "virtual_amount");
        if (balance < 0 || virtual < 0) {
            return Call.fail("金额不正确");
        }
        if (balance > WalletActions.spendable(call, seller)) {
            return Call.fail("余额不足");
        }
        if (virtual > WalletActions.usableVirtual(call.data, seller) || virtual > maxVirtual) {
            return Call.fail("私房钱超出可用额度");
        }
        JsonObject coupon = payCoupon(call, seller, pay, total);
        if (coupon == null && !payCouponId(pay).isEmpty()) {
            return Call.fail("优惠券不可用");
        }
        double couponAmount = coupon != null ? num(coupon, "amount") : 0;
        double toPay = money(Math.max(0, total - balance - virtual - couponAmount));
        synchronized (call.data) {
            WalletActions.spend(call, seller, balance);
            long id = nextId(call.data, "recharge_orders", "orderid", 500000);
            String no = orderNo(flow ? "L" : "H");
            JsonObject row = new JsonObject();
            row.addProperty("orderid", id);
            row.addProperty("order_no", no);
            row.addProperty("zpay_orderid", "P" + no.substring(1));
            row.addProperty("seller_id", Long.parseLong(seller));
            row.addProperty("type", flow ? 2 : 1);
            row.addProperty("mobile", mobile);
            row.addProperty("carrier", c);
            row.addProperty("name", name);
            row.addProperty("denomination", unit);
            row.addProperty("order_amount", money(total));
            row.addProperty("balance_amount", money(balance));
            row.addProperty("virtual_amount", money(virtual));
            row.addProperty("payable_amount", toPay);
            row.addProperty("state", toPay == 0 ? 2 : 1);
            row.addProperty("create_time", netDate(System.currentTimeMillis()));
            useCoupon(coupon, row);
            call.data.table("recharge_orders").add(row);
            WalletActions.spendVirtual(call.data, seller, virtual, text(row, "zpay_orderid"));
            JsonObject o = new JsonObject();
            o.addProperty("orderId", String.valueOf(id));
            o.addProperty("orderNo", no);
            o.addProperty("pay_orderId", text(row, "zpay_orderid"));
            o.addProperty("contents", "");
            return Call.ok(o);
        }
    }

    /** The recharge screen's hint: how many unused coupons the buyer has. */
    static JsonObject rechargeCouponCount(Call call) {
        int count = coupons(call, call.str("seller_id")).size();
        JsonObject o = new JsonObject();
        o.addProperty("coupon_count", count);
        o.addProperty("msg", count > 0 ? "您有" + count + "张优惠券可在充值时使用" : "");
        return Call.ok(o);
    }

    /** Recharge order states as the record screens show them: 1 unpaid, 2 topping up, 3 cancelled, 5 done. */
    static String stateDesc(int state) {
        switch (state) {
            case 1:
                return "待付款";
            case 2:
                return "充值中";
            case 3:
                return "已取消";
            default:
                return "充值成功";
        }
    }

    /** Cancels an unpaid order (recharge, goods or the shop's, 订单管理's) and gives back the balance, pocket money and coupon it held. */
    static JsonObject cancelOrder(Call call) {
        String seller = call.str("seller_id");
        String payOrderId = call.str("pay_orderid");
        synchronized (call.data) {
            JsonObject row = call.data.find("recharge_orders", "zpay_orderid", payOrderId);
            int cancelled = 3;
            String state = "state";
            if (row == null) {
                row = call.data.find("checkout_orders", "pay_orderId", payOrderId);
                cancelled = 4;
            }
            if (row == null) { // a shop order: status 1 to pay, 3 cancelled (关闭订单)
                row = call.data.find("shop_customer_orders", "zpay_orderid", payOrderId);
                cancelled = 3;
                state = "status";
            }
            if (row == null || !text(row, "seller_id").equals(seller)) {
                return Call.fail("订单不存在");
            }
            if (num(row, state) != 1) {
                return Call.fail("该订单不能取消");
            }
            row.addProperty(state, cancelled);
            WalletActions.spend(call, seller, -num(row, "balance_amount"));
            WalletActions.returnVirtual(call.data, seller, payOrderId);
            JsonObject coupon = call.data.find("my_coupons", "Id", text(row, "coupon_id"));
            if (coupon != null) {
                coupon.addProperty("is_use", "0");
            }
        }
        return Call.ok(new com.google.gson.JsonPrimitive("订单已取消"));
    }

    /**
     * Deletes a cancelled or finished order of 订单管理 or the recharge records: a recharge order (state 3 or 5), a
     * goods order of the order form (state 4, cancelled) or a shop order (status 3 or 4 cancelled, 5 or 6 finished).
     */
    static JsonObject deleteOrder(Call call) {
        String orderNo = call.str("order_no");
        synchronized (call.data) {
            String[][] tables = {{"recharge_orders", "order_no", "state", "3", "5"}, {"checkout_orders", "orderNo", "state", "4"},
                    {"shop_customer_orders", "order_no", "status", "3", "4", "5", "6"}};
            for (String[] t : tables) {
                for (JsonElement e : call.data.findAll(t[0], t[1], orderNo)) {
                    JsonObject row = e.getAsJsonObject();
                    if (!text(row, "seller_id").equals(call.str("seller_id"))) {
                        continue;
                    }
                    if (!java.util.Arrays.asList(t).subList(3, t.length).contains(String.valueOf((int) num(row, t[2])))) {
                        return Call.fail("该订单不能删除");
                    }
                    call.data.table(t[0]).remove(row);
                    return Call.ok(new com.google.gson.JsonPrimitive("删除成功"));
                }
            }
        }
        return Call.fail("订单不存在");
    }

    static JsonObject rechargeOrders(Call call) {
        JsonArray out = new JsonArray();
        JsonArray mine = call.data.findAll("recharge_orders", "seller_id", call.str("seller_id"));
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject r = mine.get(i).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("zpay_orderid", text(r, "zpay_orderid"));
            o.addProperty("orderid", (int) num(r, "orderid"));
            o.addProperty("state", (int) num(r, "state"));
            o.addProperty("state_desc", stateDesc((int) num(r, "state")));
            o.addProperty("type", (int) num(r, "type"));
            o.addProperty("order_no", text(r, "order_no"));
            o.addProperty("order_amount", num(r, "order_amount"));
            o.addProperty("payable_freight", 0);
            o.addProperty("payable_amount", num(r, "payable_amount"));
            JsonObject vendor = new JsonObject();
            vendor.addProperty("name", text(r, "carrier"));
            vendor.addProperty("logo", "");
            o.add("vendor", vendor);
            JsonObject good = new JsonObject();
            good.addProperty("goods_id", 0);
            good.addProperty("img", "");
            good.addProperty("name", text(r, "name"));
            good.addProperty("real_price", num(r, "order_amount"));
            good.addProperty("goods_nums", 1);
            good.addProperty("mobile", text(r, "mobile"));
            o.add("good", good);
            out.add(o);
        }
        return Call.ok(out);
    }

    static JsonObject rechargeOrderDetail(Call call) {
        JsonObject r = call.data.find("recharge_orders", "order_no", call.str("orderNo"));
        if (r == null || !text(r, "seller_id").equals(call.str("seller_id"))) {
            return Call.fail("订单不存在");
        }
        JsonObject vendor = new JsonObject();
        vendor.addProperty("logo", "");
        vendor.addProperty("name", text(r, "carrier"));
        JsonObject info = new JsonObject();
        info.addProperty("payable_amount", num(r, "payable_amount"));
        info.addProperty("real_amount", num(r, "payable_amount"));
        info.addProperty("is_send", num(r, "state") == 2 || num(r, "state") == 5 ? 1 : 0);
        info.addProperty("mobile", text(r, "mobile"));
        info.addProperty("denomination", text(r, "denomination"));
        info.addProperty("order_amount", num(r, "order_amount"));
        info.addProperty("zpay_orderid", text(r, "zpay_orderid"));
        info.addProperty("order_no", text(r, "order_no"));
        info.addProperty("orderid", (int) num(r, "orderid"));
        info.addProperty("type", (int) num(r, "type"));
        info.addProperty("statedesc", stateDesc((int) num(r, "state")));
        info.addProperty("state", (int) num(r, "state"));
        info.addProperty("create_time", text(r, "create_time"));
        info.addProperty("recharge_type", (int) num(r, "type") == 2 ? "流量充值" : "话费充值");
        info.addProperty("mobileservice", text(r, "carrier"));
        JsonArray pays = new JsonArray();
        for (String[] p : new String[][]{{"balance_amount", "余额"}, {"virtual_amount", "私房钱"}}) {
            if (num(r, p[0]) > 0) {
                JsonObject pay = new JsonObject();
                pay.addProperty("amount", num(r, p[0]));
                pay.addProperty("payment_id", 0);
                pay.addProperty("name", p[1]);
                pay.addProperty("is_show", true);
                pays.add(pay);
            }
        }
        JsonObject good = new JsonObject();
        good.addProperty("goods_id", 0);
        good.addProperty("img", "");
        good.addProperty("name", text(r, "name"));
        good.addProperty("goods_nums", 1);
        good.addProperty("goods_price", num(r, "order_amount"));
        JsonObject o = new JsonObject();
        o.add("vendor", vendor);
        o.add("orderInfo", info);
        o.add("payInfo", pays);
        o.add("_good", good);
        return Call.ok(o);
    }

    // ---------------------------------------------------------------- card passwords

    static JsonObject cardInfo(Call call) {
        JsonObject card = call.data.find("card_products", "product_id", call.str("product_id"));
        if (card == null) {
            return Call.fail("该卡密商品不存在");
        }
        int n = Math.max(1, call.integer("card_num", 1));
        JsonObject o = new JsonObject();
        o.addProperty("cardid", text(card, "cardid"));
        o.addProperty("max_virtual_amount", money(Math.min(num(card, "max_virtual_amount") * n, WalletActions.usableVirtual(call.data, call.str("seller_id")))));
        o.addProperty("max_goldstamp_amount", money(num(card, "max_goldstamp_amount") * n));
        return Call.ok(o);
    }

    static JsonObject setCardOrder(Call call) {
        String seller = call.str("seller_id");
        String mobile = mobileOf(call);
        if (carrier(mobile) == null) {
            return Call.fail("请输入正确的手机号码");
        }
        JsonObject card = call.data.find("card_products", "product_id", call.str("product_id"));
        int n = call.integer("card_num", 0);
        if (card == null || n < 1) {
            return Call.fail("该卡密商品不存在");
        }
        JsonObject pay = call.params.has("pay") ? call.params.getAsJsonObject("pay") : new JsonObject();
        double total = num(card, "price") * n;
        double balance = num(pay, "balance_amount");
        double virtual = num(pay, "virtual_amount");
        double gold = goldStamps(call, seller, pay, "goldstamp", "stamp_id", "stamp_amount", false);
        JsonObject coupon = payCoupon(call, seller, pay, total);
        double couponAmount = coupon != null ? num(coupon, "amount") : 0;
        if (balance < 0 || virtual < 0 || balance > WalletActions.spendable(call, seller)) {
            return Call.fail("余额不足");
        }
        if (virtual > WalletActions.usableVirtual(call.data, seller) || virtual > num(card, "max_virtual_amount") * n) {
            return Call.fail("私房钱超出可用额度");
        }
        if (gold < 0) {
            return Call.fail("金券不可用");
        }
        if (coupon == null && !payCouponId(pay).isEmpty()) {
            return Call.fail("优惠券不可用");
        }
        if (gold > num(card, "max_goldstamp_amount") * n) {
            return Call.fail("金券超出可用额度");
        }
        synchronized (call.data) {
            JsonArray free = new JsonArray();
            for (JsonElement e : call.data.findAll("card_stock", "cardid", text(card, "cardid"))) {
                if (text(e.getAsJsonObject(), "order_no").isEmpty() && free.size() < n) {
                    free.add(e);
                }
            }
            if (free.size() < n) {
                return Call.fail("库存不足");
            }
            double toPay = money(Math.max(0, total - balance - virtual - gold - couponAmount));
            WalletActions.spend(call, seller, balance);
            long id = nextId(call.data, "recharge_orders", "orderid", 500000);
            String no = orderNo("K");
            JsonObject row = new JsonObject();
            row.addProperty("orderid", id);
            row.addProperty("order_no", no);
            row.addProperty("zpay_orderid", "P" + no.substring(1));
            row.addProperty("seller_id", Long.parseLong(seller));
            row.addProperty("type", 3);
            row.addProperty("cardid", text(card, "cardid"));
            row.addProperty("mobile", mobile);
            row.addProperty("carrier", carrier(mobile));
            row.addProperty("name", text(card, "name"));
            row.addProperty("denomination", String.valueOf(n));
            row.addProperty("order_amount", money(total));
            row.addProperty("balance_amount", money(balance));
            row.addProperty("virtual_amount", money(virtual));
            row.addProperty("payable_amount", toPay);
            row.addProperty("state", toPay == 0 ? 2 : 1);
            row.addProperty("create_time", netDate(System.currentTimeMillis()));
            useCoupon(coupon, row);
            goldStamps(call, seller, pay, "goldstamp", "stamp_id", "stamp_amount", true);
            call.data.table("recharge_orders").add(row);
            WalletActions.spendVirtual(call.data, seller, virtual, text(row, "zpay_orderid"));
            if (toPay == 0) {
                giveCards(call.data, row);
            }
            JsonObject o = new JsonObject();
            o.addProperty("orderId", String.valueOf(id));
            o.addProperty("orderNo", no);
            o.addProperty("pay_orderId", text(row, "zpay_orderid"));
            return Call.ok(o);
        }
    }

    /** A paid card order's cards: as many free ones of its card as it bought. */
    static void giveCards(BackendData data, JsonObject order) {
        int n = (int) num(order, "denomination");
        for (JsonElement e : data.findAll("card_stock", "cardid", text(order, "cardid"))) {
            if (n > 0 && text(e.getAsJsonObject(), "order_no").isEmpty()) {
                e.getAsJsonObject().addProperty("order_no", text(order, "order_no"));
                n--;
            }
        }
    }

    static JsonObject cardPasswords(Call call) {
        JsonObject r = call.data.find("recharge_orders", "order_no", call.str("order_no"));
        if (r == null || !text(r, "seller_id").equals(call.str("seller_id"))) {
            return Call.fail("订单不存在");
        }
        if (num(r, "state") != 2) {
            return Call.fail("订单尚未支付");
        }
        JsonArray cards = new JsonArray();
        for (JsonElement e : call.data.findAll("card_stock", "order_no", text(r, "order_no"))) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.remove("cardid");
            c.remove("order_no");
            cards.add(c);
        }
        JsonObject o = new JsonObject();
        o.addProperty("cardbuy_url", call.server.baseAddress() + "/page/cardbuy");
        o.add("cards", cards);
        return Call.ok(o);
    }
}
