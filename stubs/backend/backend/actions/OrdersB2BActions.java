/*
 * Each operation reads rows of the shared BackendData and builds a fresh JSON answer; cart lines
 * are keyed by seller and goods id, a count of zero removes a line, and counts and money amounts
 * are parsed from strings as BigDecimal.
 */
package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import backend.Action;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: the B2B price list and cart (co_user ProductsPriceRepo).
 * GetProductsPrices ({seller_id, storage_id}): the platform products of the storage (all
 * storages when none is given) grouped by brand (logo paths on this server), with the server time; GetCart ({seller_id}):
 * the seller's cart lines; UpdateCart ({seller_id, goodsid, num}): sets a line's count, "0"
 * takes it out. SerialNoAction ({seller_id, serialcode}): the stock records of the goods of that
 * serial number (or IMEI) in the seller's organs (client_states), refused when there are none.
 * For an agent's client: ClientAccountBalance ({seller_id, clientid}): the client's
 * accounts (client_balances), each closing balance (qmBalance) worked out from the opening balance,
 * sales, returns, receipts, refunds and allowances; PaymentInfoList ({seller_id, clientid ("" all),
 * pageindex from 1, pagesize}): the payment records the seller filed (client_payments), newest first,
 * as {list, count}. Tables: b2b_products, b2b_carts, b2b_serials, client_balances, client_payments.
 */
public final class OrdersB2BActions {

    private OrdersB2BActions() {
    }

