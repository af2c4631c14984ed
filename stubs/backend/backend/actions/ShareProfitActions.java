package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: 分享赚, the share profit (zensanex.v2.MainActivity, ProfitInfoActivity,
 * ProfitRecordActivity, ProfitRecordItemActivity). Main (goodAction=get_Goods_share, {seller_id}):
 * the types that have share goods (share_goods_types by sort) and the banner picture. A type's goods
 * (get_type_goods_list, {seller_id, type_id, curPage, pageSize}): a page of its share_goods, each
 * with its goods (goods table: name, picture, the seller's price, market price). Profit
 * (get_share_profit_info, {seller_id}): the seller's total of share_profits, and for the day, month
 * and year the profit of this period (a) and the one before (b), its shares, deals and coupons
 * taken, and what was earned up to each period's end (c). Records (get_shareProfit_notes, {seller_id,
 * curPage, pageSize}): a page of the seller's days, newest first, with the total. One record
 * (get_share_profit, {seller_id, profit_date}): the day's parts, its activity factor and the factors
 * of the seven days up to it. A day's profit is the sum of its parts times its factor (multiple).
 * The seller's authorisation to share (get_auth_state, {seller_id}): state 0 while the seller has
 * applied for none, else the state of the application in share_auths (1 pending, 2 passed, 3
 * refused), and img_number, the pictures an application with WeChat groups shows. Applying
 * (add_auth_seller, {seller_id, QQ, WeChat, TaoKe, daily_income, wechat_group, wechat_group_count,
 * img_str}): stored as pending, refused while one is pending or passed; Data {wechat, msg}: the
 * service's WeChat to add for the review.
 * Tables: share_goods_types, share_goods, share_profits, share_auths; seeded here when the data file has none.
 */
public final class ShareProfitActions {

    private ShareProfitActions() {
    }

    static final String[] PARTS = {"visitors", "new_customers", "cps", "again", "click", "share"};

    static final String SEED = "{"
            + "\"share_goods_types\":["
            + "{\"type_id\":1,\"type_name\":\"家电数码\",\"sort\":1},"
            + "{\"type_id\":2,\"type_name\":\"母婴食品\",\"sort\":2},"
            + "{\"type_id\":3,\"type_name\":\"服饰鞋包\",\"sort\":3}"
            + "],"
            + "\"share_goods\":["
            + "{\"weapons_id\":\"W1\",\"type_id\":1,\"good_id\":501,\"coupon_amount\":\"20\",\"average_profit\":12.5},"
            + "{\"weapons_id\":\"W2\",\"type_id\":1,\"good_id\":503,\"coupon_amount\":\"10\",\"average_profit\":8.0},"
            + "{\"weapons_id\":\"W3\",\"type_id\":2,\"good_id\":502,\"coupon_amount\":\"15\",\"average_profit\":9.6}"
            + "],"
            + "\"share_profits\":["
            + "{\"seller_id\":\"1001\",\"dates\":\"2026-11-29\",\"visitors\":1.0,\"new_customers\":2.0,\"cps\":3.0,\"again\":0.5,\"click\":0.2,\"share\":0.3,\"multiple\":1.2,\"share_count\":5,\"pay_count\":2,\"receive_coupon\":3},"
            + "{\"seller_id\":\"1001\",\"dates\":\"2026-11-30\",\"visitors\":0.5,\"new_customers\":1.0,\"cps\":2.0,\"again\":0.0,\"click\":0.3,\"share\":0.2,\"multiple\":1.5,\"share_count\":3,\"pay_count\":1,\"receive_coupon\":1},"
            + "{\"seller_id\":\"1002\",\"dates\":\"2026-11-30\",\"visitors\":9.0,\"new_customers\":0.0,\"cps\":0.0,\"again\":0.0,\"click\":0.0,\"share\":1.0,\"multiple\":1.0,\"share_count\":1,\"pay_count\":0,\"receive_coupon\":0}"
            + "]}";

    public static void register(BackendServer server) {
        server.data().seed(SEED);
        server.on("goodAction", "get_Goods_share", ShareProfitActions::goodsShare);
        server.on("goodAction", "get_type_goods_list", ShareProfitActions::typeGoods);
        server.on("goodAction", "get_share_profit_info", ShareProfitActions::profitInfo);
        server.on("goodAction", "get_shareProfit_notes", ShareProfitActions::notes);
        server.on("goodAction", "get_share_profit", ShareProfitActions::dayProfit);
        server.on("goodAction", "get_auth_state", ShareProfitActions::authState);
        server.on("goodAction", "add_auth_seller", ShareProfitActions::applyAuth);
    }

    static final String SERVICE_WECHAT = "fenxiangzhuan01";

