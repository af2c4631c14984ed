package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: the instalment home tab (StageV2Fragment). The page
 * (ActionName=get_staging_home, {seller_id}) is built from the data: a banner section
 * (type activity_A) of the banners in order, then a goods section (type activity_B, its banner
 * opens the instalment rules page) of the goods on sale, each with its monthly payment (price /
 * months, rounded up to the cent), each opening as an instalment goods (page 32; goods_id names a
 * row of the goods table). Sections without entries are left out. Tables:
 * staging_banners, staging_goods; seeded here when the data file has none.
 */
public final class StageActions {

    private StageActions() {
    }

    static final String SEED = "{"
            + "\"staging_banners\":["
            + "{\"sort\":2,\"img\":\"/img/stage_banner2.png\",\"title\":\"以旧换新\",\"jump_type\":9,\"jump_value\":\"/stage/trade-in\"},"
            + "{\"sort\":1,\"img\":\"/img/stage_banner1.png\",\"title\":\"0首付分期\",\"jump_type\":9,\"jump_value\":\"/stage/zero-down\"}"
            + "],"
            + "\"staging_goods\":["
            + "{\"goods_id\":\"1001\",\"name\":\"华为畅享 20 4+64G\",\"img\":\"/img/huawei.png\",\"goods_price\":\"1099.00\",\"stages_number\":\"12\",\"on_sale\":1},"
            + "{\"goods_id\":\"1002\",\"name\":\"小米 11 8+128G\",\"img\":\"/img/mi11.png\",\"goods_price\":\"3999.00\",\"stages_number\":\"24\",\"on_sale\":1},"
            + "{\"goods_id\":\"1003\",\"name\":\"OPPO A5 3+32G\",\"img\":\"/img/oppo.png\",\"goods_price\":\"999.00\",\"stages_number\":\"6\",\"on_sale\":0}"
            + "]}";

    public static void register(BackendServer server) {
        server.data().seed(SEED);
        server.on("ActionName", "get_staging_home", StageActions::home);
    }

    static JsonObject home(Call call) {
        if (call.data.find("sellers", "id", call.str("seller_id")) == null) {
            return Call.fail("用户不存在");
        }
        String base = call.server.baseAddress();
        JsonArray sections = new JsonArray();

        JsonArray banners = new JsonArray();
        java.util.List<JsonObject> sorted = new java.util.ArrayList<>();
        for (JsonElement e : call.data.table("staging_banners")) {
            sorted.add(e.getAsJsonObject());
        }
        sorted.sort((a, b) -> Integer.compare(a.get("sort").getAsInt(), b.get("sort").getAsInt()));
        for (JsonObject b : sorted) {
            JsonObject item = new JsonObject();
            item.addProperty("title", b.get("title").getAsString());
            item.addProperty("img", base + b.get("img").getAsString());
            item.addProperty("jump_type", b.get("jump_type").getAsInt());
            item.addProperty("jump_value", base + b.get("jump_value").getAsString());
            banners.add(item);
        }
        if (banners.size() > 0) {
            sections.add(section("activity_A", "", "", "", banners));
        }

        JsonArray goods = new JsonArray();
        for (JsonElement e : call.data.table("staging_goods")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("on_sale").getAsInt() != 1) {
                continue;
            }
            BigDecimal price = new BigDecimal(g.get("goods_price").getAsString());
            int months = Integer.parseInt(g.get("stages_number").getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("goods_id", g.get("goods_id").getAsString());
            item.addProperty("name", g.get("name").getAsString());
            item.addProperty("img", base + g.get("img").getAsString());
            item.addProperty("goods_price", price.setScale(2, RoundingMode.HALF_UP).toPlainString());
            item.addProperty("stages_number", String.valueOf(months));
            item.addProperty("stages_price", price.divide(BigDecimal.valueOf(months), 2, RoundingMode.UP).toPlainString());
            item.addProperty("is_staging", 1);
            // jump_type 0 opens page jump_value: 32 is the goods page (the goods, asked with is_staging)
            item.addProperty("jump_type", 0);
            item.addProperty("jump_value", "32");
            goods.add(item);
        }
        if (goods.size() > 0) {
            JsonObject b = section("activity_B", base + "/img/stage_title.png", base + "/img/stage_hot.png", "热门分期", goods);
            b.addProperty("jump_type", "9");
            b.addProperty("jump_value", base + "/stage/rules");
            sections.add(b);
        }
        return Call.ok(sections);
    }

    private static JsonObject section(String type, String titleImg, String bannerImg, String title, JsonArray items) {
        JsonObject sub = new JsonObject();
        sub.addProperty("type", type);
        sub.add("Data", items);
        JsonArray subs = new JsonArray();
        subs.add(sub);
        JsonObject s = new JsonObject();
        s.addProperty("type", type);
        s.addProperty("title", title);
        s.addProperty("title_img", titleImg);
        s.addProperty("banner_img", bannerImg);
        s.add("Data", subs);
        return s;
    }
}
