package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: the wallet's gift account and the rows behind its income and commission.
 * Pages are 10 rows, offset_id the page from 1, newest first.
 * Gift account (赠送账户, GiveAccountActivity): ActivityAction=get_giving {seller_id}: giving_amount
 * (the account's balance, as the wallet shows it: wallet_accounts), cumulative_amount and
 * used_amount (the giving_water rows of kind give and use), used_limit (the claimed packages'
 * amounts) and limit_count (the packages still to claim). Withdrawal-limit packages: get_limit
 * {seller_id, offset_id} (giving_limits: state 0 to claim, 1 claimed, 2 expired); receive_limit
 * {seller_id, lid}: a package to claim becomes claimed and a giving_water row of kind limit is
 * kept; get_giving_water {seller_id, offset_id}: the account's history.
 * Income (income_details, kind earning or subsidy; state 0 未结算, 1 已结算 and usable, 2 已使用):
 * sellerAction=seller_get_earning {seller_id, offset_id} (the earnings, as 营收 reads them);
 * seller_get_detailcommi {seller_id, offset_id} (the subsidies, as 补贴's 明细 reads them, each with its
 * month's sum); get_subsidies_type {seller_id} (the subsidies summed by name); get_revenue_detail
 * {seller_id, offset_id} (every income row, as 全部 reads it). The sums of 补贴 and the unsettled
 * income (我的收入, 我的营收, the profile) are these rows' too (sum, lastSettled).
 * Commission: sellerAction=get_commission_detail {seller_id, offset_id}: each month of
 * commission_months with its pay by the seller's commission_plans row (the invited shops and the
 * sales, each up to its maximum); the reply's Message is empty, as the screen takes an empty one
 * for success.
 * Its charts (MySelfCommissionActivity's 本周/当月/本年): sellerAction=get_line_date {seller_id, type
 * (1 the week, 2 the month, 3 the year)}: the week's or the month's days of commission_days (those
 * of the latest day's week, from Monday, or month), or the year's months of commission_months,
 * oldest first, each {dates, invite_com, sales_com} paid as above.
 */
public final class WalletDetailActions {

    private WalletDetailActions() {
    }

    public static void register(BackendServer server) {
        server.on("ActivityAction", "get_giving", WalletDetailActions::giving);
        server.on("ActivityAction", "get_limit", call -> Call.ok(page(call, mine(call, "giving_limits"))));
        server.on("ActivityAction", "receive_limit", WalletDetailActions::receive);
        server.on("ActivityAction", "get_giving_water", call -> Call.ok(page(call, mine(call, "giving_water"))));
        server.on("sellerAction", "seller_get_earning", call -> Call.ok(income(call, "earning")));
        server.on("sellerAction", "get_revenue_detail", call -> Call.ok(income(call, null)));
        server.on("sellerAction", "seller_get_detailcommi", call -> Call.ok(income(call, "subsidy")));
        server.on("sellerAction", "get_subsidies_type", WalletDetailActions::subsidies);
        server.on("sellerAction", "get_commission_detail", WalletDetailActions::commission);
        server.on("sellerAction", "get_line_date", WalletDetailActions::lineDate);
    }

    /** The seller's rows of this table, newest (last stored) first. */
    private static JsonArray mine(Call call, String table) {
        JsonArray mine = call.data.findAll(table, "seller_id", call.str("seller_id"));
        JsonArray newestFirst = new JsonArray();
        for (int i = mine.size() - 1; i >= 0; i--) {
            newestFirst.add(mine.get(i));
        }
        return newestFirst;
    }

    /** Page offset_id (from 1) of these rows. */
    private static JsonArray page(Call call, JsonArray rows) {
        return LightStoreOrderActions.page(rows, Math.max(1, call.integer("offset_id", 1)) - 1, 10);
    }

    private static JsonObject giving(Call call) {
        double given = 0;
        double used = 0;
        for (JsonElement e : call.data.findAll("giving_water", "seller_id", call.str("seller_id"))) {
            String kind = CheckoutActions.text(e.getAsJsonObject(), "kind");
            given += "give".equals(kind) ? CheckoutActions.num(e.getAsJsonObject(), "amount") : 0;
            used += "use".equals(kind) ? CheckoutActions.num(e.getAsJsonObject(), "amount") : 0;
        }
        double limit = 0;
        int toClaim = 0;
        for (JsonElement e : call.data.findAll("giving_limits", "seller_id", call.str("seller_id"))) {
            int state = (int) CheckoutActions.num(e.getAsJsonObject(), "state");
            limit += state == 1 ? CheckoutActions.num(e.getAsJsonObject(), "amount") : 0;
            toClaim += state == 0 ? 1 : 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("giving_amount", CashierActions.money(CheckoutActions.num(call.data.find("wallet_accounts", "seller_id", call.str("seller_id")), "giving_amount")));
        data.addProperty("used_limit", CashierActions.money(limit));
        data.addProperty("used_amount", CashierActions.money(used));
        data.addProperty("cumulative_amount", CashierActions.money(given));
        data.addProperty("limit_count", String.valueOf(toClaim));
        return Call.ok(data);
    }

    private static JsonObject receive(Call call) {
        synchronized (call.data) {
            JsonObject limit = call.data.find("giving_limits", "lid", call.str("lid"));
            if (limit == null || !CheckoutActions.text(limit, "seller_id").equals(call.str("seller_id"))) {
                return Call.fail("额度包不存在");
            }
            if (CheckoutActions.num(limit, "state") != 0) {
                return Call.fail(CheckoutActions.num(limit, "state") == 1 ? "该额度包已领取" : "该额度包已失效");
            }
            limit.addProperty("state", 1);
            long now = System.currentTimeMillis();
            JsonObject row = new JsonObject();
            row.addProperty("seller_id", limit.get("seller_id").getAsLong());
            row.addProperty("gid", String.valueOf(CheckoutActions.nextId(call.data, "giving_water", "gid", 800)));
            row.addProperty("kind", "limit");
            row.addProperty("txt", "领取提现额度包");
            row.add("amount", limit.get("amount"));
            row.addProperty("month", new SimpleDateFormat("M", Locale.CHINA).format(new Date(now)));
            row.addProperty("create_time", "/Date(" + now + ")/");
            call.data.table("giving_water").add(row);
            return Call.reply(Call.OK, "领取成功", null);
        }
    }

    /** The seller's income rows of this kind (all when null), a page newest first, in the shape of the screen's entry. */
    private static JsonArray income(Call call, String kind) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : mine(call, "income_details")) {
            if (kind == null || kind.equals(CheckoutActions.text(e.getAsJsonObject(), "kind"))) {
                rows.add(e);
            }
        }
        Map<String, Double> byMonth = new LinkedHashMap<>();
        for (JsonElement e : rows) {
            byMonth.merge(CheckoutActions.text(e.getAsJsonObject(), "month"), CheckoutActions.num(e.getAsJsonObject(), "amount"), Double::sum);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : page(call, rows)) {
            JsonObject r = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("id", r.get("id"));
            row.add("Id", r.get("id"));
            row.add("state", r.get("state"));
            row.add("status", r.get("state"));
            row.add("statetxt", r.get("statetxt"));
            row.add("datetype", r.get("month"));
            row.add("order_no", r.get("order_no"));
            row.add("orderid", r.get("order_no"));
            row.add("name", r.get("name"));
            row.add("goods_array", r.get("name"));
            row.addProperty("note_text", "earning".equals(CheckoutActions.text(r, "kind")) ? "营收" : "补贴");
            row.addProperty("transaction_amount", CashierActions.money(CheckoutActions.num(r, "amount")));
            row.addProperty("zorder_profits", CashierActions.money(CheckoutActions.num(r, "amount")));
            row.addProperty("order_type_name", row.get("note_text").getAsString());
            row.addProperty("month_amount", CashierActions.money(byMonth.get(CheckoutActions.text(r, "month"))));
            row.add("createtime", r.get("create_time"));
            row.add("create_time", r.get("create_time"));
            row.addProperty("downname", "");
            row.addProperty("downlevel", "");
            out.add(row);
        }
        return out;
    }

    /** The sum of the seller's income rows of this kind in this state. */
    static double sum(Call call, String seller, String kind, String state) {
        double sum = 0;
        for (JsonElement e : call.data.findAll("income_details", "seller_id", seller)) {
            JsonObject r = e.getAsJsonObject();
            sum += kind.equals(CheckoutActions.text(r, "kind")) && state.equals(CheckoutActions.text(r, "state")) ? CheckoutActions.num(r, "amount") : 0;
        }
        return sum;
    }

    /** The amount of the seller's newest (last stored) settled row of this kind (已结算 or 已使用); 0 without one. */
    static double lastSettled(Call call, String seller, String kind) {
        double last = 0;
        for (JsonElement e : call.data.findAll("income_details", "seller_id", seller)) {
            JsonObject r = e.getAsJsonObject();
            last = kind.equals(CheckoutActions.text(r, "kind")) && !"0".equals(CheckoutActions.text(r, "state")) ? CheckoutActions.num(r, "amount") : last;
        }
        return last;
    }

    private static JsonObject subsidies(Call call) {
        Map<String, Double> byName = new LinkedHashMap<>();
        for (JsonElement e : call.data.findAll("income_details", "seller_id", call.str("seller_id"))) {
            JsonObject r = e.getAsJsonObject();
            if ("subsidy".equals(CheckoutActions.text(r, "kind"))) {
                byName.merge(CheckoutActions.text(r, "name"), CheckoutActions.num(r, "amount"), Double::sum);
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Double> s : byName.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("name", s.getKey());
            row.addProperty("amount", "￥" + CashierActions.money(s.getValue()));
            out.add(row);
        }
        return Call.ok(out);
    }

    private static JsonObject commission(Call call) {
        JsonObject plan = call.data.find("commission_plans", "seller_id", call.str("seller_id"));
        if (plan == null) {
            return Call.fail("未找到该用户");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : page(call, mine(call, "commission_months"))) {
            JsonObject m = e.getAsJsonObject();
            JsonObject row = pay(plan, m);
            row.add("num", m.get("num"));
            row.add("amount", m.get("amount"));
            out.add(row);
        }
        return Call.reply(Call.OK, "", out);
    }

    /** The pay of a month's or a day's shops and sales by the plan, each up to its maximum. */
    private static JsonObject pay(JsonObject plan, JsonObject m) {
        double shops = Math.min(CheckoutActions.num(m, "num"), CheckoutActions.num(plan, "max_invitation"));
        double sales = Math.min(CheckoutActions.num(m, "amount"), CheckoutActions.num(plan, "max_sales"));
        JsonObject row = new JsonObject();
        row.add("dates", m.get("dates"));
        row.addProperty("invite_com", CheckoutActions.money(shops * CheckoutActions.num(plan, "per_shop")));
        row.addProperty("sales_com", CheckoutActions.money(sales * CheckoutActions.num(plan, "sales_rate")));
        return row;
    }

    private static JsonObject lineDate(Call call) {
        JsonObject plan = call.data.find("commission_plans", "seller_id", call.str("seller_id"));
        if (plan == null) {
            return Call.fail("未找到该用户");
        }
        String type = call.str("type");
        JsonArray rows = call.data.findAll("3".equals(type) ? "commission_months" : "commission_days", "seller_id", call.str("seller_id"));
        JsonArray out = new JsonArray();
        if (rows.size() == 0) {
            return Call.ok(out);
        }
        String last = CheckoutActions.text(rows.get(rows.size() - 1).getAsJsonObject(), "dates");
        String from = "3".equals(type) ? last.substring(0, 4) : "2".equals(type) ? last.substring(0, 7)
                : LocalDate.parse(last).with(DayOfWeek.MONDAY).toString();
        for (JsonElement e : rows) {
            if (CheckoutActions.text(e.getAsJsonObject(), "dates").compareTo(from) >= 0) {
                out.add(pay(plan, e.getAsJsonObject()));
            }
        }
        return Call.ok(out);
    }
}
