package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: the home tab (P3, MainFragmentV2, operation MainPage). The banners and
 * entries (ActionName=get_main_page_banner, {seller_id}): the rows of home_banners that are on
 * now (begin_time..end_time), by slot (banner1 the rolling banners, banner2, banner3, bkimg the
 * entries' background, entrance the entries), each slot in its order. Guess-you-like
 * (get_guess_like_list, {seller_id, CurPage, PageSize}): a page of the goods on sale of
 * home_guess_goods, newest first, with the list's title image. Tables: home_banners,
 * home_guess_goods; seeded here when the data file has none.
 */
public final class HomeActions {

    private HomeActions() {
    }

    static final String SEED = "{"
            + "\"home_banners\":["
            + "{\"Id\":1,\"slot\":\"banner1\",\"sort\":2,\"type\":0,\"sid\":\"25\",\"title\":\"拼团特惠\",\"img\":\"/img/home_b1_2.png\",\"begin_time\":\"2026-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\"},"
            + "{\"Id\":2,\"slot\":\"banner1\",\"sort\":1,\"type\":0,\"sid\":\"28\",\"title\":\"附近门店\",\"img\":\"/img/home_b1_1.png\",\"begin_time\":\"2026-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\"},"
            + "{\"Id\":3,\"slot\":\"banner1\",\"sort\":3,\"type\":0,\"sid\":\"25\",\"title\":\"双十一回顾\",\"img\":\"/img/home_b1_3.png\",\"begin_time\":\"2025-11-01 00:00:00\",\"end_time\":\"2025-11-12 00:00:00\"},"
            + "{\"Id\":4,\"slot\":\"banner2\",\"sort\":1,\"type\":0,\"sid\":\"26\",\"title\":\"幸运抽奖\",\"img\":\"/img/home_b2.png\",\"begin_time\":\"2026-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\"},"
            + "{\"Id\":5,\"slot\":\"bkimg\",\"sort\":1,\"type\":0,\"sid\":\"0\",\"title\":\"\",\"img\":\"/img/home_entrance_bg.png\",\"begin_time\":\"2026-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\"},"
            + "{\"Id\":6,\"slot\":\"entrance\",\"sort\":1,\"type\":0,\"sid\":\"25\",\"title\":\"拼团\",\"img\":\"/img/entrance_group.png\",\"begin_time\":\"2026-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\"},"
            + "{\"Id\":7,\"slot\":\"entrance\",\"sort\":2,\"type\":0,\"sid\":\"26\",\"title\":\"抽奖\",\"img\":\"/img/entrance_lottery.png\",\"begin_time\":\"2026-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\"},"
            + "{\"Id\":8,\"slot\":\"entrance\",\"sort\":3,\"type\":0,\"sid\":\"28\",\"title\":\"门店\",\"img\":\"/img/entrance_store.png\",\"begin_time\":\"2026-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\"},"
            + "{\"Id\":9,\"slot\":\"entrance\",\"sort\":4,\"type\":0,\"sid\":\"1\",\"title\":\"分类\",\"img\":\"/img/entrance_category.png\",\"begin_time\":\"2026-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\"},"
            + "{\"Id\":10,\"slot\":\"entrance\",\"sort\":5,\"type\":0,\"sid\":\"3\",\"title\":\"充值\",\"img\":\"/img/entrance_recharge.png\",\"begin_time\":\"2026-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\"}"
            + "],"
            + "\"home_guess_goods\":["
            + "{\"goods_id\":1001,\"name\":\"华为畅享 20 4+64G\",\"img\":\"/img/huawei.png\",\"cost_price\":1099.0,\"on_sale\":1,\"added\":\"2026-12-01 10:00:00\"},"
            + "{\"goods_id\":1002,\"name\":\"小米 11 8+128G\",\"img\":\"/img/mi11.png\",\"cost_price\":3999.0,\"on_sale\":1,\"added\":\"2026-12-10 10:00:00\"},"
            + "{\"goods_id\":1003,\"name\":\"OPPO A5 3+32G\",\"img\":\"/img/oppo.png\",\"cost_price\":999.0,\"on_sale\":0,\"added\":\"2026-12-12 10:00:00\"}"
            + "]}";

    public static void register(BackendServer server) {
        server.data().seed(SEED);
        server.on("ActionName", "get_main_page_banner", HomeActions::banners);
        server.on("ActionName", "get_guess_like_list", HomeActions::guessLike);
    }

    static JsonObject banners(Call call) {
        if (call.data.find("sellers", "id", call.str("seller_id")) == null) {
            return Call.fail("用户不存在");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject reply = Call.ok(null);
        for (String slot : new String[]{"banner1", "banner2", "banner3", "bkimg", "entrance"}) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : call.data.findAll("home_banners", "slot", slot)) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("begin_time").getAsString().compareTo(now) <= 0 && now.compareTo(b.get("end_time").getAsString()) < 0) {
                    rows.add(b);
                }
            }
            rows.sort((a, b) -> Integer.compare(a.get("sort").getAsInt(), b.get("sort").getAsInt()));
            JsonArray out = new JsonArray();
            for (JsonObject b : rows) {
                JsonObject o = new JsonObject();
                o.addProperty("Id", b.get("Id").getAsLong());
                o.addProperty("type", b.get("type").getAsInt());
                o.addProperty("sid", b.get("sid").getAsString());
                o.addProperty("title", b.get("title").getAsString());
                o.addProperty("img_url", call.server.baseAddress() + b.get("img").getAsString());
                o.addProperty("begin_time", b.get("begin_time").getAsString());
                o.addProperty("end_time", b.get("end_time").getAsString());
                out.add(o);
            }
            reply.add(slot, out);
        }
        return reply;
    }

    static JsonObject guessLike(Call call) {
        if (call.data.find("sellers", "id", call.str("seller_id")) == null) {
            return Call.fail("用户不存在");
        }
        int page = Math.max(1, call.integer("CurPage", 1));
        int size = Math.max(1, call.integer("PageSize", 10));
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement e : call.data.table("home_guess_goods")) {
            if (e.getAsJsonObject().get("on_sale").getAsInt() == 1) {
                goods.add(e.getAsJsonObject());
            }
        }
        goods.sort((a, b) -> b.get("added").getAsString().compareTo(a.get("added").getAsString()));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < goods.size() && i < page * size; i++) {
            JsonObject g = goods.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("goods_id", g.get("goods_id").getAsLong());
            o.addProperty("name", g.get("name").getAsString());
            o.addProperty("img", call.server.baseAddress() + g.get("img").getAsString());
            o.addProperty("cost_price", g.get("cost_price").getAsDouble());
            out.add(o);
        }
        return titledGoods(call, "猜你喜欢", "/img/guess_like_title.png", out);
    }

    /** A goods block as the home page's blocks read it: its title (with a title picture) in TITLE, the goods in DATA. */
    static JsonObject titledGoods(Call call, String title, String titleImg, JsonArray goods) {
        JsonObject reply = Call.ok(null);
        JsonArray titles = new JsonArray();
        JsonObject t = new JsonObject();
        t.addProperty("title", title);
        t.addProperty("img_url", call.server.baseAddress() + titleImg);
        titles.add(t);
        reply.add("TITLE", titles);
        reply.add("DATA", goods);
        return reply;
    }
}
