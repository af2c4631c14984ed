package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.Action;
import backend.BackendData;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: a seller's customers. Contacts (RewardTaskAction=get_communication_list,
 * {seller_id}), one customer's detail (get_customerdetail, {seller_id, customerid}), follow or
 * unfollow (followcustomer, {is_follow 1|0}), remark and labels of a customer (upAERCustomerInfo,
 * {customer_id, remarks, labels "a,b"}), and the seller's labels: list with customer counts
 * (getmylabel), add (addmylabel, {labels "a,b"}), rename (upmylabel, {oldlabel, label}) and
 * delete (delmylabel, {label}). Browsing: the records (get_browse_list, {seller_id, page_index,
 * customerid optional}, 10 a page, newest first), the statistics of a period
 * (get_browse_statistics, {interval 1 today | 2 yesterday | 3 last 7 days | 4 last 30 days |
 * "" begin_time..end_time}) and the customers ranked by browsing (get_customer_list,
 * {browse_type 1 most | 2 latest, keyword}), and the customers behind the statistics' events
 * (get_browse_statistics_detail, {browse_type: the types, or their counts' keys, separated by
 * commas, the period as above, pageIndex, targetID: one good or service}). Goods and store services
 * are browsed as events TE47 and TE32, counted in the statistics' rows "TE47,TE48" and "TE32,TE33";
 * what was browsed, most first: get_seller_productlist {seller_id, the period, products_id} and
 * get_tjstoreService_list {seller_id, the period, store_Service_id}. A customer's orders (get_tjorder_list,
 * {customerid, page_index}). "My customers" (partners): the card's visitors
 * (Get_Card_Browse_Records) and get_CustomerList {type 2 collected | 3 who bought}, both
 * {seller_id, CurrentPage, PageSize}, answered as {Total, numberOrder, listdata}; upAERCustomerInfo
 * on a partner sets its state (2 collected, 1 friend, 0 removed, -1 blacklist) and, when sent, its
 * remark. Tables: crm_customers, crm_labels, crm_browse (times relative to the start), crm_store_services, crm_orders,
 * crm_partners. Pay-off orders (getAerOrderInfo): {seller_id, state 0 all | a status, dataFrom page
 * from 1, dataLength}, or one order by {order_no} (its order number or payment number), each with
 * its receiver (accept_name, mobile, province, city, area, address); cancelorder_info {seller_id,
 * pay_orderid: its payment number} cancels one to pay (status 1 to 4); del_order {seller_id,
 * order_no} (StaffActions) deletes a cancelled one (3, 4); table payoff_orders. All
 * seeded here when the data file has none.
 */
public final class CustomerActions {

    private CustomerActions() {
    }

