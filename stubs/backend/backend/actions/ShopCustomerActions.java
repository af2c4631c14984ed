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
 * Backend stand-in: the shop's customer management (P11). The customer lists carry no action key
 * and are told apart by their SOAP operation (CustomerRankMethod, CustomerListMethod, RequestUrl
 * for the search), all {seller_id, keyword, dataFrom (page from 1), dataLength}: the shop's customers
 * whose name or mobile holds the keyword, most profitable first. A customer's orders
 * (orderAction=search_order_user, {user_id, dataFrom, dataLength}) and the customer's note
 * (userAction=set_user_note, {user_id, note}). Tables: shop_customers, shop_customer_orders;
 * seeded here when empty.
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
            orders.add(order("M0001", "5001", "2999.00", "华为P30", 1, 1733000000000L, "2", "1", "1"));
            orders.add(order("M0002", "5001", "300.00", "充电宝", 2, 1733100000000L, "1", "0", "0"));
        }
    }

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
        o.addProperty("order_amount", amount);
        o.addProperty("zusertype", "1");
        o.addProperty("create_time", "/Date(" + time + ")/");
        o.addProperty("zpay_orderid", "P" + no);
        o.addProperty("is_handle", "");
        o.addProperty("status", status);
        o.addProperty("pay_status", pay);
        o.addProperty("distribution_status", delivery);
        JsonArray items = new JsonArray();
        JsonObject g = new JsonObject();
        g.addProperty("goods_id", no + "-1");
        g.addProperty("name", goods);
        g.addProperty("real_price", amount);
        g.addProperty("goods_nums", String.valueOf(nums));
        g.addProperty("img", "");
        items.add(g);
        o.add("goods", items);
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
        rows.sort((a, b) -> b.get("create_time").getAsString().compareTo(a.get("create_time").getAsString()));
        return Call.ok(slice(rows, call));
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
}