    static JsonObject authState(Call call) {
        if (call.data.find("sellers", "id", call.str("seller_id")) == null) {
            return Call.fail("用户不存在");
        }
        JsonObject auth = call.data.find("share_auths", "seller_id", call.str("seller_id"));
        JsonObject data = new JsonObject();
        data.addProperty("state", auth == null ? 0 : auth.get("state").getAsInt());
        data.addProperty("img_number", 3);
        return Call.ok(data);
    }

    static JsonObject applyAuth(Call call) {
        if (call.data.find("sellers", "id", call.str("seller_id")) == null) {
            return Call.fail("用户不存在");
        }
        synchronized (call.data) {
            JsonObject auth = call.data.find("share_auths", "seller_id", call.str("seller_id"));
            if (auth != null && auth.get("state").getAsInt() != 3) {
                return Call.fail("您已提交过认证");
            }
            if (auth == null) {
                auth = new JsonObject();
                call.data.table("share_auths").add(auth);
            }
            for (String field : new String[]{"seller_id", "QQ", "WeChat", "TaoKe", "daily_income", "wechat_group", "wechat_group_count", "img_str"}) {
                auth.addProperty(field, call.str(field));
            }
            auth.addProperty("state", 1);
        }
        JsonObject data = new JsonObject();
        data.addProperty("wechat", SERVICE_WECHAT);
        data.addProperty("msg", "提交成功，请添加客服微信 " + SERVICE_WECHAT + " 等待审核");
        return Call.ok(data);
    }