    public static void register(BackendServer server) {
        server.onOperation("GetProductsPrices", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return productsPrices(call);
            }
        });
        server.onOperation("GetCart", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return cart(call);
            }
        });
        server.onOperation("UpdateCart", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return updateCart(call);
            }
        });
        server.onOperation("SerialNoAction", OrdersB2BActions::serialNo);
        server.onOperation("ClientAccountBalance", OrdersB2BActions::clientBalance);
        server.onOperation("PaymentInfoList", OrdersB2BActions::paymentInfos);
    }

    static JsonObject serialNo(Call call) {
        String serial = call.str("serialcode").trim();
        JsonObject state = call.data.find("client_states", "seller_id", call.str("seller_id"));
        JsonArray records = new JsonArray();
        synchronized (call.data) {
            for (JsonElement organ : state == null ? new JsonArray() : state.getAsJsonArray("organs")) {
                for (JsonElement e : call.data.findAll("b2b_serials", "organId", organ.getAsJsonObject().get("organId").getAsString())) {
                    JsonObject r = e.getAsJsonObject();
                    for (String key : new String[]{"serinalCode", "imei1", "imei2", "imei3"}) {
                        if (!serial.isEmpty() && serial.equals(r.get(key).getAsString())) {
                            JsonObject record = r.deepCopy();
                            record.remove("organId");
                            records.add(record);
                            break;
                        }
                    }
                }
            }
        }
        return records.size() == 0 ? Call.fail("未查到该串号") : Call.ok(records);
    }

    static JsonObject productsPrices(Call call) {
        if (call.str("seller_id").isEmpty()) {
            return Call.fail("缺少seller_id");
        }
        String storage = call.str("storage_id");
        Map<String, JsonObject> brands = new LinkedHashMap<>();
        synchronized (call.data) {
            for (JsonElement e : call.data.table("b2b_products")) {
                JsonObject p = e.getAsJsonObject();
                if (!storage.isEmpty() && !storage.equals(p.get("storage_id").getAsString())) {
                    continue;
                }
                String brandId = p.get("brand_id").getAsString();
                JsonObject brand = brands.get(brandId);
                if (brand == null) {
                    brand = new JsonObject();
                    brand.addProperty("id", brandId);
                    brand.addProperty("name", p.get("brand_name").getAsString());
                    brand.addProperty("large_url", call.server.baseAddress() + p.get("large_url").getAsString());
                    brand.addProperty("circle_url", call.server.baseAddress() + p.get("circle_url").getAsString());
                    brand.add("productList", new JsonArray());
                    brands.put(brandId, brand);
                }
                JsonObject product = new JsonObject();
                for (String key : new String[]{"id", "name", "price", "stockNum", "state"}) {
                    product.add(key, p.get(key));
                }
                brand.getAsJsonArray("productList").add(product);
            }
        }
        JsonArray brandList = new JsonArray();
        for (JsonObject b : brands.values()) {
            brandList.add(b);
        }
        JsonObject supplier = new JsonObject();
        supplier.addProperty("isPlatformGoods", "1");
        supplier.add("brands", brandList);
        JsonArray suppliers = new JsonArray();
        suppliers.add(supplier);
        JsonObject data = new JsonObject();
        data.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        data.add("supplier", suppliers);
        return Call.ok(data);
    }

    static JsonObject cart(Call call) {
        String seller = call.str("seller_id");
        if (seller.isEmpty()) {
            return Call.fail("缺少seller_id");
        }
        JsonArray lines = new JsonArray();
        synchronized (call.data) {
            for (JsonElement e : call.data.findAll("b2b_carts", "seller_id", seller)) {
                JsonObject row = e.getAsJsonObject();
                JsonObject line = new JsonObject();
                line.add("goodsid", row.get("goodsid"));
                line.add("num", row.get("num"));
                lines.add(line);
            }
        }
        JsonObject supplier = new JsonObject();
        supplier.addProperty("isPlatformGoods", "1");
        supplier.add("goodsInfo", lines);
        JsonArray data = new JsonArray();
        data.add(supplier);
        return Call.ok(data);
    }

    static JsonObject updateCart(Call call) {
        String seller = call.str("seller_id");
        String goods = call.str("goodsid");
        if (seller.isEmpty() || goods.isEmpty()) {
            return Call.fail("缺少参数");
        }
        BigDecimal num;
        try {
            num = new BigDecimal(call.str("num").trim());
        } catch (NumberFormatException ex) {
            return Call.fail("数量格式错误");
        }
        if (num.signum() < 0) {
            return Call.fail("数量不能小于0");
        }
        synchronized (call.data) {
            if (call.data.find("b2b_products", "id", goods) == null) {
                return Call.fail("商品不存在");
            }
            JsonArray carts = call.data.table("b2b_carts");
            JsonObject line = null;
            for (int i = 0; i < carts.size(); i++) {
                JsonObject row = carts.get(i).getAsJsonObject();
                if (seller.equals(row.get("seller_id").getAsString()) && goods.equals(row.get("goodsid").getAsString())) {
                    if (num.signum() == 0) {
                        carts.remove(i);
                        return Call.ok(null);
                    }
                    line = row;
                    break;
                }
            }
            if (num.signum() == 0) {
                return Call.ok(null);
            }
            if (line == null) {
                line = new JsonObject();
                line.addProperty("seller_id", seller);
                line.addProperty("goodsid", goods);
                carts.add(line);
            }
            line.addProperty("num", num.stripTrailingZeros().toPlainString());
        }
        return Call.ok(null);
    }

    static BigDecimal amount(JsonObject o, String field) {
        return new BigDecimal(o.get(field).getAsString());
    }

    static JsonObject clientBalance(Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : call.data.findAll("client_balances", "clientid", call.str("clientid"))) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            BigDecimal closing = amount(b, "qcBalance").add(amount(b, "salesMoney")).subtract(amount(b, "returnMoney"))
                    .subtract(amount(b, "skMoney")).add(amount(b, "tkBalance")).subtract(amount(b, "zrBalance"));
            b.remove("clientid");
            b.addProperty("qmBalance", closing.setScale(2).toPlainString());
            out.add(b);
        }
        return Call.ok(out);
    }

    static JsonObject paymentInfos(Call call) {
        String client = call.str("clientid");
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonElement e : call.data.findAll("client_payments", "shSellerId", call.str("seller_id"))) {
            if (client.isEmpty() || client.equals(e.getAsJsonObject().get("clientId").getAsString())) {
                rows.add(e.getAsJsonObject());
            }
        }
        rows.sort((a, b) -> b.get("uploadTime").getAsString().compareTo(a.get("uploadTime").getAsString()));
        int size = Math.max(1, call.integer("pagesize", 10));
        int from = (Math.max(1, call.integer("pageindex", 1)) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            list.add(rows.get(i).deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("count", String.valueOf(rows.size()));
        return Call.ok(data);
    }
}
