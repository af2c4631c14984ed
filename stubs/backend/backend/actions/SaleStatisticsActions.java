package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import backend.Action;
import backend.BackendData;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: a shop's sale statistics (RetailAction on RetailMainService), computed
 * from its sale orders between {start} and {end} (yyyy-MM-dd, both included) for {dxm_seller}.
 * get_shop_achiv: the totals, the targets and the day series of the sales amount; with {type}
 * (RT3 amount, RT2 gross profit, RT1 phones sold, RT4 other goods sold) only that day series.
 * get_shopsalepaychannel: sales and returns per payment way, or per salesman with {group "seller"}.
 * get_saleorders: the orders, newest first, saleTime as /Date(ms)/ (with {beginDt}: the cashier's paid orders of that day), {page} of {row}; {type 1, typeVal payId} or
 * {type 2, typeVal salesId} narrows them. Tables: sale_orders (a return has stateN "已退货"),
 * sale_targets; seeded here when empty, dated relative to today.
 */
public final class SaleStatisticsActions {

    private SaleStatisticsActions() {
    }

    static final String RETURNED = "已退货";

    /** Orders: id, days ago, salesId, salesman, payId, payName, amount, profit, goods, phone?, count, state. */
    static final Object[][] ORDERS = {
            {"S0001", 0, "1001", "王店长", "1", "微信", "2999.00", "300.00", "华为P30", true, 1, "已完成"},
            {"S0002", 0, "1002", "李店员", "2", "现金", "199.00", "50.00", "小米手环", false, 2, "已完成"},
            {"S0003", 0, "1001", "王店长", "1", "微信", "99.50", "10.00", "手机壳", false, 1, RETURNED},
            {"S0004", 40, "1002", "李店员", "1", "微信", "500.00", "80.00", "蓝牙耳机", false, 1, "已完成"},
    };

    public static void register(BackendServer server) {
        seed(server.data());
        server.on("RetailAction", "get_shop_achiv", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return achievement(call);
            }
        });
        server.on("RetailAction", "get_shopsalepaychannel", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return groups(call);
            }
        });
        server.on("RetailAction", "get_saleorders", new Action() {
            @Override
            public JsonObject handle(Call call) {
                // the cashier's stream asks for one day's paid orders of a shop and seller
                return call.params.has("beginDt") ? CashierActions.paidOrdersOfDay(call) : orders(call);
            }
        });
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    static void seed(BackendData data) {
        JsonArray orders = data.table("sale_orders");
        if (orders.size() == 0) {
            long now = System.currentTimeMillis();
            for (Object[] o : ORDERS) {
                JsonObject row = new JsonObject();
                row.addProperty("dxm_seller", "1001");
                row.addProperty("orderId", (String) o[0]);
                row.addProperty("saleTime", day(now - (Integer) o[1] * 86400000L) + " 10:" + ((String) o[0]).substring(3) + ":00");
                row.addProperty("salesId", (String) o[2]);
                row.addProperty("salesman", (String) o[3]);
                JsonArray pay = new JsonArray();
                JsonObject p = new JsonObject();
                p.addProperty("payId", (String) o[4]);
                p.addProperty("payName", (String) o[5]);
                pay.add(p);
                row.add("payMent", pay);
                row.addProperty("payM", (String) o[6]);
                row.addProperty("profitM", (String) o[7]);
                JsonArray goods = new JsonArray();
                JsonObject g = new JsonObject();
                g.addProperty("goodsId", o[0] + "-1");
                g.addProperty("goodsName", (String) o[8]);
                g.addProperty("num", (Integer) o[10]);
                g.addProperty("isPhone", (Boolean) o[9]);
                goods.add(g);
                row.add("goods", goods);
                row.addProperty("stateN", (String) o[11]);
                row.addProperty("orderSource", "门店");
                orders.add(row);
            }
        }
        JsonArray targets = data.table("sale_targets");
        if (targets.size() == 0) {
            JsonObject t = new JsonObject();
            t.addProperty("dxm_seller", "1001");
            t.addProperty("achiv", "10000");
            t.addProperty("profit", "1000");
            t.addProperty("phonesale", "5");
            t.addProperty("expphonesale", "20");
            t.addProperty("addvalesale", "500");
            targets.add(t);
        }
    }

    /** The seller's orders in the period, newest first. */
    static List<JsonObject> inPeriod(Call call) {
        String start = call.str("start");
        String end = call.str("end");
        List<JsonObject> out = new ArrayList<>();
        synchronized (call.data) {
            for (JsonElement e : call.data.findAll("sale_orders", "dxm_seller", call.str("dxm_seller"))) {
                JsonObject o = e.getAsJsonObject();
                String d = o.get("saleTime").getAsString().substring(0, 10);
                if (d.compareTo(start) >= 0 && d.compareTo(end) <= 0) {
                    out.add(o.deepCopy());
                }
            }
        }
        out.sort((a, b) -> b.get("saleTime").getAsString().compareTo(a.get("saleTime").getAsString()));
        return out;
    }

    static boolean returned(JsonObject o) {
        return RETURNED.equals(o.get("stateN").getAsString());
    }

    static BigDecimal money(JsonObject o, String key) {
        return new BigDecimal(o.get(key).getAsString());
    }

    static int count(JsonObject o, Boolean phone) {
        int n = 0;
        for (JsonElement g : o.getAsJsonArray("goods")) {
            JsonObject good = g.getAsJsonObject();
            if (phone == null || phone == good.get("isPhone").getAsBoolean()) {
                n += good.get("num").getAsInt();
            }
        }
        return n;
    }

    /** The value one sold order adds to a day series of the type. */
    static BigDecimal value(JsonObject o, String type) {
        switch (type) {
            case "RT2":
                return money(o, "profitM");
            case "RT1":
                return BigDecimal.valueOf(count(o, true));
            case "RT4":
                return BigDecimal.valueOf(count(o, false));
            default:
                return money(o, "payM");
        }
    }

    static JsonObject interval(List<JsonObject> orders, String type) {
        Map<String, BigDecimal> days = new TreeMap<>();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject o : orders) {
            if (returned(o)) {
                continue;
            }
            String d = o.get("saleTime").getAsString().substring(0, 10);
            BigDecimal v = value(o, type);
            days.put(d, days.containsKey(d) ? days.get(d).add(v) : v);
            total = total.add(v);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, BigDecimal> e : days.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("day", e.getKey());
            row.addProperty("totalM", e.getValue().toPlainString());
            list.add(row);
        }
        JsonObject interval = new JsonObject();
        interval.addProperty("totalM", total.toPlainString());
        interval.add("alist", list);
        return interval;
    }

    static JsonObject valueAndTarget(BigDecimal value, JsonObject target, String key) {
        JsonObject v = new JsonObject();
        v.addProperty("achiv", value.toPlainString());
        v.addProperty("task", target == null ? "0" : target.get(key).getAsString());
        return v;
    }

    static JsonObject achievement(Call call) {
        if (call.str("start").isEmpty() || call.str("end").isEmpty()) {
            return Call.fail("请选择统计时间");
        }
        List<JsonObject> orders = inPeriod(call);
        if (!call.str("type").isEmpty()) {
            return Call.ok(interval(orders, call.str("type")));
        }
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal profit = BigDecimal.ZERO;
        BigDecimal refund = BigDecimal.ZERO;
        int sold = 0;
        int refunds = 0;
        int phones = 0;
        int others = 0;
        for (JsonObject o : orders) {
            if (returned(o)) {
                refunds++;
                refund = refund.add(money(o, "payM"));
            } else {
                sold++;
                total = total.add(money(o, "payM"));
                profit = profit.add(money(o, "profitM"));
                phones += count(o, true);
                others += count(o, false);
            }
        }
        JsonObject target = call.data.find("sale_targets", "dxm_seller", call.str("dxm_seller"));
        JsonObject d = new JsonObject();
        d.addProperty("totalM", total.toPlainString());
        d.addProperty("achiv", target == null ? "0" : target.get("achiv").getAsString());
        d.addProperty("saleNum", String.valueOf(sold));
        d.addProperty("profitM", profit.toPlainString());
        d.addProperty("refundNum", String.valueOf(refunds));
        d.addProperty("refundM", refund.toPlainString());
        JsonObject achiv = new JsonObject();
        achiv.add("profit", valueAndTarget(profit, target, "profit"));
        achiv.add("phonesale", valueAndTarget(BigDecimal.valueOf(phones), target, "phonesale"));
        achiv.add("expphonesale", valueAndTarget(BigDecimal.valueOf(others), target, "expphonesale"));
        achiv.add("addvalesale", valueAndTarget(BigDecimal.ZERO, target, "addvalesale"));
        d.add("achiv_obj", achiv);
        d.add("interval", interval(orders, "RT3"));
        return Call.ok(d);
    }

    static JsonObject groups(Call call) {
        boolean bySeller = "seller".equals(call.str("group"));
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject o : inPeriod(call)) {
            JsonObject pay = o.getAsJsonArray("payMent").get(0).getAsJsonObject();
            String key = bySeller ? o.get("salesId").getAsString() : pay.get("payId").getAsString();
            JsonObject g = groups.get(key);
            if (g == null) {
                g = new JsonObject();
                if (bySeller) {
                    g.addProperty("salesId", key);
                    g.addProperty("salesman", o.get("salesman").getAsString());
                    g.addProperty("imgurl", "");
                } else {
                    g.addProperty("payId", key);
                    g.addProperty("payName", pay.get("payName").getAsString());
                }
                g.addProperty("saleM", "0");
                g.addProperty("saleNum", 0);
                g.addProperty("refundM", "0");
                g.addProperty("refundNum", 0);
                groups.put(key, g);
            }
            String m = returned(o) ? "refundM" : "saleM";
            String n = returned(o) ? "refundNum" : "saleNum";
            g.addProperty(m, new BigDecimal(g.get(m).getAsString()).add(money(o, "payM")).toPlainString());
            g.addProperty(n, g.get(n).getAsInt() + 1);
        }
        JsonArray list = new JsonArray();
        for (JsonObject g : groups.values()) {
            list.add(g);
        }
        return Call.ok(list);
    }

    static JsonObject orders(Call call) {
        int type = call.integer("type", 0);
        String typeVal = call.str("typeVal");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : inPeriod(call)) {
            String payId = o.getAsJsonArray("payMent").get(0).getAsJsonObject().get("payId").getAsString();
            if ((type == 1 && !payId.equals(typeVal)) || (type == 2 && !o.get("salesId").getAsString().equals(typeVal))) {
                continue;
            }
            o.remove("dxm_seller");
            o.remove("profitM");
            o.addProperty("saleTime", CheckoutActions.netDate(CustomerActions.parse(o.get("saleTime").getAsString())));
            rows.add(o);
        }
        int page = Math.max(1, call.integer("page", 1));
        int size = Math.max(1, call.integer("row", 10));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            list.add(rows.get(i));
        }
        return Call.ok(list);
    }
}
