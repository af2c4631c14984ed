package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import backend.Action;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: the cashier's red envelope rounds. The seller's open round and the envelopes
 * of each value still to give (RedEnvelopeAction=get_redenvelope_round, {dxm_seller}); opening a
 * round with a number of envelopes per value (RedEnvelopeAction=set_redenvelope_round,
 * {dxm_seller, party, vals: {value: count}}), at most what is in stock; closing a round
 * (RedEnvelopeAction=cancle_redenvelope_round, {dxm_seller, round}).
 * Tables: red_envelope_stock (per seller and value), red_envelope_rounds.
 */
public final class RedEnvelopeActions {

    private RedEnvelopeActions() {
    }

    public static void register(BackendServer server) {
        server.on("RedEnvelopeAction", "get_redenvelope_round", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return round(call);
            }
        });
        server.on("RedEnvelopeAction", "set_redenvelope_round", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return openRound(call);
            }
        });
        server.on("RedEnvelopeAction", "cancle_redenvelope_round", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return closeRound(call);
            }
        });
    }

    private static JsonObject openRoundOf(Call call, String seller) {
        for (JsonElement e : call.data.findAll("red_envelope_rounds", "seller", seller)) {
            JsonObject round = e.getAsJsonObject();
            if ("1".equals(round.get("open").getAsString())) {
                return round;
            }
        }
        return null;
    }

    static JsonObject round(Call call) {
        String seller = call.str("dxm_seller");
        JsonArray redlist = new JsonArray();
        for (JsonElement e : call.data.findAll("red_envelope_stock", "seller", seller)) {
            JsonObject stock = e.getAsJsonObject();
            JsonObject entry = new JsonObject();
            entry.addProperty("token", stock.get("token").getAsString());
            entry.addProperty("value", stock.get("value").getAsInt());
            entry.addProperty("amount", stock.get("amount").getAsInt());
            entry.addProperty("totalAmount", stock.get("value").getAsInt() * stock.get("amount").getAsInt());
            redlist.add(entry);
        }
        JsonObject round = openRoundOf(call, seller);
        JsonObject data = new JsonObject();
        data.addProperty("roundid", round == null ? "" : round.get("roundid").getAsString());
        data.addProperty("partyid", "P" + seller);
        data.add("redlist", redlist);
        return Call.ok(data);
    }

    static JsonObject openRound(Call call) {
        String seller = call.str("dxm_seller");
        JsonElement vals = call.params.get("vals");
        if (vals == null || !vals.isJsonObject() || vals.getAsJsonObject().size() == 0) {
            return Call.fail("请设置红包个数");
        }
        synchronized (call.data) {
            if (openRoundOf(call, seller) != null) {
                return Call.fail("已有进行中的红包");
            }
            for (Map.Entry<String, JsonElement> val : vals.getAsJsonObject().entrySet()) {
                JsonObject stock = stockOf(call, seller, val.getKey());
                int count = val.getValue().getAsInt();
                if (stock == null || count < 0 || count > stock.get("amount").getAsInt()) {
                    return Call.fail(val.getKey() + "元红包数量不足");
                }
            }
            JsonObject round = new JsonObject();
            round.addProperty("roundid", "R" + seller + "-" + (call.data.table("red_envelope_rounds").size() + 1));
            round.addProperty("seller", seller);
            round.addProperty("party", call.str("party"));
            round.addProperty("open", "1");
            round.add("vals", vals.deepCopy());
            for (Map.Entry<String, JsonElement> val : vals.getAsJsonObject().entrySet()) {
                JsonObject stock = stockOf(call, seller, val.getKey());
                stock.addProperty("amount", stock.get("amount").getAsInt() - val.getValue().getAsInt());
            }
            call.data.table("red_envelope_rounds").add(round);
            JsonObject data = new JsonObject();
            data.addProperty("roundid", round.get("roundid").getAsString());
            data.addProperty("partyid", call.str("party"));
            data.add("redlist", new JsonArray());
            return Call.ok(data);
        }
    }

    static JsonObject closeRound(Call call) {
        String seller = call.str("dxm_seller");
        synchronized (call.data) {
            JsonObject round = call.data.find("red_envelope_rounds", "roundid", call.str("round"));
            if (round == null || !seller.equals(round.get("seller").getAsString()) || !"1".equals(round.get("open").getAsString())) {
                return Call.fail("红包轮次不存在");
            }
            round.addProperty("open", "0");
            // Envelopes nobody took go back to the stock.
            for (Map.Entry<String, JsonElement> val : round.getAsJsonObject("vals").entrySet()) {
                JsonObject stock = stockOf(call, seller, val.getKey());
                if (stock != null) {
                    stock.addProperty("amount", stock.get("amount").getAsInt() + val.getValue().getAsInt());
                }
            }
        }
        return Call.ok(null);
    }

    private static JsonObject stockOf(Call call, String seller, String value) {
        for (JsonElement e : call.data.findAll("red_envelope_stock", "seller", seller)) {
            JsonObject stock = e.getAsJsonObject();
            if (value.equals(stock.get("value").getAsString())) {
                return stock;
            }
        }
        return null;
    }
}
