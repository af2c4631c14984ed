package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.Action;
import backend.BackendData;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: a seller's customers (P11). Contacts (RewardTaskAction=get_communication_list,
 * {seller_id}), one customer's detail (get_customerdetail, {seller_id, customerid}), follow or
 * unfollow (followcustomer, {is_follow 1|0}), remark and labels of a customer (upAERCustomerInfo,
 * {customer_id, remarks, labels "a,b"}), and the seller's labels: list with customer counts
 * (getmylabel), add (addmylabel, {labels "a,b"}), rename (upmylabel, {oldlabel, label}) and
 * delete (delmylabel, {label}). Tables: crm_customers, crm_labels; seeded here when the data
 * file has none.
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
            + "\"Remarks\":\"\",\"Label_List\":[],\"DataTime\":\"2026-03-12 15:20:00\",\"Source\":\"线上\",\"phonenum\":[\"13800000002\"]}"
            + "],"
            + "\"crm_labels\":["
            + "{\"seller_id\":\"1001\",\"label\":\"高端\"},{\"seller_id\":\"1001\",\"label\":\"学生\"}"
            + "]}";

    public static void register(BackendServer server) {
        seed(server.data());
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

    static void seed(BackendData data) {
        JsonObject seed = JsonParser.parseString(SEED).getAsJsonObject();
        for (String name : seed.keySet()) {
            JsonArray table = data.table(name);
            if (table.size() == 0) {
                table.addAll(seed.getAsJsonArray(name).deepCopy());
            }
        }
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

    static JsonObject remarkAndLabels(Call call) {
        synchronized (call.data) {
            JsonObject c = customer(call, "customer_id");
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