    static final String SEED = "{"
            + "\"crm_customers\":["
            + "{\"customerid\":\"9001\",\"seller_id\":\"1001\",\"IMid\":\"im9001\",\"nick_name\":\"张三\",\"Customer_Name\":\"张三丰\","
            + "\"head_portrait\":\"\",\"py\":\"Z\",\"is_vip\":\"1\",\"is_follow\":\"0\",\"gender\":\"1\",\"Integral\":\"120\","
            + "\"Remarks\":\"老客户\",\"Label_List\":[\"高端\"],\"DataTime\":\"2026-01-05 10:00:00\",\"Source\":\"门店\",\"phonenum\":[\"13800000001\"]},"
            + "{\"customerid\":\"9002\",\"seller_id\":\"1001\",\"IMid\":\"im9002\",\"nick_name\":\"李四\",\"Customer_Name\":\"李思\","
            + "\"head_portrait\":\"\",\"py\":\"L\",\"is_vip\":\"0\",\"is_follow\":\"1\",\"gender\":\"2\",\"Integral\":\"30\","
            + "\"Remarks\":\"\",\"Label_List\":[],\"DataTime\":\"2026-03-12 15:20:00\",\"Source\":\"线上\",\"phonenum\":[\"13800000002\"]},"
            + "{\"customerid\":\"9003\",\"seller_id\":\"1007\",\"IMid\":\"im9003\",\"nick_name\":\"王五\",\"Customer_Name\":\"王武\","
            + "\"head_portrait\":\"\",\"py\":\"W\",\"is_vip\":\"0\",\"is_follow\":\"0\",\"gender\":\"1\",\"Integral\":\"0\","
            + "\"Remarks\":\"\",\"Label_List\":[],\"DataTime\":\"2026-06-01 09:00:00\",\"Source\":\"门店\",\"phonenum\":[\"13800000005\"]}"
            + "],"
            + "\"crm_partners\":["
            + "{\"seller_id\":\"1001\",\"customer_id\":\"7001\",\"tencent_id\":\"t7001\",\"true_name\":\"孙悦\",\"nick_name\":\"悦悦\",\"image\":\"\","
            + "\"orderCount\":\"2\",\"remarks\":\"\",\"dataTime\":\"2026-12-01 10:00:00\",\"mobile\":\"13700000001\",\"state\":\"1\"},"
            + "{\"seller_id\":\"1001\",\"customer_id\":\"7002\",\"tencent_id\":\"t7002\",\"true_name\":\"钱多多\",\"nick_name\":\"多多\",\"image\":\"\","
            + "\"orderCount\":\"0\",\"remarks\":\"同事介绍\",\"dataTime\":\"2026-12-03 15:00:00\",\"mobile\":\"13700000002\",\"state\":\"2\"},"
            + "{\"seller_id\":\"1001\",\"customer_id\":\"7003\",\"tencent_id\":\"t7003\",\"true_name\":\"吴迪\",\"nick_name\":\"阿迪\",\"image\":\"\","
            + "\"orderCount\":\"1\",\"remarks\":\"\",\"dataTime\":\"2026-12-05 09:30:00\",\"mobile\":\"13700000003\",\"state\":\"1\"}"
            + "],"
            + "\"crm_labels\":["
            + "{\"seller_id\":\"1001\",\"label\":\"高端\"},{\"seller_id\":\"1001\",\"label\":\"学生\"}"
            + "],"
            + "\"crm_store_services\":["
            + "{\"storeServiceId\":\"S01\",\"seller_id\":\"1001\",\"title\":\"手机贴膜\",\"imgUrl\":\"\"},"
            + "{\"storeServiceId\":\"S02\",\"seller_id\":\"1001\",\"title\":\"以旧换新\",\"imgUrl\":\"\"}"
            + "]}";

    /**
     * Browse events: customer (whose seller they are filed for), type, name of the type, what was seen, days and
     * hours ago, and what was browsed (target_id: a good of the goods table for TE47, a store service for TE32).
     */
    static final Object[][] BROWSE = {
            {"9001", "shop", "店铺浏览", "浏览了店铺首页", 0, 1, ""},
            {"9001", "TE47", "商品浏览", "浏览了商品 华为畅享 20 4+64G", 0, 2, "1001"},
            {"9002", "card", "名片浏览", "查看了您的名片", 0, 0, ""},
            {"9001", "TE47", "商品浏览", "浏览了商品 蓝牙耳机 无线降噪", 3, 0, "503"},
            {"9001", "upvote", "点赞", "赞了您的名片", 2, 0, ""},
            {"9002", "order", "下单", "购买了 小米手环", 5, 0, ""},
            {"9002", "shop", "店铺浏览", "浏览了店铺首页", 20, 0, ""},
            {"9001", "TE32", "服务浏览", "浏览了服务 手机贴膜", 1, 0, "S01"},
            {"9002", "TE32", "服务浏览", "浏览了服务 以旧换新", 1, 2, "S02"},
            {"9003", "shop", "店铺浏览", "浏览了店铺首页", 0, 0, ""},
            {"9003", "TE47", "商品浏览", "浏览了商品 华为畅享 20 4+64G", 0, 0, "1001"},
    };

    /** Event types counted together in one row of the statistics, under this type: goods and store services. */
    static final String[] GROUPS = {"TE47,TE48", "TE32,TE33"};

    /** The statistics row type of an event type: its group, else itself. */
    static String group(String type) {
        for (String g : GROUPS) {
            if (java.util.Arrays.asList(g.split(",")).contains(type)) {
                return g;
            }
        }
        return type;
    }

    static final String PAGE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    static String format(long millis) {
        return new SimpleDateFormat(PAGE_FORMAT, Locale.CHINA).format(new Date(millis));
    }