    static JsonObject goodsShare(Call call) {
        if (call.data.find("sellers", "id", call.str("seller_id")) == null) {
            return Call.fail("用户不存在");
        }
        List<JsonObject> types = new ArrayList<>();
        for (JsonElement e : call.data.table("share_goods_types")) {
            JsonObject t = e.getAsJsonObject();
            if (call.data.find("share_goods", "type_id", t.get("type_id").getAsString()) != null) {
                types.add(t);
            }
        }
        types.sort((a, b) -> Integer.compare(a.get("sort").getAsInt(), b.get("sort").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject t : types) {
            JsonObject o = new JsonObject();
            o.addProperty("type_id", t.get("type_id").getAsLong());
            o.addProperty("type_name", t.get("type_name").getAsString());
            out.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("goods_type", out);
        data.addProperty("share_img_url", call.server.baseAddress() + "/img/share_earn_banner.png");
        return Call.ok(data);
    }

    static JsonObject typeGoods(Call call) {
        if (call.data.find("sellers", "id", call.str("seller_id")) == null) {
            return Call.fail("用户不存在");
        }
        int page = Math.max(1, call.integer("curPage", 1));
        int size = Math.max(1, call.integer("pageSize", 20));
        JsonArray rows = call.data.findAll("share_goods", "type_id", call.str("type_id"));
        JsonArray out = new JsonArray();
        for (JsonElement e : LightStoreOrderActions.page(rows, page - 1, size)) {
            JsonObject w = e.getAsJsonObject();
            JsonObject goods = call.data.find("goods", "good_id", w.get("good_id").getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("weapons_id", w.get("weapons_id").getAsString());
            o.addProperty("good_id", CheckoutActions.text(goods, "good_id"));
            o.addProperty("title", CheckoutActions.text(goods, "good_name"));
            o.addProperty("img_url", CheckoutActions.text(goods, "img_url"));
            o.addProperty("sell_price", GoodsActions.sharePrice(call, goods));
            o.addProperty("market_price", CheckoutActions.text(goods, "market_price"));
            o.addProperty("coupon_amount", w.get("coupon_amount").getAsString());
            o.addProperty("average_profit", w.get("average_profit").getAsDouble());
            out.add(o);
        }
        return Call.ok(out);
    }

    /** A day's profit: the sum of its parts times its factor. */
    static double profit(JsonObject day) {
        double sum = 0;
        for (String part : PARTS) {
            sum += day.get(part).getAsDouble();
        }
        return sum * day.get("multiple").getAsDouble();
    }

    /** The seller's days, newest first. */
    static List<JsonObject> days(Call call) {
        List<JsonObject> days = new ArrayList<>();
        for (JsonElement e : call.data.findAll("share_profits", "seller_id", call.str("seller_id"))) {
            days.add(e.getAsJsonObject());
        }
        days.sort((a, b) -> b.get("dates").getAsString().compareTo(a.get("dates").getAsString()));
        return days;
    }

    static JsonObject profitInfo(Call call) {
        if (call.data.find("sellers", "id", call.str("seller_id")) == null) {
            return Call.fail("用户不存在");
        }
        List<JsonObject> days = days(call);
        LocalDate today = LocalDate.now();
        double total = 0;
        for (JsonObject d : days) {
            total += profit(d);
        }
        JsonObject data = new JsonObject();
        data.addProperty("profit", CashierActions.money(total));
        data.add("dayProfit", period(days, today, today, today.minusDays(1)));
        LocalDate month = today.withDayOfMonth(1);
        data.add("monthProfit", period(days, month, month.plusMonths(1).minusDays(1), month.minusMonths(1)));
        LocalDate year = today.withDayOfYear(1);
        data.add("yearProfit", period(days, year, year.plusYears(1).minusDays(1), year.minusYears(1)));
        return Call.ok(data);
    }

    /**
     * A period's figures: this one (from..to) as a and its counts, the one before (prevFrom up to the
     * day before from) as b and the counts _2; c and c_2 what was earned up to each one's end.
     */
    static JsonObject period(List<JsonObject> days, LocalDate from, LocalDate to, LocalDate prevFrom) {
        LocalDate prevTo = from.minusDays(1);
        double a = 0, b = 0, c = 0, c2 = 0;
        int[] counts = new int[6];
        String[] keys = {"share_count", "pay_count", "receive_coupon"};
        for (JsonObject d : days) {
            String date = d.get("dates").getAsString();
            double p = profit(d);
            int slot = -1;
            if (date.compareTo(from.toString()) >= 0 && date.compareTo(to.toString()) <= 0) {
                a += p;
                slot = 0;
            } else if (date.compareTo(prevFrom.toString()) >= 0 && date.compareTo(prevTo.toString()) <= 0) {
                b += p;
                slot = 3;
            }
            if (slot >= 0) {
                for (int k = 0; k < keys.length; k++) {
                    counts[slot + k] += d.get(keys[k]).getAsInt();
                }
            }
            if (date.compareTo(to.toString()) <= 0) {
                c += p;
            }
            if (date.compareTo(prevTo.toString()) <= 0) {
                c2 += p;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("profit_a", CheckoutActions.money(a));
        o.addProperty("profit_b", CheckoutActions.money(b));
        o.addProperty("profit_c", CheckoutActions.money(c));
        o.addProperty("profit_c_2", CheckoutActions.money(c2));
        for (int k = 0; k < keys.length; k++) {
            o.addProperty(keys[k], counts[k]);
            o.addProperty(keys[k] + "_2", counts[3 + k]);
        }
        return o;
    }

    static JsonObject notes(Call call) {
        if (call.data.find("sellers", "id", call.str("seller_id")) == null) {
            return Call.fail("用户不存在");
        }
        List<JsonObject> days = days(call);
        int page = Math.max(1, call.integer("curPage", 1));
        int size = Math.max(1, call.integer("pageSize", 10));
        double total = 0;
        JsonArray list = new JsonArray();
        for (int i = 0; i < days.size(); i++) {
            total += profit(days.get(i));
            if (i >= (page - 1) * size && i < page * size) {
                JsonObject o = new JsonObject();
                o.addProperty("dates", days.get(i).get("dates").getAsString());
                o.addProperty("profit", CheckoutActions.money(profit(days.get(i))));
                list.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_Profit", CashierActions.money(total));
        data.add("day_Profit_List", list);
        return Call.ok(data);
    }

    static JsonObject dayProfit(Call call) {
        String date = call.str("profit_date");
        JsonObject day = null;
        List<JsonObject> days = days(call);
        for (JsonObject d : days) {
            if (d.get("dates").getAsString().equals(date)) {
                day = d;
            }
        }
        if (day == null) {
            return Call.fail("该日没有收益记录");
        }
        String weekStart = LocalDate.parse(date).minusDays(6).toString();
        JsonArray factors = new JsonArray();
        for (int i = days.size() - 1; i >= 0; i--) {
            String dates = days.get(i).get("dates").getAsString();
            if (dates.compareTo(date) <= 0 && dates.compareTo(weekStart) >= 0) {
                JsonObject f = new JsonObject();
                f.addProperty("dates", dates.substring(5));
                f.addProperty("active_index", days.get(i).get("multiple").getAsDouble());
                factors.add(f);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("yesterday_profit", CashierActions.money(profit(day)));
        StringBuilder txt = new StringBuilder("我的收益 = (");
        String[] names = {"访客", "新客", "CPS", "复购", "点击", "分享"};
        for (int k = 0; k < PARTS.length; k++) {
            data.addProperty(PARTS[k], CashierActions.money(day.get(PARTS[k]).getAsDouble()));
            txt.append(k == 0 ? "" : " + ").append(names[k]).append(' ').append(CashierActions.money(day.get(PARTS[k]).getAsDouble()));
        }
        data.addProperty("multiple", day.get("multiple").getAsString());
        txt.append(") × 活跃系数 ").append(day.get("multiple").getAsString()).append(" = ").append(CashierActions.money(profit(day)));
        data.addProperty("myProfitTxt", txt.toString());
        data.addProperty("share_makes_target_url", call.server.baseAddress() + "/page/share_makes_target.html");
        data.addProperty("share_makes_active_url", call.server.baseAddress() + "/page/share_makes_active.html");
        data.add("active_index_list", factors);
        return Call.ok(data);
    }
}
