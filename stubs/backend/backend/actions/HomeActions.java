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
 * Backend stand-in: the home tab (MainFragmentV2, operation MainPage). The banners and
 * entries (ActionName=get_main_page_banner, {seller_id}): the rows of home_banners that are on
 * now (begin_time..end_time), by slot (banner1 the rolling banners, banner2, banner3, bkimg the
 * entries' background, entrance the entries), each slot in its order. Guess-you-like
 * (get_guess_like_list, {seller_id, CurPage, PageSize}): a page of the goods on sale of
 * home_guess_goods, newest first, with the list's title image. Activity sections
 * (get_main_page_activity, {seller_id}): the blocks of home_activities in their order, each with its
 * sections that are on now and their goods (goods table); sys_time and end_time as "/Date(ms)/" for
 * the countdown. The square tab (SquareNewFragment): get_square_top_list {seller_id}, the shops that
 * have a home page (shop_homes) with their logo (stores) and no square blocks; get_hot_goods_list
 * {seller_id, CurPage, PageSize}, a page of the goods by sales (goods.sell_num), most sold first. A shop's
 * details (get_vendor_info {seller_id, vid}, ShopDetailActivity): its name (shop_homes), its store's logo,
 * address, telephone, introduction and page (stores) and how many goods it sells (products).
 * The 主页 tab (MainFragment): 值得买 (get_worth_buy_list {seller_id}): the entries of home_worth_buy that are on
 * now, by floor (F1, F2, F3), each floor's blocks (block: the type that names the block's layout) in order, with
 * the title picture (TITLE); 主题街 (get_theme_street_list {seller_id}): of home_theme_street, its title (floor
 * F1TITLE), its blocks (F1) and its themes with their title and bottom pictures (F2; 视频会员 opens the video theme
 * street, sid 30).
 * Tables: home_banners, home_worth_buy, home_theme_street, home_guess_goods, home_activities; seeded here when the
 * data file has none.
 * A section's goods opens its goods page (jump_type 0, jump_value 32); an entry's url_address is
 * the page it opens (the annual meeting's invitation, sid 35). The entry 会员 (sid 10) opens the VIP
 * pages and banner3 一元夺宝 (sid 12) the 夺宝 page.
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
            + ",{\"Id\":11,\"slot\":\"entrance\",\"sort\":6,\"type\":0,\"sid\":\"11\",\"title\":\"分享赚\",\"img\":\"/img/entrance_share_earn.png\",\"begin_time\":\"2026-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\"}"
            + ",{\"Id\":12,\"slot\":\"entrance\",\"sort\":7,\"type\":0,\"sid\":\"35\",\"title\":\"年会\",\"img\":\"/img/entrance_annual.png\",\"url\":\"/annual/invitation\",\"begin_time\":\"2026-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\"}"
            + ",{\"Id\":13,\"slot\":\"entrance\",\"sort\":8,\"type\":0,\"sid\":\"10\",\"title\":\"会员\",\"img\":\"/img/entrance_vip.png\",\"begin_time\":\"2026-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\"}"
            + ",{\"Id\":14,\"slot\":\"banner3\",\"sort\":1,\"type\":0,\"sid\":\"12\",\"title\":\"一元夺宝\",\"img\":\"/img/home_b3.png\",\"begin_time\":\"2026-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\"}"
            + "],"
            + "\"home_worth_buy\":["
            + "{\"Id\":21,\"floor\":\"F1\",\"block\":\"A\",\"sort\":1,\"type\":0,\"sid\":\"32\",\"goods_id\":\"1002\",\"title\":\"小米 11\",\"img\":\"/img/worth/a_1002.png\",\"begin_time\":\"2026-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\"},"
            + "{\"Id\":22,\"floor\":\"F1\",\"block\":\"A\",\"sort\":2,\"type\":0,\"sid\":\"32\",\"goods_id\":\"1001\",\"title\":\"华为畅享 20\",\"img\":\"/img/worth/a_1001.png\",\"begin_time\":\"2026-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\"},"
            + "{\"Id\":23,\"floor\":\"F1\",\"block\":\"A\",\"sort\":3,\"type\":0,\"sid\":\"32\",\"goods_id\":\"503\",\"title\":\"蓝牙耳机\",\"img\":\"/img/worth/a_503.png\",\"begin_time\":\"2026-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\"},"
            + "{\"Id\":24,\"floor\":\"F2\",\"block\":\"B\",\"sort\":1,\"type\":0,\"sid\":\"25\",\"goods_id\":\"\",\"title\":\"拼团\",\"img\":\"/img/worth/b_group.png\",\"begin_time\":\"2026-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\"},"
            + "{\"Id\":25,\"floor\":\"F2\",\"block\":\"B\",\"sort\":2,\"type\":0,\"sid\":\"32\",\"goods_id\":\"501\",\"title\":\"双十一电饭煲\",\"img\":\"/img/worth/b_501.png\",\"begin_time\":\"2025-11-01 00:00:00\",\"end_time\":\"2025-11-12 00:00:00\"}"
            + "],"
            + "\"home_theme_street\":["
            + "{\"Id\":31,\"floor\":\"F1TITLE\",\"sort\":1,\"type\":0,\"sid\":\"0\",\"title\":\"主题街\",\"img\":\"/img/theme/title.png\",\"begin_time\":\"2026-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\"},"
            + "{\"Id\":32,\"floor\":\"F1\",\"block\":\"T\",\"sort\":1,\"type\":0,\"sid\":\"28\",\"title\":\"附近门店\",\"img\":\"/img/theme/t_store.png\",\"begin_time\":\"2026-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\"},"
            + "{\"Id\":33,\"floor\":\"F1\",\"block\":\"T\",\"sort\":2,\"type\":0,\"sid\":\"26\",\"title\":\"幸运抽奖\",\"img\":\"/img/theme/t_lottery.png\",\"begin_time\":\"2026-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\"},"
            + "{\"Id\":34,\"floor\":\"F2\",\"sort\":1,\"type\":0,\"sid\":\"30\",\"title\":\"视频会员\",\"img\":\"/img/theme/video.png\",\"title_img\":\"/img/theme/video_title.png\",\"bottom_img\":\"/img/theme/video_bottom.png\",\"begin_time\":\"2026-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\"}"
            + "],"
            + "\"home_guess_goods\":["
            + "{\"goods_id\":1001,\"name\":\"华为畅享 20 4+64G\",\"img\":\"/img/huawei.png\",\"cost_price\":1099.0,\"on_sale\":1,\"added\":\"2026-12-01 10:00:00\"},"
            + "{\"goods_id\":1002,\"name\":\"小米 11 8+128G\",\"img\":\"/img/mi11.png\",\"cost_price\":3999.0,\"on_sale\":1,\"added\":\"2026-12-10 10:00:00\"},"
            + "{\"goods_id\":1003,\"name\":\"OPPO A5 3+32G\",\"img\":\"/img/oppo.png\",\"cost_price\":999.0,\"on_sale\":0,\"added\":\"2026-12-12 10:00:00\"}"
            + "],"
            + "\"home_activities\":["
            + "{\"Id\":1,\"sort\":1,\"title_img\":\"/img/act/flash_title.png\",\"Data\":["
            + "{\"type\":\"activity_A_1\",\"title\":\"限时秒杀\",\"title_img\":\"/img/act/flash.png\",\"url\":\"/page/flash\",\"begin_time\":\"2026-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\",\"goods\":[502,501]},"
            + "{\"type\":\"activity_A_3\",\"title\":\"双十一回顾\",\"title_img\":\"/img/act/double11.png\",\"url\":\"\",\"begin_time\":\"2025-11-01 00:00:00\",\"end_time\":\"2025-11-12 00:00:00\",\"goods\":[503]}]},"
            + "{\"Id\":2,\"sort\":2,\"title_img\":\"/img/act/new_title.png\",\"Data\":["
            + "{\"type\":\"activity_A_3\",\"title\":\"新品上市\",\"title_img\":\"/img/act/new.png\",\"url\":\"\",\"begin_time\":\"2026-01-01 00:00:00\",\"end_time\":\"2099-12-31 23:59:59\",\"goods\":[503]}]}"
            + "]}";

    public static void register(BackendServer server) {
        server.data().seed(SEED);
        server.on("ActionName", "get_main_page_banner", HomeActions::banners);
        server.on("ActionName", "get_guess_like_list", HomeActions::guessLike);
        server.on("ActionName", "get_worth_buy_list", HomeActions::worthBuy);
        server.on("ActionName", "get_theme_street_list", HomeActions::themeStreet);
        server.on("ActionName", "get_main_page_activity", HomeActions::activities);
        server.on("ActionName", "get_square_top_list", HomeActions::squareTop);
        server.on("ActionName", "get_hot_goods_list", HomeActions::hotGoods);
        server.on("ActionName", "get_vendor_info", HomeActions::vendorInfo);
    }

    static JsonObject banners(Call call) {
        if (call.data.find("sellers", "id", call.str("seller_id")) == null) {
            return Call.fail("用户不存在");
        }
        JsonObject reply = Call.ok(null);
        for (String slot : new String[]{"banner1", "banner2", "banner3", "bkimg", "entrance"}) {
            reply.add(slot, entries(call, "home_banners", "slot", slot));
        }
        return reply;
    }

    /** The rows of table whose field is value and that are on now (begin_time..end_time), in their order, as the home page's entries read them. */
    static JsonArray entries(Call call, String table, String field, String value) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : call.data.findAll(table, field, value)) {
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
            o.addProperty("url_address", b.has("url") ? call.server.baseAddress() + b.get("url").getAsString() : "");
            o.addProperty("img_url", call.server.baseAddress() + b.get("img").getAsString());
            for (String img : new String[]{"title_img", "bottom_img"}) {
                if (b.has(img)) {
                    o.addProperty(img, call.server.baseAddress() + b.get(img).getAsString());
                }
            }
            if (b.has("goods_id")) {
                o.addProperty("goods_id", b.get("goods_id").getAsString());
            }
            o.addProperty("begin_time", b.get("begin_time").getAsString());
            o.addProperty("end_time", b.get("end_time").getAsString());
            out.add(o);
        }
        return out;
    }

    /** The entries of a floor that are on now, grouped into its blocks ({type: the block, DATA}) in the order the blocks first come. */
    static JsonArray blocks(Call call, String table, String floor) {
        JsonArray entries = entries(call, table, "floor", floor);
        JsonArray out = new JsonArray();
        JsonObject block = null;
        for (JsonElement e : entries) {
            String type = call.data.find(table, "Id", e.getAsJsonObject().get("Id").getAsString()).get("block").getAsString();
            if (block == null || !block.get("type").getAsString().equals(type)) {
                block = new JsonObject();
                block.addProperty("type", type);
                block.add("DATA", new JsonArray());
                out.add(block);
            }
            block.getAsJsonArray("DATA").add(e);
        }
        return out;
    }

    /** 值得买: its title picture and its three floors of blocks (home_worth_buy). */
    static JsonObject worthBuy(Call call) {
        if (call.data.find("sellers", "id", call.str("seller_id")) == null) {
            return Call.fail("用户不存在");
        }
        JsonObject reply = Call.ok(null);
        reply.add("TITLE", title(call, "值得买", "/img/worth_buy_title.png"));
        for (String floor : new String[]{"F1", "F2", "F3"}) {
            reply.add(floor, blocks(call, "home_worth_buy", floor));
        }
        return reply;
    }

    /** 主题街: its title (F1TITLE), its blocks (F1) and its themes with their title and bottom pictures (F2), from home_theme_street. */
    static JsonObject themeStreet(Call call) {
        if (call.data.find("sellers", "id", call.str("seller_id")) == null) {
            return Call.fail("用户不存在");
        }
        JsonObject reply = Call.ok(null);
        reply.add("F1TITLE", entries(call, "home_theme_street", "floor", "F1TITLE"));
        reply.add("F1", blocks(call, "home_theme_street", "F1"));
        reply.add("F2", entries(call, "home_theme_street", "floor", "F2"));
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
        reply.add("TITLE", title(call, title, titleImg));
        reply.add("DATA", goods);
        return reply;
    }

    /** A block's title as the home page's blocks read it: one entry with the title and its picture. */
    static JsonArray title(Call call, String title, String titleImg) {
        JsonArray titles = new JsonArray();
        JsonObject t = new JsonObject();
        t.addProperty("title", title);
        t.addProperty("img_url", call.server.baseAddress() + titleImg);
        titles.add(t);
        return titles;
    }

    static JsonObject activities(Call call) throws Exception {
        if (call.data.find("sellers", "id", call.str("seller_id")) == null) {
            return Call.fail("用户不存在");
        }
        Date now = new Date();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        List<JsonObject> blocks = new ArrayList<>();
        for (JsonElement e : call.data.table("home_activities")) {
            blocks.add(e.getAsJsonObject());
        }
        blocks.sort((a, b) -> Integer.compare(a.get("sort").getAsInt(), b.get("sort").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject block : blocks) {
            JsonArray sections = new JsonArray();
            for (JsonElement e : block.getAsJsonArray("Data")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("begin_time").getAsString().compareTo(time) > 0 || time.compareTo(s.get("end_time").getAsString()) >= 0) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("type", s.get("type").getAsString());
                o.addProperty("title", s.get("title").getAsString());
                o.addProperty("title_img", call.server.baseAddress() + s.get("title_img").getAsString());
                o.addProperty("url", s.get("url").getAsString().isEmpty() ? "" : call.server.baseAddress() + s.get("url").getAsString());
                o.addProperty("sys_time", "/Date(" + now.getTime() + ")/");
                o.addProperty("end_time", ShareTaskActions.netDate(s.get("end_time").getAsString()));
                JsonArray goods = new JsonArray();
                for (JsonElement id : s.getAsJsonArray("goods")) {
                    JsonObject g = call.data.find("goods", "good_id", id.getAsString());
                    JsonObject item = new JsonObject();
                    item.addProperty("Id", g.get("good_id").getAsLong());
                    item.addProperty("goods_id", g.get("good_id").getAsString());
                    item.addProperty("name", g.get("good_name").getAsString());
                    item.addProperty("img", g.get("img_url").getAsString());
                    item.addProperty("goods_price", g.get("sell_price").getAsString());
                    item.addProperty("market_price", g.get("market_price").getAsString());
                    item.addProperty("jump_type", 0);
                    item.addProperty("jump_value", "32");
                    goods.add(item);
                }
                o.add("Data", goods);
                sections.add(o);
            }
            JsonObject b = new JsonObject();
            b.addProperty("title_img", call.server.baseAddress() + block.get("title_img").getAsString());
            b.add("Data", sections);
            out.add(b);
        }
        return Call.ok(out);
    }

    /** The square's shops: those with a home page, their name and logo; square blocks none. */
    static JsonObject squareTop(Call call) {
        if (call.data.find("sellers", "id", call.str("seller_id")) == null) {
            return Call.fail("用户不存在");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : call.data.table("shop_homes")) {
            JsonObject home = e.getAsJsonObject();
            JsonObject store = call.data.find("stores", "Id", home.get("vid").getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("vid", home.get("vid").getAsLong());
            o.addProperty("name", home.get("name").getAsString());
            o.addProperty("logo", store == null ? "" : store.get("store_logo").getAsString());
            o.add("Data", new JsonArray());
            out.add(o);
        }
        JsonObject reply = Call.ok(null);
        reply.add("DATA", out);
        return reply;
    }

    /** The shop's details in DATA (one row), as the shop's 店铺详情 reads them. */
    static JsonObject vendorInfo(Call call) {
        JsonObject home = call.data.find("shop_homes", "vid", call.str("vid"));
        if (call.data.find("sellers", "id", call.str("seller_id")) == null || home == null) {
            return Call.fail("店铺不存在");
        }
        JsonObject store = call.data.find("stores", "Id", call.str("vid"));
        java.util.Set<String> goods = new java.util.HashSet<>();
        for (JsonElement p : call.data.findAll("products", "vendor_id", call.str("vid"))) {
            goods.add(p.getAsJsonObject().get("goods_id").getAsString());
        }
        JsonObject o = new JsonObject();
        o.addProperty("Id", home.get("vid").getAsLong());
        o.addProperty("name", home.get("name").getAsString());
        o.addProperty("bk_img", call.server.baseAddress() + home.get("bk_img").getAsString());
        o.addProperty("goods_num", String.valueOf(goods.size()));
        for (String[] f : new String[][]{{"logo", "store_logo"}, {"address", "address"}, {"telephone", "tel"}, {"summary", "share_content"}, {"website", "share_url"}}) {
            o.addProperty(f[0], store == null ? "" : store.get(f[1]).getAsString());
        }
        JsonArray out = new JsonArray();
        out.add(o);
        JsonObject reply = Call.ok(null);
        reply.add("DATA", out);
        return reply;
    }

    /** A goods row (goods table) as a goods block lists it. */
    static JsonObject goodsItem(JsonObject goods) {
        JsonObject o = new JsonObject();
        o.addProperty("goods_id", goods.get("good_id").getAsLong());
        o.addProperty("name", goods.get("good_name").getAsString());
        o.addProperty("img", goods.get("img_url").getAsString());
        o.addProperty("cost_price", goods.get("sell_price").getAsDouble());
        return o;
    }

    static JsonObject hotGoods(Call call) {
        if (call.data.find("sellers", "id", call.str("seller_id")) == null) {
            return Call.fail("用户不存在");
        }
        int page = Math.max(1, call.integer("CurPage", 1));
        int size = Math.max(1, call.integer("PageSize", 10));
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement e : call.data.table("goods")) {
            goods.add(e.getAsJsonObject());
        }
        goods.sort((a, b) -> Integer.compare(b.get("sell_num").getAsInt(), a.get("sell_num").getAsInt()));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < goods.size() && i < page * size; i++) {
            out.add(goodsItem(goods.get(i)));
        }
        return titledGoods(call, "热销商品", "/img/hot_goods_title.png", out);
    }
}