    static long parse(String text) {
        try {
            return new SimpleDateFormat(PAGE_FORMAT, Locale.CHINA).parse(text).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static void register(BackendServer server) {
        server.data().seed(SEED);
        seedBrowse(server.data());
        server.on("RewardTaskAction", "get_browse_list", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return browseList(call);
            }
        });
        server.on("RewardTaskAction", "get_browse_statistics", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return browseStatistics(call);
            }
        });
        server.on("RewardTaskAction", "get_browse_statistics_detail", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return statisticsDetail(call);
            }
        });
        server.on("RewardTaskAction", "get_seller_productlist", CustomerActions::sellerProducts);
        server.on("RewardTaskAction", "get_tjstoreService_list", CustomerActions::storeServices);
        server.on("RewardTaskAction", "get_customer_list", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return customerList(call);
            }
        });
        server.on("RewardTaskAction", "Get_Card_Browse_Records", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return partners(call, 1);
            }
        });
        server.on("RewardTaskAction", "get_CustomerList", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return partners(call, call.integer("type", 2));
            }
        });
        server.on("RewardTaskAction", "getAerOrderInfo", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return payoffOrders(call);
            }
        });
        server.on("RewardTaskAction", "cancelorder_info", CustomerActions::cancelPayoff);
        server.on("RewardTaskAction", "get_tjorder_list", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return customerOrders(call);
            }
        });
        server.on("RewardTaskAction", "get_communication_list", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return contacts(call);
            }
        });
        server.on("RewardTaskAction", "get_customerdetail", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return detail(call);
            }
        });
        server.on("RewardTaskAction", "followcustomer", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return follow(call);
            }
        });
        server.on("RewardTaskAction", "upAERCustomerInfo", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return remarkAndLabels(call);
            }
        });
        server.on("RewardTaskAction", "getmylabel", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return labels(call);
            }
        });
        server.on("RewardTaskAction", "addmylabel", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return addLabels(call);
            }
        });
        server.on("RewardTaskAction", "upmylabel", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return renameLabel(call);
            }
        });
        server.on("RewardTaskAction", "delmylabel", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return deleteLabel(call);
            }
        });
    }

    static void seedBrowse(BackendData data) {
        JsonArray table = data.table("crm_browse");
        if (table.size() == 0) {
            long now = System.currentTimeMillis();
            for (Object[] b : BROWSE) {
                JsonObject row = new JsonObject();
                row.add("seller_id", data.find("crm_customers", "customerid", (String) b[0]).get("seller_id"));
                row.addProperty("customerid", (String) b[0]);
                row.addProperty("type", (String) b[1]);
                row.addProperty("name", (String) b[2]);
                row.addProperty("content", (String) b[3]);
                row.addProperty("target_id", (String) b[6]);
                long ago = ((Integer) b[4]) * 86400000L + ((Integer) b[5]) * 3600000L;
                row.addProperty("browse_time", format(now - ago));
                table.add(row);
            }
        }
        JsonArray orders = data.table("crm_orders");
        if (orders.size() == 0) {
            long now = System.currentTimeMillis();
            orders.add(order("T20260001", "9001", "2", now - 86400000L, "2999.00", "华为P30", 1));
            orders.add(order("T20260002", "9001", "1", now - 3600000L, "199.00", "小米手环", 2));
            orders.add(order("T20260003", "9002", "2", now - 5 * 86400000L, "99.50", "手机壳", 1));
        }
        JsonArray payoffs = data.table("payoff_orders");
        if (payoffs.size() == 0) {
            long now = System.currentTimeMillis();
            payoffs.add(payoff("1001", 1, "P20260001", "7001", "孙悦", 1, 0, "1299.00", now - 3600000L, "OPPO Reno",
                    new String[]{"广东省", "深圳市", "南山区", "科技园路 1 号", "13700000001"}));
            payoffs.add(payoff("1001", 2, "P20260002", "7003", "吴迪", 5, 1, "59.00", now - 86400000L, "数据线",
                    new String[]{"浙江省", "杭州市", "西湖区", "文三路 8 号", "13700000003"}));
            for (String seller : new String[]{"1007", "1008", "1009"}) { // the sellers of 店员我的 → 买单
                payoffs.add(payoff(seller, Integer.parseInt(seller), "P2026" + seller, "7002", "钱多多", 1, 0, "399.00", now - 7200000L, "蓝牙耳机",
                        new String[]{"上海市", "上海市", "浦东新区", "张江路 88 号", "13700000002"}));
            }
        }
    }

    /** A pay-off order; to: province, city, area, address and mobile of its receiver (the buyer). */
    static JsonObject payoff(String seller, int id, String no, String user, String name, int status, int pay, String amount, long time, String goods, String[] to) {
        JsonObject o = new JsonObject();
        o.addProperty("seller_id", seller);
        o.addProperty("sellerid", Integer.parseInt(seller));
        o.addProperty("orderid", id);
        o.addProperty("order_no", no);
        o.addProperty("zpay_orderid", "Z" + no);
        o.addProperty("user_id", Integer.parseInt(user));
        o.addProperty("true_name", name);
        o.addProperty("userimg", "");
        o.addProperty("status", status);
        o.addProperty("pay_status", pay);
        o.addProperty("distribution_status", 0);
        o.addProperty("order_amount", Double.parseDouble(amount));
        o.addProperty("payable_amount", Double.parseDouble(amount));
        o.addProperty("create_time", "/Date(" + time + ")/");
        String[] keys = {"province", "city", "area", "address", "mobile"};
        for (int i = 0; i < keys.length; i++) {
            o.addProperty(keys[i], to[i]);
        }
        o.addProperty("accept_name", name);
        JsonArray items = new JsonArray();
        JsonObject g = new JsonObject();
        g.addProperty("goods_id", no + "-1");
        g.addProperty("name", goods);
        g.addProperty("goods_nums", 1);
        g.addProperty("real_price", Double.parseDouble(amount));
        g.addProperty("img", "");
        items.add(g);
        o.add("goods", items);
        return o;
    }

    static JsonObject payoffOrders(Call call) {
        String no = call.str("order_no");
        int state = call.integer("state", 0);
        List<JsonObject> rows = new ArrayList<>();
        synchronized (call.data) {
            for (JsonElement e : call.data.findAll("payoff_orders", "seller_id", call.str("seller_id"))) {
                JsonObject o = e.getAsJsonObject();
                boolean match = no.isEmpty()
                        ? state == 0 || o.get("status").getAsInt() == state
                        : no.equals(o.get("order_no").getAsString()) || no.equals(o.get("zpay_orderid").getAsString());
                if (match) {
                    rows.add(o.deepCopy());
                }
            }
        }
        rows.sort((a, b) -> Long.compare(millis(b.get("create_time").getAsString()), millis(a.get("create_time").getAsString())));
        if (!no.isEmpty()) {
            JsonArray one = new JsonArray();
            for (JsonObject o : rows) {
                one.add(o);
            }
            return one.size() == 0 ? Call.fail("订单不存在") : Call.ok(one);
        }
        int size = Math.max(1, call.integer("dataLength", 10));
        int from = (Math.max(1, call.integer("dataFrom", 1)) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < rows.size() && i < from + size; i++) {
            list.add(rows.get(i));
        }
        return Call.ok(list);
    }

    /** The seller's pay-off order whose field is value; null when none. */
    static JsonObject payoffOrder(Call call, String field, String value) {
        for (JsonElement e : call.data.findAll("payoff_orders", field, value)) {
            if (call.str("seller_id").equals(e.getAsJsonObject().get("seller_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject cancelPayoff(Call call) {
        synchronized (call.data) {
            JsonObject o = payoffOrder(call, "zpay_orderid", call.str("pay_orderid"));
            if (o == null) {
                return Call.fail("订单不存在");
            }
            if (o.get("status").getAsInt() != 1) {
                return Call.fail("该订单不能取消");
            }
            o.addProperty("status", 4);
        }
        return Call.ok("订单已取消", call.str("pay_orderid"));
    }

    static JsonObject removePayoff(Call call) {
        synchronized (call.data) {
            JsonObject o = payoffOrder(call, "order_no", call.str("order_no"));
            if (o == null) {
                return Call.fail("订单不存在");
            }
            if (o.get("status").getAsInt() != 3 && o.get("status").getAsInt() != 4) {
                return Call.fail("该订单不能删除");
            }
            call.data.table("payoff_orders").remove(o);
        }
        return Call.ok("订单已删除", call.str("order_no"));
    }

    static JsonObject order(String id, String customer, String state, long time, String money, String goods, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("orderid", id);
        o.addProperty("seller_id", "1001");
        o.addProperty("customerid", customer);
        o.addProperty("name", "王店长的小店");
        o.addProperty("status", "2".equals(state) ? "已完成" : "已付款");
        o.addProperty("stateN", state);
        o.addProperty("saleDate", "/Date(" + time + ")/");
        o.addProperty("inceptmoney", money);
        o.addProperty("shopkeepername", "王店长");
        o.addProperty("count", count);
        JsonArray items = new JsonArray();
        JsonObject g = new JsonObject();
        g.addProperty("goodsid", id + "-1");
        g.addProperty("goodssname", goods);
        g.addProperty("count", count);
        g.addProperty("img_url", "");
        items.add(g);
        o.add("orderItem", items);
        return o;
    }

    /** One page (10 rows) of a list, page_index from 1. */
    static JsonArray page(List<JsonObject> rows, int pageIndex) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (pageIndex - 1) * 10); i < rows.size() && i < pageIndex * 10; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** A browse event with its customer's contact fields. */
    static JsonObject withCustomer(Call call, JsonObject event) {
        JsonObject row = event.deepCopy();
        row.remove("seller_id");
        JsonObject c = call.data.find("crm_customers", "customerid", event.get("customerid").getAsString());
        if (c != null) {
            for (String key : new String[]{"IMid", "nick_name", "head_portrait", "is_vip", "is_follow"}) {
                row.add(key, c.get(key));
            }
        }
        row.addProperty("browse_timestamp", parse(event.get("browse_time").getAsString()));
        return row;
    }

    static List<JsonObject> newestFirst(JsonArray rows, String timeKey) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : rows) {
            list.add(e.getAsJsonObject());
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get(timeKey).getAsString().compareTo(a.get(timeKey).getAsString());
            }
        });
        return list;
    }

    static JsonObject browseList(Call call) {
        String customer = call.str("customerid");
        List<JsonObject> rows = new ArrayList<>();
        synchronized (call.data) {
            for (JsonObject e : newestFirst(call.data.findAll("crm_browse", "seller_id", call.str("seller_id")), "browse_time")) {
                if (customer.isEmpty() || customer.equals(e.get("customerid").getAsString())) {
                    rows.add(withCustomer(call, e));
                }
            }
        }
        return Call.ok(page(rows, call.integer("page_index", 1)));
    }

    /** [from, to) in millis for the interval of a statistics request; null when it is unknown. */
    static long[] period(Call call) {
        long day = 86400000L;
        java.util.Calendar c = java.util.Calendar.getInstance(Locale.CHINA);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis();
        switch (call.str("interval")) {
            case "1":
                return new long[]{today, today + day};
            case "2":
                return new long[]{today - day, today};
            case "3":
                return new long[]{today - 7 * day, today + day};
            case "4":
                return new long[]{today - 30 * day, today + day};
            case "":
                long from = parse(call.str("begin_time") + " 00:00:00");
                long to = parse(call.str("end_time") + " 00:00:00");
                return from == 0 || to == 0 ? null : new long[]{from, to + day};
            default:
                return null;
        }
    }

    static JsonObject browseStatistics(Call call) {
        long[] period = period(call);
        if (period == null) {
            return Call.fail("时间参数错误");
        }
        List<String> types = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        synchronized (call.data) {
            for (JsonElement e : call.data.findAll("crm_browse", "seller_id", call.str("seller_id"))) {
                JsonObject b = e.getAsJsonObject();
                long t = parse(b.get("browse_time").getAsString());
                if (t < period[0] || t >= period[1]) {
                    continue;
                }
                String type = group(b.get("type").getAsString());
                int i = types.indexOf(type);
                if (i < 0) {
                    types.add(type);
                    names.add(b.get("name").getAsString());
                    counts.add(1);
                } else {
                    counts.set(i, counts.get(i) + 1);
                }
            }
        }
        JsonObject top = new JsonObject();
        for (String type : new String[]{"shop", "card", "order", "upvote"}) {
            int i = types.indexOf(type);
            top.addProperty(countKey(type), i < 0 ? 0 : counts.get(i));
        }
        JsonArray events = new JsonArray();
        for (int i = 0; i < types.size(); i++) {
            JsonObject row = new JsonObject();
            row.addProperty("type", types.get(i));
            row.addProperty("name", names.get(i));
            row.addProperty("count", counts.get(i));
            events.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("statistics", top);
        data.add("statisticsevent", events);
        return Call.ok(data);
    }

    /** The customers who browsed, with their count and latest time: browse_type 1 most first, 2 latest first. */
    static JsonObject customerList(Call call) {
        final boolean most = call.integer("browse_type", 1) == 1;
        List<JsonObject> rows;
        synchronized (call.data) {
            rows = byCustomer(call, newestFirst(call.data.findAll("crm_browse", "seller_id", call.str("seller_id")), "browse_time"), call.str("keyword").trim());
        }
        if (most) {
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Integer.parseInt(b.get("num").getAsString()) - Integer.parseInt(a.get("num").getAsString());
                }
            });
        }
        JsonArray list = new JsonArray();
        for (JsonObject r : rows) {
            list.add(r);
        }
        JsonObject data = new JsonObject();
        data.addProperty("customer_count", rows.size());
        data.add("customer_list", list);
        return Call.ok(data);
    }

    /** The browsing customers of these events (newest first), with their count (num) and latest time; those whose nickname has the keyword. */
    static List<JsonObject> byCustomer(Call call, List<JsonObject> events, String keyword) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : events) {
            String id = e.get("customerid").getAsString();
            JsonObject row = null;
            for (JsonObject r : rows) {
                if (id.equals(r.get("customerid").getAsString())) {
                    row = r;
                }
            }
            if (row == null) {
                row = withCustomer(call, e);
                row.remove("type");
                row.remove("name");
                row.remove("content");
                if (!keyword.isEmpty() && !row.get("nick_name").getAsString().contains(keyword)) {
                    continue;
                }
                row.addProperty("num", "0");
                rows.add(row);
            }
            row.addProperty("num", String.valueOf(Integer.parseInt(row.get("num").getAsString()) + 1));
        }
        return rows;
    }

    /** The key of a browse type's count in the statistics (shop_browse, card_browse, order_count, upvote). */
    static String countKey(String type) {
        return type.equals("shop") || type.equals("card") ? type + "_browse" : type.equals("order") ? "order_count" : type;
    }

    /** The seller's events of the period (newest first) of these types (separated by commas), about target when it is not empty. */
    static List<JsonObject> events(Call call, long[] period, String browseTypes, String target) {
        List<String> types = java.util.Arrays.asList(browseTypes.split(","));
        List<JsonObject> events = new ArrayList<>();
        synchronized (call.data) {
            for (JsonObject e : newestFirst(call.data.findAll("crm_browse", "seller_id", call.str("seller_id")), "browse_time")) {
                long t = parse(e.get("browse_time").getAsString());
                String type = e.get("type").getAsString();
                if (t >= period[0] && t < period[1] && (types.contains(type) || types.contains(countKey(type)))
                        && (target.isEmpty() || target.equals(e.get("target_id").getAsString()))) {
                    events.add(e);
                }
            }
        }
        return events;
    }

    /**
     * What the period's events of a group were about, most browsed first: one row a target with
     * its count (num) and the fields row(target id) gives; only the target asked for when the id
     * field is sent.
     */
    static JsonObject targets(Call call, String group, String idField, java.util.function.Function<String, JsonObject> row) {
        long[] period = period(call);
        if (period == null) {
            return Call.fail("时间参数错误");
        }
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        for (JsonObject e : events(call, period, group, call.str(idField))) {
            counts.merge(e.get("target_id").getAsString(), 1, Integer::sum);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (java.util.Map.Entry<String, Integer> c : counts.entrySet()) {
            JsonObject r = row.apply(c.getKey());
            r.addProperty("num", String.valueOf(c.getValue()));
            rows.add(r);
        }
        rows.sort((a, b) -> b.get("num").getAsInt() - a.get("num").getAsInt());
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return Call.ok(out);
    }

    /** get_seller_productlist: the goods browsed (TE47, TE48) with their name, picture and price. */
    static JsonObject sellerProducts(Call call) {
        return targets(call, GROUPS[0], "products_id", id -> {
            JsonObject g = call.data.find("goods", "good_id", id);
            JsonObject r = new JsonObject();
            r.addProperty("product_ID", id);
            r.addProperty("img_url", g == null ? "" : g.get("img_url").getAsString());
            r.addProperty("sortName", g == null ? "" : g.get("good_name").getAsString());
            r.addProperty("price", g == null ? "" : CashierActions.money(g.get("sell_price").getAsDouble()));
            return r;
        });
    }

    /** get_tjstoreService_list: the store services browsed (TE32, TE33) with their title and picture. */
    static JsonObject storeServices(Call call) {
        return targets(call, GROUPS[1], "store_Service_id", id -> {
            JsonObject s = call.data.find("crm_store_services", "storeServiceId", id);
            JsonObject r = new JsonObject();
            r.addProperty("storeServiceId", id);
            r.addProperty("title", s == null ? "" : s.get("title").getAsString());
            r.addProperty("imgUrl", s == null ? "" : s.get("imgUrl").getAsString());
            return r;
        });
    }

    /**
     * The customers of the period's events of the requested types (of one good or service when
     * targetID is sent), latest first, one page; customer_count: the events.
     */
    static JsonObject statisticsDetail(Call call) {
        long[] period = period(call);
        if (period == null) {
            return Call.fail("时间参数错误");
        }
        List<JsonObject> events = events(call, period, call.str("browse_type"), call.str("targetID"));
        JsonObject data = new JsonObject();
        data.addProperty("customer_count", events.size());
        data.add("customer_list", page(byCustomer(call, events, ""), call.integer("pageIndex", 1)));
        return Call.ok(data);
    }

    static JsonObject customerOrders(Call call) {
        List<JsonObject> rows = new ArrayList<>();
        synchronized (call.data) {
            for (JsonElement e : call.data.findAll("crm_orders", "customerid", call.str("customerid"))) {
                if (call.str("seller_id").equals(e.getAsJsonObject().get("seller_id").getAsString())) {
                    rows.add(e.getAsJsonObject().deepCopy());
                }
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(millis(b.get("saleDate").getAsString()), millis(a.get("saleDate").getAsString()));
            }
        });
        return Call.ok(page(rows, call.integer("page_index", 1)));
    }

    static long millis(String netDate) {
        return Long.parseLong(netDate.replaceAll("[^0-9]", ""));
    }

    static JsonObject contacts(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.findAll("crm_customers", "seller_id", call.str("seller_id"))) {
            JsonObject c = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            for (String key : new String[]{"customerid", "IMid", "nick_name", "head_portrait", "py", "is_vip", "is_follow"}) {
                row.add(key, c.get(key));
            }
            list.add(row);
        }
        return Call.ok(list);
    }

    static JsonObject customer(Call call, String idKey) {
        JsonObject c = call.data.find("crm_customers", "customerid", call.str(idKey));
        if (c == null || !call.str("seller_id").equals(c.get("seller_id").getAsString())) {
            return null;
        }
        return c;
    }

    static JsonObject detail(Call call) {
        JsonObject c = customer(call, "customerid");
        if (c == null) {
            return Call.fail("客户不存在");
        }
        JsonObject d = c.deepCopy();
        d.addProperty("Customer_Nickname", c.get("nick_name").getAsString());
        d.addProperty("Is_Vip", "1".equals(c.get("is_vip").getAsString()));
        d.remove("nick_name");
        d.remove("is_vip");
        d.remove("py");
        d.remove("seller_id");
        return Call.ok(d);
    }

    static JsonObject follow(Call call) {
        String state = call.str("is_follow");
        if (!"1".equals(state) && !"0".equals(state)) {
            return Call.fail("参数错误");
        }
        synchronized (call.data) {
            JsonObject c = customer(call, "customerid");
            if (c == null) {
                return Call.fail("客户不存在");
            }
            c.addProperty("is_follow", state);
        }
        return Call.ok(null);
    }

    static JsonArray split(String text) {
        JsonArray out = new JsonArray();
        for (String s : text.split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    /** The seller's partners of a list (1 all, 2 collected, 3 who bought), newest first, one page. */
    static JsonObject partners(Call call, int type) {
        List<JsonObject> rows = new ArrayList<>();
        int total = 0;
        int orders = 0;
        synchronized (call.data) {
            for (JsonObject p : newestFirst(call.data.findAll("crm_partners", "seller_id", call.str("seller_id")), "dataTime")) {
                int state = Integer.parseInt(p.get("state").getAsString());
                int bought = Integer.parseInt(p.get("orderCount").getAsString());
                if (state <= 0) {
                    continue;
                }
                total++;
                orders += bought;
                if (type == 1 || (type == 2 && state == 2) || (type == 3 && bought > 0)) {
                    JsonObject row = p.deepCopy();
                    row.remove("seller_id");
                    rows.add(row);
                }
            }
        }
        int size = Math.max(1, call.integer("PageSize", 10));
        int from = (Math.max(1, call.integer("CurrentPage", 1)) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < rows.size() && i < from + size; i++) {
            list.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("Total", String.valueOf(total));
        data.addProperty("numberOrder", String.valueOf(orders));
        data.add("listdata", list);
        return Call.ok(data);
    }

    static JsonObject partner(Call call) {
        for (JsonElement e : call.data.findAll("crm_partners", "customer_id", call.str("customer_id"))) {
            if (call.str("seller_id").equals(e.getAsJsonObject().get("seller_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject remarkAndLabels(Call call) {
        synchronized (call.data) {
            JsonObject c = customer(call, "customer_id");
            JsonObject p = c == null ? partner(call) : null;
            if (p != null) {
                if (call.params.has("state")) {
                    p.addProperty("state", call.str("state"));
                }
                if (call.params.has("remarks")) {
                    p.addProperty("remarks", call.str("remarks"));
                }
                return Call.ok(null);
            }
            if (c == null) {
                return Call.fail("客户不存在");
            }
            c.addProperty("Remarks", call.str("remarks"));
            if (call.params.has("labels")) {
                c.add("Label_List", split(call.str("labels")));
            }
        }
        return Call.ok(null);
    }

    static boolean hasLabel(JsonElement labels, String label) {
        if (labels == null || !labels.isJsonArray()) {
            return false;
        }
        for (JsonElement l : labels.getAsJsonArray()) {
            if (label.equals(l.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Labels with the number of the seller's customers carrying each: {Code "200", data [{label, num}]}. */
    static JsonObject labels(Call call) {
        String seller = call.str("seller_id");
        JsonArray list = new JsonArray();
        synchronized (call.data) {
            for (JsonElement e : call.data.findAll("crm_labels", "seller_id", seller)) {
                String label = e.getAsJsonObject().get("label").getAsString();
                int num = 0;
                for (JsonElement c : call.data.findAll("crm_customers", "seller_id", seller)) {
                    if (hasLabel(c.getAsJsonObject().get("Label_List"), label)) {
                        num++;
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("label", label);
                row.addProperty("num", String.valueOf(num));
                list.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("Code", "200");
        data.add("data", list);
        return Call.ok(data);
    }

    static JsonObject findLabel(Call call, String label) {
        for (JsonElement e : call.data.findAll("crm_labels", "seller_id", call.str("seller_id"))) {
            if (label.equals(e.getAsJsonObject().get("label").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject addLabels(Call call) {
        JsonArray labels = split(call.str("labels"));
        synchronized (call.data) {
            for (JsonElement l : labels) {
                if (findLabel(call, l.getAsString()) == null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("seller_id", call.str("seller_id"));
                    row.addProperty("label", l.getAsString());
                    call.data.table("crm_labels").add(row);
                }
            }
        }
        return Call.ok(null);
    }

    static JsonObject renameLabel(Call call) {
        String oldLabel = call.str("oldlabel");
        String label = call.str("label").trim();
        if (label.isEmpty()) {
            return Call.fail("标签名称不能为空");
        }
        synchronized (call.data) {
            JsonObject row = findLabel(call, oldLabel);
            if (row == null) {
                return Call.fail("标签不存在");
            }
            if (!oldLabel.equals(label) && findLabel(call, label) != null) {
                return Call.fail("标签已存在");
            }
            row.addProperty("label", label);
            for (JsonElement c : call.data.findAll("crm_customers", "seller_id", call.str("seller_id"))) {
                JsonElement list = c.getAsJsonObject().get("Label_List");
                if (hasLabel(list, oldLabel)) {
                    JsonArray renamed = new JsonArray();
                    for (JsonElement l : list.getAsJsonArray()) {
                        renamed.add(oldLabel.equals(l.getAsString()) ? label : l.getAsString());
                    }
                    c.getAsJsonObject().add("Label_List", renamed);
                }
            }
        }
        return Call.ok(null);
    }

    static JsonObject deleteLabel(Call call) {
        String label = call.str("label");
        synchronized (call.data) {
            JsonObject row = findLabel(call, label);
            if (row == null) {
                return Call.fail("标签不存在");
            }
            call.data.table("crm_labels").remove(row);
            for (JsonElement c : call.data.findAll("crm_customers", "seller_id", call.str("seller_id"))) {
                JsonElement list = c.getAsJsonObject().get("Label_List");
                if (hasLabel(list, label)) {
                    JsonArray kept = new JsonArray();
                    for (JsonElement l : list.getAsJsonArray()) {
                        if (!label.equals(l.getAsString())) {
                            kept.add(l.getAsString());
                        }
                    }
                    c.getAsJsonObject().add("Label_List", kept);
                }
            }
        }
        return Call.ok(null);
    }
}
