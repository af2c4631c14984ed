package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import backend.Action;
import backend.BackendData;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: the actions of the goods part. Tables, seeded from
 * stubs/backend/goods-data.json when the main data file has none of them: goods, products (the
 * SKUs of a goods row), cart (one row per user and product), coupon_catalogs, coupon_contents,
 * coupon_taken, stages (instalment payment ways), data_share_attrs, data_share_info, stores,
 * store_follows, cities, url_configs, category_children (the sub-categories of the categories, which
 * goods name in category_id), category_adverts, seller_shops, theme_streets, service_brands. The
 * paths in the rows of goods (pictures), stages, data_share_info and stores (pictures, pages) are
 * put on the running stand-in's address.
 * <ul>
 * <li>orderAction getcart_prostage_info / getcart_info {user_id}: the user's cart, grouped by vendor.</li>
 * <li>orderAction addcart_info {user_id, products_id, goods_id, goods_nums, vendor_id}: adds to the cart (or to the line of that product).</li>
 * <li>orderAction update_cart {user_id, car:[{id, num}]}: new quantities; Data = the cart's item count.</li>
 * <li>orderAction delcart_info {user_id, id:[...]}: removes lines.</li>
 * <li>goodAction get_goods_info {goods_id}; get_goodseller_info {goodid}: the goods row (with its tax rate) and its SKUs
 * (with their tax and their vendor's postage), with show: the specs the SKUs differ in and their values, and each SKU's
 * price keyed by its values' positions.</li>
 * <li>goodAction get_goods_list_all {keyword | brand_id (a sub-category) | vendor_id | goods_id, sort, offset: page from 1, rows, screen_id, min_price, max_price}:
 * one page of goods, each with its SKUs' stock (store_nums) and its pictures (img_str) (sort 1 by sales, 3 price high
 * to low, 4 low to high, 7 new, 8 special price);
 * get_screen_list: the filters (screen_id values).</li>
 * <li>ActionName get_all_goods {vid, CurPage, PageSize}: one page of a shop's goods, as get_goods_list_all by vendor_id;
 * get_goods {vid, keywords, CurPage, PageSize} (the shop's search): those of them whose name holds the keyword.</li>
 * <li>goodAction get_quota_num {goods_id, products_id, user_id}: Data = how many pieces of that SKU the user has ordered
 * (checkout_orders), which the buy screens take from the SKU's limit (xgnum; a goods with xg_enddate is limited,
 * is_xg "1" in its rows).</li>
 * <li>goodAction get_children_goods_page {parentid: a theme street (theme_streets), sort, offset, rows, minprice, maxprice,
 * screen_id}: its banners, services and classes and a page of its goods; get_service_brand {type: 1 repair, 2 recycling}:
 * the service brands of that type (service_brands) with their pages.</li>
 * <li>goodAction get_url_jimilogin {seller_id}: Data = the 集米 login address of the seller (url_configs jimi_login, {sid}:
 * the seller).</li>
 * <li>goodAction get_AllClassGoods {keyword, seller_id, offset: page from 1, rows}: the search screens' goods
 * rows (good_store 有货, or 无货 when its SKUs have no stock), with the seller's own price and onseller when the goods is on sale on the seller's shop (not off sale, state 2); get_OverseasGoods
 * {seller_id, offset, rows}: the same rows of the overseas (is_SeaAmoy) goods; get_classgoods {seller_id, offset,
 * rows, sort, comid:[top category ids], parentid, minprice, maxprice, profits}: the same rows, filtered and sorted.</li>
 * <li>goodAction get_category_all: the top categories [{category_id, name}]; get_category_children_all {pid}: its
 * sub-categories [{id, name, logo}]; get_category_advertisement {pid}: its adverts [{id, goods_id, url_address,
 * img_url, type, model}].</li>
 * <li>goodAction get_good_showmodel {seller_id, good_id, is_staging}: the goods to open (good_type 0, good_model),
 * with an instalment way and plan when asked with is_staging.</li>
 * <li>goodAction get_seller {seller_id}: the seller's shop [{zshop_name, ..., profit_type, profit_value}] with
 * goodsnum, the goods on it.</li>
 * <li>goodAction getgood_specs {good_id}: the SKUs with their price band; addgood_seller {goods_id, seller_id,
 * products:[{products_id, price}]}: puts the goods on the seller's shop at a price inside the band (table seller_goods),
 * or one taken off sale there back on sale at that price.</li>
 * <li>goodAction one_key {seller_id, goods:[goods ids], state, parentid, profit_type, profit_value} (选货, 积分选货, 店铺商品):
 * state 0 puts the goods (none named: all goods, of top category parentid when given) on the shop as addgood_seller
 * stores them, each SKU at its cost plus the profit (profit_type 1 an amount, 2 a percentage of the cost; without
 * one the shop's default pricing, else the SKU's price), kept inside its band; goods already there go back on sale;
 * a profit asked for becomes the shop's pricing (seller_shops profit_type, profit_value, as get_seller gives it).
 * State 2 takes them off sale, 1 deletes them, 99 recommends them (none named: all the goods on sale).
 * goods_sort {seller_id, goods:[goods ids]}: the shop's goods in that order (as getgood_seller lists them).</li>
 * <li>CouponsAction get_couponcenter_catalog; get_couponcenter_content {catalog_id, offset_id} (10 a page);
 * set_couponcenter_coupon {seller_id, content_id}: takes a coupon once; get_goods_couponcenter {seller_id,
 * product_Ids}: the coupons that apply to those products (whole-shop ones and those naming the goods), and
 * the ones of them the seller has taken.</li>
 * <li>InstallmentAction get_installment_list {order_amount}; get_installment_amount {order_amount, payment_id, installment_num};
 * check_installment_pay {payment_id, products:[{product_id, num}]}: state 0 to go on, 1 when more than one piece
 * is bought (instalments sell one piece an order); get_installment_ad {goods_id}: the instalment line of the goods.
 * A pay channel with a rate (Home Credit, 28) has its amounts computed the same way.</li>
 * <li>goodAction get_category: the goods categories [{id, name}].</li>
 * <li>goodAction get_key_words {seller_id}: the hot search words, most searched first, as a bare array
 * [{name2}] (the search screen reads no envelope).</li>
 * <li>ShareAction get_attr_list {seller_id}; set_share_info {seller_id, attr_id}.</li>
 * <li>goodAction get_share_price {goods_id, seller_id}: the price to share; get_share_info: the goods page's share
 * title, link and price.</li>
 * <li>UrlConfigAction {key}: the address configured under key (url_configs), as bare text with its
 * placeholder ({pid}: goods id, {sid}: shop id); "" for an unknown key.</li>
 * <li>YngStoreAction get_main_page {city}: the stores by province; get_near_store {keyword: city, seller_id}:
 * followed stores and the stores of the city; get_search_store {keyword}; get_store_info {store_id, seller_id};
 * collection_store {store_id, seller_id}: follows or unfollows; get_city_page: the cities by initial.</li>
 * <li>Pages (GET) at the configured addresses: a goods (/goods/{pid}, /share/goods/{pid}, /shop/goods/{pid}: name,
 * caption, price, introduction; a points goods its points), a seller's shop (/shop/{sid}: name, announcement, goods on sale), the 集米 login
 * (/jimi/login?seller_id=); a service brand's link (/page/fix/..., /page/recycle/...: name and service); the goods
 * detail's introduction (BaseUrl + /json/product_demo.json?id=: {product: {introImage: its pictures, pIntro}}).</li>
 * </ul>
 */
public final class GoodsActions {

    public static final String DATA_FILE = "stubs/backend/goods-data.json";

    private GoodsActions() {
    }

    public static void register(BackendServer server) {
        server.data().seedFile(DATA_FILE, "goods-data.json");
        for (String table : new String[]{"goods", "stages", "data_share_info", "stores"}) {
            onServer(server.data().table(table), server.baseAddress());
        }
        server.onGet("/goods/", exchange -> goodsPage(server, exchange));
        server.onGet("/share/goods/", exchange -> goodsPage(server, exchange));
        server.onGet("/shop/goods/", exchange -> goodsPage(server, exchange));
        server.onGet("/shop/", exchange -> shopPage(server, exchange));
        server.onGet("/jimi/login", exchange -> jimiPage(server, exchange));
        server.onGet("/page/fix/", exchange -> brandPage(server, exchange));
        server.onGet("/page/recycle/", exchange -> brandPage(server, exchange));
        server.onGet("/BaseUrl.asmx/json/product_demo.json", exchange -> productJson(server, exchange));
        server.on("orderAction", "getcart_prostage_info", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return Call.ok(cartGroups(call.data, call.str("user_id")));
            }
        });
        server.on("orderAction", "getcart_info", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonArray groups = new JsonArray();
                for (JsonElement g : cartGroups(call.data, call.str("user_id"))) {
                    groups.add(g.getAsJsonObject().get("ProductCartInfo"));
                }
                return Call.ok(groups);
            }
        });
        server.on("orderAction", "addcart_info", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return addCart(call);
            }
        });
        server.on("orderAction", "update_cart", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return updateCart(call);
            }
        });
        server.on("orderAction", "delcart_info", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return deleteCart(call);
            }
        });
        server.on("goodAction", "get_goods_info", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return goodsInfo(call);
            }
        });
        server.on("goodAction", "get_goodseller_info", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return goodsSpecs(call);
            }
        });
        server.on("goodAction", "get_goods_list_all", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return goodsList(call);
            }
        });
        server.on("goodAction", "get_AllClassGoods", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return searchGoods(call);
            }
        });
        server.on("goodAction", "get_OverseasGoods", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return searchGoods(call);
            }
        });
        server.on("goodAction", "get_classgoods", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return searchGoods(call);
            }
        });
        server.on("goodAction", "get_category_all", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonArray out = new JsonArray();
                for (JsonElement e : call.data.table("categories")) {
                    JsonObject c = new JsonObject();
                    c.addProperty("category_id", e.getAsJsonObject().get("id").getAsInt());
                    c.addProperty("name", text(e.getAsJsonObject(), "name"));
                    out.add(c);
                }
                return Call.ok(out);
            }
        });
        server.on("goodAction", "get_category_children_all", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonArray out = new JsonArray();
                for (JsonElement e : call.data.findAll("category_children", "parent_id", call.str("pid"))) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.remove("parent_id");
                    c.addProperty("logo", call.server.baseAddress() + text(c, "logo"));
                    out.add(c);
                }
                return Call.ok(out);
            }
        });
        server.on("goodAction", "get_category_advertisement", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return categoryAdverts(call);
            }
        });
        server.on("goodAction", "get_good_showmodel", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return goodShowModel(call);
            }
        });
        server.on("goodAction", "get_seller", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject shop = call.data.find("seller_shops", "seller_id", call.str("seller_id"));
                if (shop == null) {
                    return Call.fail("数据错误");
                }
                JsonObject row = shop.deepCopy();
                row.addProperty("goodsnum", call.data.findAll("seller_goods", "seller_id", call.str("seller_id")).size());
                JsonArray out = new JsonArray();
                out.add(row);
                return Call.ok(out);
            }
        });
        server.on("goodAction", "getgood_specs", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return putawaySpecs(call);
            }
        });
        server.on("goodAction", "addgood_seller", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return putOnShop(call);
            }
        });
        server.on("goodAction", "one_key", GoodsActions::oneKey);
        server.on("goodAction", "goods_sort", GoodsActions::sortShopGoods);
        server.on("goodAction", "get_screen_list", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return Call.ok(call.data.table("goods_filters").deepCopy());
            }
        });
        server.on("CouponsAction", "get_couponcenter_catalog", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return Call.ok(call.data.table("coupon_catalogs").deepCopy());
            }
        });
        server.on("CouponsAction", "get_couponcenter_content", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return couponContents(call);
            }
        });
        server.on("CouponsAction", "get_goods_couponcenter", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return goodsCoupons(call);
            }
        });
        server.on("CouponsAction", "set_couponcenter_coupon", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return takeCoupon(call);
            }
        });
        server.on("InstallmentAction", "get_installment_list", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return stageList(call);
            }
        });
        server.on("InstallmentAction", "get_installment_amount", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return stageAmount(call);
            }
        });
        server.on("InstallmentAction", "check_installment_pay", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return checkInstalment(call);
            }
        });
        server.on("InstallmentAction", "get_installment_ad", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject goods = call.data.find("goods", "good_id", call.str("goods_id"));
                JsonObject ad = new JsonObject();
                ad.addProperty("profile", goods == null ? "" : text(goods, "stage_profile"));
                ad.addProperty("instruction", "");
                ad.addProperty("instruction_url", "");
                return Call.ok(ad);
            }
        });
        server.on("goodAction", "get_key_words", new Action() {
            @Override
            public JsonElement handle(Call call) {
                return hotKeywords(call);
            }
        });
        server.on("goodAction", "get_category", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return Call.ok(call.data.table("categories").deepCopy());
            }
        });
        server.on("ShareAction", "get_attr_list", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return attrList(call);
            }
        });
        server.on("YngStoreAction", "get_main_page", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return storeMainPage(call);
            }
        });
        server.on("YngStoreAction", "get_near_store", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return nearStores(call);
            }
        });
        server.on("YngStoreAction", "get_search_store", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return searchStores(call);
            }
        });
        server.on("YngStoreAction", "get_store_info", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject store = call.data.find("stores", "Id", call.str("store_id"));
                return store == null ? Call.fail("门店不存在") : Call.ok(storeFor(call, store));
            }
        });
        server.on("YngStoreAction", "collection_store", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return followStore(call);
            }
        });
        server.on("YngStoreAction", "get_city_page", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return cityPage(call);
            }
        });
        server.on("ShareAction", "set_share_info", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return shareInfo(call);
            }
        });
        server.onOperation("UrlConfigAction", new Action() {
            @Override
            public JsonElement handle(Call call) {
                JsonObject config = call.data.find("url_configs", "key", call.str("key"));
                return new JsonPrimitive(config == null ? "" : call.server.baseAddress() + text(config, "path"));
            }
        });
        Action shopGoods = new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject page = new JsonObject();
                page.addProperty("vendor_id", call.str("vid"));
                page.addProperty("keyword", call.str("keywords"));
                page.addProperty("offset", call.str("CurPage"));
                page.addProperty("rows", call.str("PageSize"));
                return goodsList(new Call(call.operation, page, call.appKey, call.data, call.server));
            }
        };
        server.on("ActionName", "get_all_goods", shopGoods);
        server.on("ActionName", "get_goods", shopGoods);
        server.on("goodAction", "get_children_goods_page", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return themeStreet(call);
            }
        });
        server.on("goodAction", "get_service_brand", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonArray brands = new JsonArray();
                for (JsonElement e : call.data.findAll("service_brands", "type", call.str("type"))) {
                    JsonObject b = e.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.addProperty("name", text(b, "name"));
                    o.addProperty("imgurl", call.server.baseAddress() + text(b, "img"));
                    o.addProperty("linkurl", call.server.baseAddress() + text(b, "link"));
                    brands.add(o);
                }
                return Call.ok(brands);
            }
        });
        server.on("goodAction", "get_quota_num", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return Call.ok(new JsonPrimitive(String.valueOf(boughtNum(call.data, call.str("user_id"), call.str("products_id")))));
            }
        });
        server.on("goodAction", "get_url_jimilogin", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject config = call.data.find("url_configs", "key", "jimi_login");
                if (call.data.find("sellers", "id", call.str("seller_id")) == null || config == null) {
                    return Call.fail("用户不存在");
                }
                return Call.ok(new JsonPrimitive(call.server.baseAddress() + text(config, "path").replace("{sid}", call.str("seller_id"))));
            }
        });
        server.on("goodAction", "get_share_price", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject goods = sharedGoods(call);
                return goods == null ? Call.fail("数据错误") : Call.ok(new JsonPrimitive(sharePrice(call, goods)));
            }
        });
        server.on("goodAction", "get_share_info", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject goods = sharedGoods(call);
                if (goods == null) {
                    return Call.fail("数据错误");
                }
                JsonObject share = new JsonObject();
                share.addProperty("title", text(goods, "good_name"));
                share.addProperty("url", call.server.baseAddress() + "/goods/" + text(goods, "good_id") + "?seller_id=" + call.str("seller_id"));
                share.addProperty("price", sharePrice(call, goods));
                return Call.ok(share);
            }
        });
    }

    /** The goods of a share: goods_id names the goods, or the seller's listing of it (seller_goods id). */
    static JsonObject sharedGoods(Call call) {
        JsonObject goods = call.data.find("goods", "good_id", call.str("goods_id"));
        JsonObject listing = goods == null ? call.data.find("seller_goods", "id", call.str("goods_id")) : null;
        return listing == null ? goods : call.data.find("goods", "good_id", text(listing, "goods_id"));
    }

    /** The seller's own price when the goods is on the seller's shop, else its sell price. */
    static String sharePrice(Call call, JsonObject goods) {
        double price = goods.get("sell_price").getAsDouble();
        for (JsonElement e : call.data.findAll("seller_goods", "seller_id", call.str("seller_id"))) {
            JsonObject listing = e.getAsJsonObject();
            if (text(listing, "goods_id").equals(text(goods, "good_id"))) {
                price = listing.getAsJsonArray("products").get(0).getAsJsonObject().get("price").getAsDouble();
            }
        }
        return String.format(Locale.ROOT, "%.2f", price);
    }

    /** The hot_keywords rows, most hits first, each as {name2}. */
    static JsonArray hotKeywords(Call call) {
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonElement e : call.data.table("hot_keywords")) {
            rows.add(e.getAsJsonObject());
        }
        rows.sort((a, b) -> Integer.compare(b.get("hits").getAsInt(), a.get("hits").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject word = new JsonObject();
            word.addProperty("name2", text(row, "name2"));
            out.add(word);
        }
        return out;
    }

    // ---- cart ----

    /** The user's cart lines joined with their product and goods rows, one group per vendor. */
    static JsonArray cartGroups(BackendData data, String userId) {
        JsonArray groups = new JsonArray();
        synchronized (data) {
            for (JsonElement e : data.table("cart")) {
                JsonObject line = e.getAsJsonObject();
                if (!text(line, "user_id").equals(userId)) {
                    continue;
                }
                JsonObject product = data.find("products", "id", text(line, "products_id"));
                if (product == null) {
                    continue;
                }
                JsonObject goods = data.find("goods", "good_id", text(product, "goods_id"));
                JsonObject item = new JsonObject();
                item.addProperty("Id", line.get("id").getAsLong());
                item.addProperty("userid", line.get("user_id").getAsLong());
                item.addProperty("usertype", 0);
                item.addProperty("logo", text(product, "vendor_logo"));
                item.addProperty("nick_name", text(product, "vendor_name"));
                item.addProperty("goods_id", product.get("goods_id").getAsLong());
                item.addProperty("products_id", product.get("id").getAsLong());
                item.addProperty("vendor_id", product.get("vendor_id").getAsLong());
                item.addProperty("number", line.get("number").getAsInt());
                item.addProperty("cost_price", product.get("cost_price").getAsDouble());
                item.addProperty("sell_price", product.get("sell_price").getAsDouble());
                item.addProperty("market_price", product.get("market_price").getAsDouble());
                item.addProperty("products_no", text(product, "products_no"));
                item.addProperty("spec_array", text(product, "spec_array"));
                item.addProperty("store_nums", product.get("store_nums").getAsInt());
                item.addProperty("name", goods != null ? text(goods, "good_name") : "");
                item.addProperty("img", goods != null ? text(goods, "img_url") : "");
                item.addProperty("is_seaAmoy", goods != null && goods.has("is_SeaAmoy") ? goods.get("is_SeaAmoy").getAsInt() : 0);
                item.addProperty("is_xg", product.has("xgnum") && product.get("xgnum").getAsInt() > 0 ? 1 : 0);
                item.addProperty("xgnum", product.has("xgnum") ? product.get("xgnum").getAsInt() : 0);
                item.addProperty("is_del", 0);
                JsonObject group = null;
                for (JsonElement g : groups) {
                    if (g.getAsJsonObject().getAsJsonObject("PostageInfo").get("vendor_id").getAsLong() == product.get("vendor_id").getAsLong()) {
                        group = g.getAsJsonObject();
                    }
                }
                if (group == null) {
                    group = new JsonObject();
                    JsonObject postage = new JsonObject();
                    postage.addProperty("vendor_id", product.get("vendor_id").getAsLong());
                    postage.addProperty("vendor_name", text(product, "vendor_name"));
                    postage.addProperty("vendor_logo", text(product, "vendor_logo"));
                    postage.addProperty("postage_desc", text(product, "postage_desc"));
                    group.add("PostageInfo", postage);
                    group.add("ProductCartInfo", new JsonArray());
                    groups.add(group);
                }
                group.getAsJsonArray("ProductCartInfo").add(item);
            }
        }
        return groups;
    }

    private static int cartCount(BackendData data, String userId) {
        int count = 0;
        for (JsonElement e : data.table("cart")) {
            if (text(e.getAsJsonObject(), "user_id").equals(userId)) {
                count += e.getAsJsonObject().get("number").getAsInt();
            }
        }
        return count;
    }

    static JsonObject addCart(Call call) {
        String userId = call.str("user_id");
        String productId = call.str("products_id");
        int num = call.integer("goods_nums", 0);
        if (userId.isEmpty() || num <= 0) {
            return Call.fail("参数错误");
        }
        BackendData data = call.data;
        synchronized (data) {
            JsonObject product = data.find("products", "id", productId);
            if (product == null) {
                return Call.fail("商品不存在");
            }
            JsonObject line = null;
            for (JsonElement e : data.table("cart")) {
                JsonObject l = e.getAsJsonObject();
                if (text(l, "user_id").equals(userId) && text(l, "products_id").equals(productId)) {
                    line = l;
                }
            }
            int number = num + (line != null ? line.get("number").getAsInt() : 0);
            if (number > product.get("store_nums").getAsInt()) {
                return Call.fail("库存不足");
            }
            if (line == null) {
                line = new JsonObject();
                line.addProperty("id", nextId(data.table("cart")));
                line.addProperty("user_id", Long.parseLong(userId));
                line.addProperty("products_id", product.get("id").getAsLong());
                data.table("cart").add(line);
            }
            line.addProperty("number", number);
            return Call.ok(new JsonPrimitive(String.valueOf(cartCount(data, userId))));
        }
    }

    static JsonObject updateCart(Call call) {
        String userId = call.str("user_id");
        JsonElement car = call.params.get("car");
        if (car == null || !car.isJsonArray()) {
            return Call.fail("参数错误");
        }
        BackendData data = call.data;
        synchronized (data) {
            for (JsonElement c : car.getAsJsonArray()) {
                JsonObject change = c.getAsJsonObject();
                JsonObject line = data.find("cart", "id", text(change, "id"));
                if (line == null || !text(line, "user_id").equals(userId)) {
                    return Call.fail("购物车里没有这件商品");
                }
                int num = change.get("num").getAsInt();
                JsonObject product = data.find("products", "id", text(line, "products_id"));
                if (num <= 0) {
                    return Call.fail("数量至少为1");
                }
                if (product != null && num > product.get("store_nums").getAsInt()) {
                    return Call.fail("库存不足");
                }
            }
            for (JsonElement c : car.getAsJsonArray()) {
                JsonObject change = c.getAsJsonObject();
                data.find("cart", "id", text(change, "id")).addProperty("number", change.get("num").getAsInt());
            }
            return Call.ok(new JsonPrimitive(String.valueOf(cartCount(data, userId))));
        }
    }

    static JsonObject deleteCart(Call call) {
        String userId = call.str("user_id");
        JsonElement ids = call.params.get("id");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            return Call.fail("请选择要删除的商品");
        }
        BackendData data = call.data;
        synchronized (data) {
            JsonArray cart = data.table("cart");
            for (JsonElement id : ids.getAsJsonArray()) {
                for (int i = cart.size() - 1; i >= 0; i--) {
                    JsonObject l = cart.get(i).getAsJsonObject();
                    if (text(l, "id").equals(id.getAsString()) && text(l, "user_id").equals(userId)) {
                        cart.remove(i);
                    }
                }
            }
            return Call.ok(new JsonPrimitive(String.valueOf(cartCount(data, userId))));
        }
    }

    // ---- goods ----

    static JsonObject goodsInfo(Call call) {
        JsonObject goods = call.data.find("goods", "good_id", call.str("goods_id"));
        if (goods == null) {
            return Call.fail("商品不存在");
        }
        JsonObject product = new JsonObject();
        product.addProperty("pid", goods.get("good_id").getAsLong());
        product.addProperty("pName", text(goods, "good_name"));
        product.addProperty("caption", text(goods, "caption"));
        product.addProperty("market_price", text(goods, "market_price"));
        product.addProperty("price", text(goods, "sell_price"));
        product.add("pImage", goods.has("pImage") ? goods.get("pImage").deepCopy() : new JsonArray());
        product.addProperty("is_SeaAmoy", goods.has("is_SeaAmoy") ? goods.get("is_SeaAmoy").getAsInt() : 0);
        product.addProperty("pIntro", text(goods, "intro"));
        double min = Double.MAX_VALUE;
        long minProduct = 0;
        for (JsonElement e : call.data.findAll("products", "goods_id", text(goods, "good_id"))) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("cost_price").getAsDouble() < min) {
                min = p.get("cost_price").getAsDouble();
                minProduct = p.get("id").getAsLong();
            }
        }
        product.addProperty("minPrice", minProduct == 0 ? 0 : min);
        product.addProperty("minPrice_product", minProduct);
        JsonObject data = new JsonObject();
        data.add("product", product);
        return Call.ok(data);
    }

    static JsonObject goodsSpecs(Call call) {
        JsonObject goods = call.data.find("goods", "good_id", call.str("goodid"));
        if (goods == null) {
            return Call.fail("商品不存在");
        }
        JsonObject data = new JsonObject();
        JsonObject good = new JsonObject();
        good.addProperty("goodid", text(goods, "good_id"));
        good.addProperty("goods_no", text(goods, "good_no"));
        good.addProperty("name", text(goods, "good_name"));
        good.addProperty("img", text(goods, "img_url"));
        double rate = CheckoutActions.num(goods, "rate");
        good.addProperty("rate", rate);
        data.add("good", good);
        JsonArray products = new JsonArray();
        // show: {"spec":[{id, name, value:[...]}]}, every spec of the SKUs with its values in SKU order
        Map<String, JsonObject> shown = new java.util.LinkedHashMap<>();
        double minCost = Double.MAX_VALUE;
        double maxCost = 0;
        for (JsonElement p : call.data.findAll("products", "goods_id", text(goods, "good_id"))) {
            // the SKU with its tax (cost price × the goods' rate) and its vendor's postage
            JsonObject product = p.getAsJsonObject().deepCopy();
            JsonObject vendor = call.data.find("checkout_vendors", "vendor_id", text(product, "vendor_id"));
            product.addProperty("rate_price", round2(CheckoutActions.num(product, "cost_price") * rate));
            product.addProperty("postage_amount", CheckoutActions.num(vendor, "postage"));
            product.addProperty("free_amount", CheckoutActions.num(vendor, "free_postage"));
            product.addProperty("virtual_amount", CheckoutActions.num(product, "virtual_amount"));
            product.addProperty("sales_service", text(product, "sales_service"));
            product.addProperty("prompt", text(product, "prompt"));
            product.addProperty("gold_price", CheckoutActions.num(product, "gold_price"));
            minCost = Math.min(minCost, CheckoutActions.num(product, "cost_price"));
            maxCost = Math.max(maxCost, CheckoutActions.num(product, "cost_price"));
            products.add(product);
            for (JsonElement s : JsonParser.parseString(text(p.getAsJsonObject(), "spec_array")).getAsJsonArray()) {
                JsonObject spec = s.getAsJsonObject();
                JsonObject row = shown.get(text(spec, "name"));
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("id", text(spec, "id"));
                    row.addProperty("name", text(spec, "name"));
                    row.add("value", new JsonArray());
                    shown.put(text(spec, "name"), row);
                }
                if (!row.getAsJsonArray("value").contains(spec.get("value"))) {
                    row.getAsJsonArray("value").add(spec.get("value"));
                }
            }
        }
        data.add("products", products);
        // the price band of the SKUs, which the buy screens show until a SKU is picked
        good.addProperty("cost_price", products.size() == 0 ? 0 : minCost);
        good.addProperty("sell_price", CheckoutActions.num(goods, "sell_price"));
        data.addProperty("min_cost_price", products.size() == 0 ? 0 : minCost);
        data.addProperty("max_cost_price", maxCost);
        if (!shown.isEmpty()) {
            JsonObject show = new JsonObject();
            JsonArray specs = new JsonArray();
            for (JsonObject row : shown.values()) {
                specs.add(row);
            }
            show.add("spec", specs);
            // price: the cost price of each SKU, keyed by its values' positions (from 1) in the specs, e.g. "12"
            JsonObject price = new JsonObject();
            for (JsonElement p : products) {
                StringBuilder key = new StringBuilder();
                for (JsonElement s : JsonParser.parseString(text(p.getAsJsonObject(), "spec_array")).getAsJsonArray()) {
                    JsonObject spec = s.getAsJsonObject();
                    JsonArray values = shown.get(text(spec, "name")).getAsJsonArray("value");
                    int at = 0;
                    while (!values.get(at).equals(spec.get("value"))) {
                        at++;
                    }
                    key.append(at + 1);
                }
                price.addProperty(key.toString(), String.format(Locale.ROOT, "%.2f", p.getAsJsonObject().get("cost_price").getAsDouble()));
            }
            show.add("price", price);
            data.addProperty("show", show.toString());
        }
        return Call.ok(data);
    }

    static JsonObject goodsList(Call call) {
        String keyword = call.str("keyword").trim();
        String vendor = call.str("vendor_id");
        String goodsId = call.str("goods_id");
        String brand = call.str("brand_id");
        java.util.Set<String> screens = new java.util.HashSet<>();
        for (String id : call.str("screen_id").split(",")) {
            if (!id.trim().isEmpty()) {
                screens.add(id.trim());
            }
        }
        double min = number(call, "min_price");
        double max = call.str("max_price").trim().isEmpty() ? Double.MAX_VALUE : number(call, "max_price");
        JsonArray theme = call.params.has("theme_goods") ? call.params.getAsJsonArray("theme_goods") : null;
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement e : call.data.table("goods")) {
            JsonObject g = e.getAsJsonObject();
            double price = g.get("sell_price").getAsDouble();
            if (theme != null && !theme.contains(g.get("good_id"))) {
                continue;
            }
            if (!goodsId.isEmpty() && !text(g, "good_id").equals(goodsId)) {
                continue;
            }
            if (!vendor.isEmpty()) {
                boolean sold = false;
                for (JsonElement p : call.data.findAll("products", "goods_id", text(g, "good_id"))) {
                    sold |= text(p.getAsJsonObject(), "vendor_id").equals(vendor);
                }
                if (!sold) {
                    continue;
                }
            }
            if (!brand.isEmpty() && !text(g, "category_id").equals(brand)) {
                continue;
            }
            if (goodsId.isEmpty() && !keyword.isEmpty() && !text(g, "good_name").contains(keyword)) {
                continue;
            }
            if (!screens.isEmpty() && !screens.contains(text(g, "screen_id"))) {
                continue;
            }
            if (price < min || price > max) {
                continue;
            }
            found.add(g);
        }
        final int sort = call.integer("sort", 0);
        java.util.Collections.sort(found, new java.util.Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                switch (sort) {
                    case 1:
                        return Integer.compare(b.get("sell_num").getAsInt(), a.get("sell_num").getAsInt());
                    case 3:
                        return Double.compare(b.get("sell_price").getAsDouble(), a.get("sell_price").getAsDouble());
                    case 4:
                        return Double.compare(a.get("sell_price").getAsDouble(), b.get("sell_price").getAsDouble());
                    case 7:
                        return Integer.compare(b.get("is_new").getAsInt(), a.get("is_new").getAsInt());
                    case 8:
                        return Integer.compare(b.get("zis_special_price").getAsInt(), a.get("zis_special_price").getAsInt());
                    default:
                        return 0;
                }
            }
        });
        int rows = Math.max(1, call.integer("rows", 10));
        int offset = (Math.max(1, call.integer("offset", 1)) - 1) * rows;
        JsonArray page = new JsonArray();
        for (int i = offset; i < found.size() && i < offset + rows; i++) {
            JsonObject g = found.get(i).deepCopy();
            g.addProperty("sell_num", text(found.get(i), "sell_num"));
            // the stock of its SKUs (none: 售罄) and its pictures as the row's thumbnails
            int store = 0;
            for (JsonElement p : call.data.findAll("products", "goods_id", text(g, "good_id"))) {
                store += p.getAsJsonObject().get("store_nums").getAsInt();
            }
            g.addProperty("store_nums", store);
            JsonArray imgs = new JsonArray();
            for (JsonElement img : g.has("pImage") ? g.getAsJsonArray("pImage") : new JsonArray()) {
                JsonObject o = new JsonObject();
                o.add("imgurl", img);
                imgs.add(o);
            }
            g.addProperty("img_str", imgs.toString());
            page.add(g);
        }
        return Call.ok(page);
    }

    /**
     * The search screens' goods rows, a page at a time; get_classgoods (the goods-picking tab) also
     * keeps to the chosen top categories (comid), the parent category (parentid), the price band
     * (minprice, maxprice) and the least profit (profits), sorted by sort (1/2 sales high/low,
     * 3/4 price high/low, 5/6 profit high/low).
     */
    static JsonObject searchGoods(Call call) {
        String keyword = call.str("keyword").trim();
        boolean overseas = call.str("goodAction").equals("get_OverseasGoods");
        boolean classGoods = call.str("goodAction").equals("get_classgoods");
        int page = Math.max(1, call.integer("offset", 1));
        int rows = Math.max(1, call.integer("rows", 10));
        java.util.Set<String> classes = new java.util.HashSet<>();
        if (call.params.has("comid") && call.params.get("comid").isJsonArray()) {
            for (JsonElement id : call.params.getAsJsonArray("comid")) {
                classes.add(id.getAsString());
            }
        }
        String parent = classGoods ? call.str("parentid") : "";
        double min = number(call, "minprice");
        double max = call.str("maxprice").trim().isEmpty() ? Double.MAX_VALUE : number(call, "maxprice");
        double profits = number(call, "profits");
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement e : call.data.table("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (!keyword.isEmpty() && !text(g, "good_name").contains(keyword)) {
                continue;
            }
            if (overseas && !text(g, "is_SeaAmoy").equals("1")) {
                continue;
            }
            JsonObject category = call.data.find("category_children", "id", text(g, "category_id"));
            String top = category == null ? "" : text(category, "parent_id");
            if (!classes.isEmpty() && !classes.contains(top) || !parent.isEmpty() && !parent.equals("0") && !parent.equals(top)) {
                continue;
            }
            JsonObject row = goodsRow(call, g);
            double price = row.get("sell_price").getAsDouble();
            if (price < min || price > max || row.get("avg_profits").getAsDouble() < profits) {
                continue;
            }
            found.add(row);
        }
        if (classGoods) {
            final int sort = call.integer("sort", 0);
            final String field = sort == 1 || sort == 2 ? "sell_num" : sort == 3 || sort == 4 ? "sell_price" : "avg_profits";
            if (sort > 0 && sort <= 6) {
                found.sort((a, b) -> (sort % 2 == 1 ? -1 : 1) * Double.compare(a.get(field).getAsDouble(), b.get(field).getAsDouble()));
            }
        }
        JsonArray pageRows = new JsonArray();
        for (int i = (page - 1) * rows; i < found.size() && i < page * rows; i++) {
            pageRows.add(found.get(i));
        }
        return Call.ok(pageRows);
    }

    /** One goods row of the search screens: prices, profit and stock from its SKUs, and the seller's shop row. */
    static JsonObject goodsRow(Call call, JsonObject g) {
        String seller = call.str("seller_id");
        double minCost = Double.MAX_VALUE;
        int store = 0;
        int skus = 0;
        for (JsonElement p : call.data.findAll("products", "goods_id", text(g, "good_id"))) {
            JsonObject product = p.getAsJsonObject();
            minCost = Math.min(minCost, product.get("cost_price").getAsDouble());
            store += product.get("store_nums").getAsInt();
            skus++;
        }
        JsonObject shopRow = null;
        for (JsonElement r : call.data.findAll("seller_goods", "seller_id", seller)) {
            if (text(r.getAsJsonObject(), "goods_id").equals(text(g, "good_id"))) {
                shopRow = r.getAsJsonObject();
            }
        }
        double sellPrice = g.get("sell_price").getAsDouble();
        double shopPrice = shopRow == null ? sellPrice
                : shopRow.getAsJsonArray("products").get(0).getAsJsonObject().get("price").getAsDouble();
        JsonObject row = new JsonObject();
        row.addProperty("good_id", text(g, "good_id"));
        row.addProperty("good_no", text(g, "good_no"));
        row.addProperty("good_name", text(g, "good_name"));
        row.addProperty("img_url", text(g, "img_url"));
        row.addProperty("market_price", text(g, "market_price"));
        row.addProperty("sell_price", text(g, "sell_price"));
        row.addProperty("shops_price", String.valueOf(shopPrice));
        row.addProperty("avg_profits", String.valueOf(round2(shopPrice - (skus == 0 ? shopPrice : minCost))));
        row.addProperty("is_gold", "0");
        row.addProperty("is_show_price", "1");
        row.addProperty("good_store", store > 0 ? "有货" : "无货");
        row.addProperty("sku_nums", String.valueOf(skus));
        row.addProperty("sell_num", text(g, "sell_num"));
        row.addProperty("onseller", shopRow != null && onSale(shopRow) ? "true" : "false");
        row.addProperty("goods_bid", shopRow != null ? text(shopRow, "id") : "0");
        row.addProperty("zis_special_price", text(g, "zis_special_price"));
        row.addProperty("zbegin_date", text(g, "zbegin_date"));
        row.addProperty("zend_date", text(g, "zend_date"));
        row.addProperty("is_xg", g.has("xg_enddate") ? "1" : "0");
        row.addProperty("xg_begindate", text(g, "xg_begindate"));
        row.addProperty("xg_enddate", text(g, "xg_enddate"));
        row.addProperty("is_virtual", g.has("is_virtual") ? text(g, "is_virtual") : "0");
        row.addProperty("is_addcart", g.has("is_addcart") ? text(g, "is_addcart") : "0");
        return row;
    }

    /** The adverts of a top category (pid): a link (type 0) or a goods (type 3) with its row as model text. */
    static JsonObject categoryAdverts(Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : call.data.findAll("category_adverts", "pid", call.str("pid"))) {
            JsonObject ad = e.getAsJsonObject();
            JsonObject goods = call.data.find("goods", "good_id", text(ad, "goods_id"));
            String model = "";
            if (goods != null) {
                JsonObject row = goodsRow(call, goods);
                row.addProperty("cash_back", "0");
                row.addProperty("xg_begindate", "");
                row.addProperty("xg_enddate", "");
                model = row.toString();
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", ad.get("id").getAsInt());
            o.addProperty("goods_id", ad.get("goods_id").getAsInt());
            o.addProperty("url_address", text(ad, "url").isEmpty() ? "" : call.server.baseAddress() + text(ad, "url"));
            o.addProperty("img_url", call.server.baseAddress() + text(ad, "img"));
            o.addProperty("type", ad.get("type").getAsInt());
            o.addProperty("model", model);
            out.add(o);
        }
        return Call.ok(out);
    }

    /**
     * A goods as a tapped cell opens it (good_type 0: the goods row). Asked with is_staging, also
     * the first instalment way that takes its price (installment_payment) and that way's plan over
     * its most months (installment_amount).
     */
    static JsonObject goodShowModel(Call call) {
        JsonObject goods = call.data.find("goods", "good_id", call.str("good_id"));
        if (goods == null) {
            return Call.fail("商品不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("good_type", 0);
        data.add("good_model", goods.deepCopy());
        if (call.integer("is_staging", 0) > 0) {
            JsonObject price = new JsonObject();
            price.addProperty("order_amount", text(goods, "sell_price"));
            JsonArray ways = stageList(new Call(call.operation, price, call.appKey, call.data, call.server))
                    .getAsJsonObject("Data").getAsJsonArray("paymentArray");
            if (ways.size() > 0) {
                JsonObject way = ways.get(0).getAsJsonObject();
                JsonArray nums = JsonParser.parseString(text(way, "intallment_num")).getAsJsonArray();
                price.addProperty("payment_id", text(way, "payment_id"));
                price.addProperty("installment_num", text(nums.get(nums.size() - 1).getAsJsonObject(), "num"));
                data.add("installment_payment", way);
                data.add("installment_amount", stageAmount(new Call(call.operation, price, call.appKey, call.data, call.server)).get("Data"));
            }
        }
        return Call.ok(data);
    }

    // ---- putting goods on the shop ----

    static JsonObject putawaySpecs(Call call) {
        JsonObject goods = call.data.find("goods", "good_id", call.str("good_id"));
        if (goods == null) {
            return Call.fail("数据错误");
        }
        JsonArray specs = new JsonArray();
        for (JsonElement e : call.data.findAll("products", "goods_id", text(goods, "good_id"))) {
            JsonObject p = e.getAsJsonObject();
            JsonObject spec = new JsonObject();
            spec.addProperty("product_id", text(p, "id"));
            spec.addProperty("product_no", text(p, "products_no"));
            StringBuilder name = new StringBuilder();
            for (JsonElement v : JsonParser.parseString(text(p, "spec_array")).getAsJsonArray()) {
                name.append(text(v.getAsJsonObject(), "value")).append(' ');
            }
            spec.addProperty("spec", name.toString().trim());
            spec.addProperty("sell_price", text(p, "sell_price"));
            spec.addProperty("cost_price", text(p, "cost_price"));
            spec.addProperty("good_store", text(p, "store_nums"));
            spec.addProperty("market_price", text(p, "market_price"));
            spec.addProperty("ztag_price_min", text(p, "cost_price"));
            spec.addProperty("ztag_price_max", text(p, "market_price"));
            specs.add(spec);
        }
        return Call.ok(specs);
    }

    /**
     * A theme street (parentid: its theme_id in theme_streets): its banners (F1_2), services (F2_2) and
     * classes (F3_2), and a page of its goods (F4_2) as get_goods_list_all gives them, kept to the chosen
     * filters (screen_id), price band (minprice, maxprice) and sort.
     */
    static JsonObject themeStreet(Call call) {
        JsonObject street = call.data.find("theme_streets", "theme_id", call.str("parentid"));
        if (street == null) {
            return Call.fail("主题街不存在");
        }
        JsonObject page = new JsonObject();
        page.add("theme_goods", street.get("goods"));
        page.addProperty("sort", call.str("sort"));
        page.addProperty("offset", call.str("offset"));
        page.addProperty("rows", call.str("rows"));
        page.addProperty("min_price", call.str("minprice"));
        page.addProperty("max_price", call.str("maxprice"));
        page.addProperty("screen_id", call.str("screen_id"));
        JsonObject data = new JsonObject();
        for (String part : new String[]{"F1_2", "F2_2", "F3_2"}) {
            JsonArray out = new JsonArray();
            for (JsonElement e : street.getAsJsonArray(part)) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("img_url", call.server.baseAddress() + text(o, "img_url"));
                out.add(o);
            }
            data.add(part, out);
        }
        data.add("F4_2", goodsList(new Call(call.operation, page, call.appKey, call.data, call.server)).get("Data"));
        return Call.ok(data);
    }

    /** How many pieces of this SKU the user has ordered (checkout_orders, their lines' goods_nums), for its purchase limit. */
    static int boughtNum(BackendData data, String userId, String productId) {
        int bought = 0;
        for (JsonElement e : data.findAll("checkout_orders", "seller_id", userId)) {
            for (JsonElement line : e.getAsJsonObject().getAsJsonArray("goods")) {
                if (text(line.getAsJsonObject(), "product_id").equals(productId)) {
                    bought += line.getAsJsonObject().get("goods_nums").getAsInt();
                }
            }
        }
        return bought;
    }

    /** Puts goods on the seller's shop; each price must lie between the SKU's cost and market price. */
    static JsonObject putOnShop(Call call) {
        String seller = call.str("seller_id");
        String goodsId = call.str("goods_id");
        JsonElement products = call.params.get("products");
        BackendData data = call.data;
        if (data.find("goods", "good_id", goodsId) == null || products == null || !products.isJsonArray()) {
            return Call.fail("数据错误");
        }
        synchronized (data) {
            JsonObject offSale = null;
            for (JsonElement g : data.findAll("seller_goods", "seller_id", seller)) {
                if (text(g.getAsJsonObject(), "goods_id").equals(goodsId)) {
                    if (onSale(g.getAsJsonObject())) {
                        return Call.fail("该商品已在您的店铺中");
                    }
                    offSale = g.getAsJsonObject();
                }
            }
            JsonArray prices = new JsonArray();
            for (JsonElement e : products.getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonObject product = data.find("products", "id", text(item, "products_id"));
                double price;
                try {
                    price = Double.parseDouble(text(item, "price"));
                } catch (NumberFormatException ex) {
                    return Call.fail("请设置销售价");
                }
                if (product == null || !text(product, "goods_id").equals(goodsId)) {
                    return Call.fail("数据错误");
                }
                if (price < product.get("cost_price").getAsDouble() || price > product.get("market_price").getAsDouble()) {
                    return Call.fail("销售价须在" + text(product, "cost_price") + "到" + text(product, "market_price") + "之间");
                }
                JsonObject p = new JsonObject();
                p.addProperty("products_id", text(product, "id"));
                p.addProperty("price", price);
                prices.add(p);
            }
            if (offSale != null) { // back on sale at the new prices
                offSale.addProperty("state", "0");
                offSale.add("products", prices);
                return Call.ok(new JsonPrimitive(text(offSale, "id")));
            }
            return Call.ok(new JsonPrimitive(text(addShopRow(data, seller, goodsId, prices), "id")));
        }
    }

    /** A new row of the seller's shop (seller_goods): the goods at these SKU prices [{products_id, price}]. */
    private static JsonObject addShopRow(BackendData data, String seller, String goodsId, JsonArray prices) {
        JsonObject row = new JsonObject();
        row.addProperty("id", nextId(data.table("seller_goods")));
        row.addProperty("seller_id", seller);
        row.addProperty("goods_id", goodsId);
        row.add("products", prices);
        data.table("seller_goods").add(row);
        return row;
    }

    /** The SKU prices of a goods put on by one_key: cost plus the profit asked for (or the shop's default), inside the band. */
    private static JsonArray oneKeyPrices(Call call, String goodsId) {
        JsonObject shop = call.data.find("seller_shops", "seller_id", call.str("seller_id"));
        boolean asked = !call.str("profit_value").trim().isEmpty();
        boolean byDefault = !asked && shop != null && "1".equals(text(shop, "is_default"));
        String type = asked ? call.str("profit_type") : byDefault ? text(shop, "profit_type") : "";
        double value = asked ? number(call, "profit_value") : byDefault ? Double.parseDouble(text(shop, "profit_value")) : 0;
        JsonArray prices = new JsonArray();
        for (JsonElement e : call.data.findAll("products", "goods_id", goodsId)) {
            JsonObject product = e.getAsJsonObject();
            double cost = product.get("cost_price").getAsDouble();
            double price = "1".equals(type) ? cost + value : "2".equals(type) ? cost * (1 + value / 100) : product.get("sell_price").getAsDouble();
            JsonObject p = new JsonObject();
            p.addProperty("products_id", text(product, "id"));
            p.addProperty("price", round2(Math.max(cost, Math.min(product.get("market_price").getAsDouble(), price))));
            prices.add(p);
        }
        return prices;
    }

    /** goodAction one_key: the chosen goods on the seller's shop (state 0), off sale (2), deleted (1) or recommended (99). */
    static JsonObject oneKey(Call call) {
        String seller = call.str("seller_id");
        String state = call.str("state");
        BackendData data = call.data;
        if (data.find("sellers", "id", seller) == null || !java.util.Arrays.asList("0", "1", "2", "99").contains(state)) {
            return Call.fail("数据错误");
        }
        synchronized (data) {
            Map<String, JsonObject> shop = new java.util.LinkedHashMap<>();
            for (JsonElement e : data.findAll("seller_goods", "seller_id", seller)) {
                shop.put(text(e.getAsJsonObject(), "goods_id"), e.getAsJsonObject());
            }
            java.util.List<String> chosen = new java.util.ArrayList<>();
            JsonElement goods = call.params.get("goods");
            for (JsonElement id : goods != null && goods.isJsonArray() ? goods.getAsJsonArray() : new JsonArray()) {
                chosen.add(id.getAsString());
            }
            String parent = call.str("parentid");
            for (JsonElement e : chosen.isEmpty() && "0".equals(state) ? data.table("goods") : new JsonArray()) {
                JsonObject category = data.find("category_children", "id", text(e.getAsJsonObject(), "category_id"));
                if (parent.isEmpty() || "0".equals(parent) || category != null && parent.equals(text(category, "parent_id"))) {
                    chosen.add(text(e.getAsJsonObject(), "good_id"));
                }
            }
            for (Map.Entry<String, JsonObject> e : chosen.isEmpty() ? shop.entrySet() : java.util.Collections.<Map.Entry<String, JsonObject>>emptySet()) {
                if (onSale(e.getValue())) {
                    chosen.add(e.getKey());
                }
            }
            for (String id : chosen) {
                if ("0".equals(state) ? data.find("goods", "good_id", id) == null : !shop.containsKey(id)) {
                    return Call.fail("0".equals(state) ? "商品不存在" : "商品不在您的店铺中");
                }
            }
            JsonObject sellerShop = data.find("seller_shops", "seller_id", seller);
            if ("0".equals(state) && sellerShop != null && !call.str("profit_value").trim().isEmpty()) {
                sellerShop.addProperty("profit_type", call.str("profit_type"));
                sellerShop.addProperty("profit_value", call.str("profit_value"));
            }
            for (String id : chosen) {
                JsonObject row = shop.get(id);
                if ("0".equals(state) && row == null) {
                    addShopRow(data, seller, id, oneKeyPrices(call, id));
                } else if ("0".equals(state)) {
                    row.addProperty("state", "0");
                    row.add("products", call.str("profit_value").trim().isEmpty() ? row.get("products") : oneKeyPrices(call, id));
                } else if ("1".equals(state)) {
                    data.table("seller_goods").remove(row);
                } else {
                    row.addProperty("99".equals(state) ? "recommend" : "state", "99".equals(state) ? "1" : state);
                }
            }
            return Call.reply(Call.OK, "成功", null);
        }
    }

    /** goodAction goods_sort: the seller's shop rows in the order of goods (the others after them, as they were). */
    static JsonObject sortShopGoods(Call call) {
        JsonElement goods = call.params.get("goods");
        if (call.data.find("sellers", "id", call.str("seller_id")) == null || goods == null || !goods.isJsonArray()) {
            return Call.fail("数据错误");
        }
        synchronized (call.data) {
            JsonArray rows = call.data.findAll("seller_goods", "seller_id", call.str("seller_id"));
            JsonArray sorted = new JsonArray();
            for (JsonElement id : goods.getAsJsonArray()) {
                for (JsonElement r : rows) {
                    if (text(r.getAsJsonObject(), "goods_id").equals(id.getAsString()) && !sorted.contains(r)) {
                        sorted.add(r);
                    }
                }
            }
            for (JsonElement r : rows) {
                if (!sorted.contains(r)) {
                    sorted.add(r);
                }
                call.data.table("seller_goods").remove(r);
            }
            call.data.table("seller_goods").addAll(sorted);
            return Call.reply(Call.OK, "成功", null);
        }
    }

    // ---- coupon centre ----

    static JsonObject couponContents(Call call) {
        String catalog = call.str("catalog_id");
        long offset = 0;
        try {
            offset = Long.parseLong(call.str("offset_id"));
        } catch (NumberFormatException ignore) {
        }
        JsonArray page = new JsonArray();
        for (JsonElement e : call.data.findAll("coupon_contents", "catalog_Id", catalog)) {
            JsonObject c = e.getAsJsonObject();
            if (Long.parseLong(text(c, "content_Id")) > offset && page.size() < 10) {
                JsonObject copy = c.deepCopy();
                boolean taken = false;
                for (JsonElement t : call.data.findAll("coupon_taken", "content_Id", text(c, "content_Id"))) {
                    if (text(t.getAsJsonObject(), "seller_id").equals(call.str("seller_id"))) {
                        taken = true;
                    }
                }
                if (taken) {
                    copy.addProperty("state", 2);
                }
                page.add(copy);
            }
        }
        return Call.ok(page);
    }

    static JsonObject goodsCoupons(Call call) {
        java.util.Set<String> goodsIds = new java.util.HashSet<>();
        JsonElement ids = call.params.get("product_Ids");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject product = call.data.find("products", "id", id.getAsString());
                if (product != null) {
                    goodsIds.add(text(product, "goods_id"));
                }
            }
        }
        String seller = call.str("seller_id");
        JsonArray contents = new JsonArray();
        JsonArray taken = new JsonArray();
        JsonArray desc = new JsonArray();
        for (JsonElement e : call.data.table("coupon_contents")) {
            JsonObject c = e.getAsJsonObject();
            boolean applies = !c.has("goods_ids");
            if (!applies) {
                for (JsonElement g : c.getAsJsonArray("goods_ids")) {
                    applies |= goodsIds.contains(g.getAsString());
                }
            }
            if (!applies) {
                continue;
            }
            JsonObject copy = c.deepCopy();
            copy.remove("goods_ids");
            for (JsonElement t : call.data.findAll("coupon_taken", "content_Id", text(c, "content_Id"))) {
                if (text(t.getAsJsonObject(), "seller_id").equals(seller)) {
                    copy.addProperty("state", 2);
                    JsonObject mine = new JsonObject();
                    mine.addProperty("Id", text(c, "content_Id"));
                    mine.addProperty("seller_id", seller);
                    mine.addProperty("coupon_type", c.get("coupon_type").getAsInt());
                    mine.addProperty("coupon_amount", text(c, "coupon_val"));
                    mine.addProperty("amount", c.get("amount").getAsDouble());
                    mine.addProperty("meet_amount", c.get("meet_amount").getAsDouble());
                    mine.addProperty("begin_date", text(c, "coupon_begin_date"));
                    mine.addProperty("end_date", text(c, "coupon_end_date"));
                    mine.addProperty("goods_scope", text(c, "goods_scope"));
                    taken.add(mine);
                }
            }
            contents.add(copy);
            JsonObject d = new JsonObject();
            d.addProperty("amount", c.get("amount").getAsDouble());
            d.addProperty("meet_amount", c.get("meet_amount").getAsDouble());
            desc.add(d);
        }
        JsonObject data = new JsonObject();
        data.add("coupon", taken);
        data.add("couponContent", contents);
        data.add("couponContentDesc", desc);
        return Call.ok(data);
    }

    static JsonObject takeCoupon(Call call) {
        String seller = call.str("seller_id");
        BackendData data = call.data;
        synchronized (data) {
            JsonObject content = data.find("coupon_contents", "content_Id", call.str("content_id"));
            if (content == null) {
                return Call.fail("优惠券不存在");
            }
            for (JsonElement t : data.findAll("coupon_taken", "content_Id", text(content, "content_Id"))) {
                if (text(t.getAsJsonObject(), "seller_id").equals(seller)) {
                    return Call.fail("您已领取过该优惠券");
                }
            }
            int left = content.has("left") ? content.get("left").getAsInt() : 0;
            if (left <= 0) {
                return Call.fail("优惠券已抢光");
            }
            content.addProperty("left", left - 1);
            JsonObject taken = new JsonObject();
            taken.addProperty("seller_id", seller);
            taken.addProperty("content_Id", text(content, "content_Id"));
            data.table("coupon_taken").add(taken);
            WalletActions.giveCoupon(call, seller, text(content, "name"), text(content, "coupon_val"), text(content, "meet_amount"), "LQ" + text(content, "content_Id")); // offered on the orders it fits
            return Call.ok(new JsonPrimitive("领取成功"));
        }
    }

    // ---- instalments ----

    static JsonObject stageList(Call call) {
        double amount = number(call, "order_amount");
        JsonArray ways = new JsonArray();
        for (JsonElement e : call.data.table("stages")) {
            JsonObject s = e.getAsJsonObject();
            if (amount >= s.get("min_amount").getAsDouble() && amount <= s.get("max_amount").getAsDouble()) {
                ways.add(s.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("paymentArray", ways);
        return Call.ok(data);
    }

    /**
     * Down payment, monthly service charge and total of an instalment plan: the way's down-payment
     * share of the order, and its monthly rate (per cent) on the order amount for each month.
     */
    static JsonObject stageAmount(Call call) {
        double amount = number(call, "order_amount");
        int num = call.integer("installment_num", 0);
        JsonObject way = call.data.find("stages", "payment_id", call.str("payment_id"));
        if (way == null) {
            way = call.data.find("pay_channels", "payment_id", call.str("payment_id"));
        }
        if (way == null || num <= 0 || amount <= 0) {
            return Call.fail("分期参数错误");
        }
        double rate = way.get("rate").getAsDouble();
        double perMonth = round2(amount * rate / 100);
        double down = round2(amount * way.get("down_pay").getAsDouble());
        JsonObject data = new JsonObject();
        data.addProperty("installment_Num", num);
        data.addProperty("rate", rate);
        data.addProperty("perMonth_PayCharge", perMonth);
        data.addProperty("orderAmount", amount);
        data.addProperty("downPayAmount", down);
        data.addProperty("totalAmount", round2(amount + perMonth * num));
        return Call.ok(data);
    }

    static JsonObject checkInstalment(Call call) {
        int pieces = 0;
        JsonElement products = call.params.get("products");
        if (products != null && products.isJsonArray()) {
            for (JsonElement p : products.getAsJsonArray()) {
                JsonElement num = p.getAsJsonObject().get("num");
                pieces += num == null ? 0 : num.getAsInt();
            }
        }
        JsonObject state = new JsonObject();
        if (pieces > 1) {
            state.addProperty("state", 1);
            state.addProperty("message", "分期购买每单限购1件，是否改为购买1件？");
        } else {
            state.addProperty("state", 0);
            state.addProperty("message", "");
        }
        return Call.ok(state);
    }

    // ---- data share ----

    static JsonObject attrList(Call call) {
        JsonObject info = call.data.find("data_share_info", "kind", "default");
        if (info == null) {
            return Call.fail("活动已结束");
        }
        JsonObject data = info.deepCopy();
        data.remove("kind");
        data.add("attr_list", call.data.table("data_share_attrs").deepCopy());
        return Call.ok(data);
    }

    static JsonObject shareInfo(Call call) {
        JsonObject attr = call.data.find("data_share_attrs", "attr_id", call.str("attr_id"));
        if (attr == null) {
            return Call.fail("请选择档位");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", call.server.baseAddress() + "/share/data?seller_id=" + call.str("seller_id") + "&attr_id=" + text(attr, "attr_id"));
        data.addProperty("content", "分享给好友，好友领取后您可获得" + text(attr, "attr_name"));
        data.addProperty("amount", text(attr, "attr_name"));
        data.addProperty("is_new", 1);
        return Call.ok(data);
    }

    // ---- stores ----

    /** A store row as the app reads it, with collection = 1 when the caller follows it. */
    static JsonObject storeFor(Call call, JsonObject store) {
        JsonObject copy = store.deepCopy();
        copy.addProperty("collection", follows(call.data, call.str("seller_id"), text(store, "Id")) ? 1 : 0);
        return copy;
    }

    private static boolean follows(BackendData data, String seller, String storeId) {
        for (JsonElement f : data.findAll("store_follows", "seller_id", seller)) {
            if (text(f.getAsJsonObject(), "store_id").equals(storeId)) {
                return true;
            }
        }
        return false;
    }

    static JsonObject storeMainPage(Call call) {
        String city = call.str("city");
        JsonArray provinces = new JsonArray();
        for (JsonElement e : call.data.table("stores")) {
            JsonObject store = e.getAsJsonObject();
            if (!city.isEmpty() && !text(store, "city").equals(city)) {
                continue;
            }
            JsonObject province = null;
            for (JsonElement p : provinces) {
                if (text(p.getAsJsonObject(), "name").equals(text(store, "province"))) {
                    province = p.getAsJsonObject();
                }
            }
            if (province == null) {
                province = new JsonObject();
                province.addProperty("name", text(store, "province"));
                province.addProperty("initials", text(store, "province_initials"));
                province.add("store", new JsonArray());
                provinces.add(province);
            }
            province.getAsJsonArray("store").add(storeFor(call, store));
        }
        JsonObject share = new JsonObject();
        share.addProperty("share_title", "附近门店");
        share.addProperty("share_content", "找到离你最近的门店");
        share.addProperty("share_img", "");
        share.addProperty("share_url", call.server.baseAddress() + "/page/stores");
        JsonObject data = new JsonObject();
        data.add("store", provinces);
        data.add("share_info", share);
        return Call.ok(data);
    }

    static JsonObject nearStores(Call call) {
        String city = call.str("keyword");
        JsonArray followed = new JsonArray();
        JsonArray near = new JsonArray();
        for (JsonElement e : call.data.table("stores")) {
            JsonObject store = e.getAsJsonObject();
            if (follows(call.data, call.str("seller_id"), text(store, "Id"))) {
                followed.add(storeFor(call, store));
            }
            if (text(store, "city").equals(city)) {
                near.add(storeFor(call, store));
            }
        }
        JsonObject data = new JsonObject();
        data.add("collection_store", followed);
        data.add("near_store", near);
        return Call.ok(data);
    }

    static JsonObject searchStores(Call call) {
        String keyword = call.str("keyword").trim();
        JsonArray found = new JsonArray();
        for (JsonElement e : call.data.table("stores")) {
            JsonObject store = e.getAsJsonObject();
            if (!keyword.isEmpty() && (text(store, "store_name").contains(keyword) || text(store, "address").contains(keyword)
                    || text(store, "city").contains(keyword))) {
                found.add(storeFor(call, store));
            }
        }
        return Call.ok(found);
    }

    static JsonObject followStore(Call call) {
        String seller = call.str("seller_id");
        String storeId = call.str("store_id");
        BackendData data = call.data;
        synchronized (data) {
            if (data.find("stores", "Id", storeId) == null) {
                return Call.fail("门店不存在");
            }
            JsonArray follows = data.table("store_follows");
            for (int i = follows.size() - 1; i >= 0; i--) {
                JsonObject f = follows.get(i).getAsJsonObject();
                if (text(f, "seller_id").equals(seller) && text(f, "store_id").equals(storeId)) {
                    follows.remove(i);
                    return Call.ok(new JsonPrimitive("已取消关注"));
                }
            }
            JsonObject f = new JsonObject();
            f.addProperty("seller_id", seller);
            f.addProperty("store_id", storeId);
            follows.add(f);
            return Call.ok(new JsonPrimitive("关注成功"));
        }
    }

    static JsonObject cityPage(Call call) {
        JsonArray groups = new JsonArray();
        JsonArray hot = new JsonArray();
        for (JsonElement e : call.data.table("cities")) {
            JsonObject city = e.getAsJsonObject();
            JsonObject group = null;
            for (JsonElement g : groups) {
                if (text(g.getAsJsonObject(), "initials").equals(text(city, "initials"))) {
                    group = g.getAsJsonObject();
                }
            }
            if (group == null) {
                group = new JsonObject();
                group.addProperty("initials", text(city, "initials"));
                group.add("city", new JsonArray());
                groups.add(group);
            }
            JsonObject c = new JsonObject();
            c.addProperty("city_name", text(city, "city_name"));
            c.addProperty("city_code", text(city, "city_code"));
            c.addProperty("initials", text(city, "initials"));
            group.getAsJsonArray("city").add(c);
            if (city.has("hot") && city.get("hot").getAsBoolean()) {
                JsonObject name = new JsonObject();
                name.addProperty("name", text(city, "city_name"));
                hot.add(name);
            }
        }
        JsonObject data = new JsonObject();
        data.add("city", groups);
        data.add("hot_city", hot);
        data.add("browse_city", new JsonArray());
        return Call.ok(data);
    }

    // ---- pages ----

    private static String lastSegment(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * A goods page (/goods/{id}, /share/goods/{id}, /shop/goods/{id}): its name, caption, price and introduction; a
     * points goods (integral_goods) with its points and cash price.
     */
    static void goodsPage(BackendServer server, HttpExchange exchange) throws IOException {
        JsonObject goods = server.data().find("goods", "good_id", lastSegment(exchange));
        JsonObject points = server.data().find("integral_goods", "good_id", lastSegment(exchange));
        if (goods == null && points == null) {
            BackendServer.notFound(exchange, "商品不存在");
            return;
        } else if (goods == null) {
            PlayToEarnActions.page(exchange, text(points, "good_name"), new String[]{text(points, "zintegral") + "积分+" + text(points, "zmoney") + "元"}, new String[0][]);
            return;
        }
        PlayToEarnActions.page(exchange, text(goods, "good_name"), new String[]{text(goods, "caption"),
                "售价 ￥" + CashierActions.money(goods.get("sell_price").getAsDouble()), text(goods, "intro")}, new String[0][]);
    }

    /** A seller's shop page (/shop/{seller id}): its name, announcement and the goods on sale there. */
    static void shopPage(BackendServer server, HttpExchange exchange) throws IOException {
        JsonObject shop = server.data().find("seller_shops", "seller_id", lastSegment(exchange));
        if (shop == null) {
            BackendServer.notFound(exchange, "店铺不存在");
            return;
        }
        java.util.List<String> lines = new java.util.ArrayList<>();
        lines.add(text(shop, "zannouncement"));
        for (JsonElement e : server.data().findAll("seller_goods", "seller_id", text(shop, "seller_id"))) {
            JsonObject goods = server.data().find("goods", "good_id", text(e.getAsJsonObject(), "goods_id"));
            if (goods != null && onSale(e.getAsJsonObject())) {
                lines.add(text(goods, "good_name"));
            }
        }
        PlayToEarnActions.page(exchange, text(shop, "zshop_name"), lines.toArray(new String[0]), new String[0][]);
    }

    /** The 集米 page a seller is logged in to (/jimi/login?seller_id=). */
    static void jimiPage(BackendServer server, HttpExchange exchange) throws IOException {
        JsonObject seller = server.data().find("sellers", "id", PlayToEarnActions.param(exchange, "seller_id"));
        if (seller == null) {
            BackendServer.notFound(exchange, "用户不存在");
            return;
        }
        PlayToEarnActions.page(exchange, "集米", new String[]{text(seller, "seller_name") + "，您已登录集米"}, new String[0][]);
    }

    /** A service brand's page (its link in service_brands, /page/fix/... or /page/recycle/...): its name and service. */
    static void brandPage(BackendServer server, HttpExchange exchange) throws IOException {
        JsonObject brand = server.data().find("service_brands", "link", exchange.getRequestURI().getPath());
        if (brand == null) {
            BackendServer.notFound(exchange, "品牌不存在");
            return;
        }
        PlayToEarnActions.page(exchange, text(brand, "name"), new String[]{"1".equals(text(brand, "type"))
                ? "原厂配件，寄修或到店维修，修好后寄回。" : "在线估价，上门取件，验机后当场付款。"}, new String[0][]);
    }

    /** A goods' introduction as the goods detail reads it (product_demo.json?id=): {product: {introImage, pIntro}}. */
    static void productJson(BackendServer server, HttpExchange exchange) throws IOException {
        JsonObject goods = server.data().find("goods", "good_id", PlayToEarnActions.param(exchange, "id"));
        if (goods == null) {
            BackendServer.notFound(exchange, "商品不存在");
            return;
        }
        JsonObject product = new JsonObject();
        product.add("introImage", goods.has("pImage") ? goods.get("pImage").deepCopy() : new JsonArray());
        product.addProperty("pIntro", text(goods, "intro"));
        JsonObject json = new JsonObject();
        json.add("product", product);
        BackendServer.send(exchange, 200, "application/json;charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    /** The seed's own addresses (paths such as /img/goods/501.png) put on the running stand-in's address, in place. */
    static JsonElement onServer(JsonElement e, String base) {
        if (e.isJsonPrimitive() && e.getAsString().startsWith("/")) {
            return new JsonPrimitive(base + e.getAsString());
        } else if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                e.getAsJsonArray().set(i, onServer(e.getAsJsonArray().get(i), base));
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                f.setValue(onServer(f.getValue(), base));
            }
        }
        return e;
    }

    /** Whether a seller_goods row is on sale: state 0 or none (2 is off sale). */
    private static boolean onSale(JsonObject shopRow) {
        return text(shopRow, "state").isEmpty() || "0".equals(text(shopRow, "state"));
    }

    private static String text(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static double number(Call call, String name) {
        try {
            return Double.parseDouble(call.str(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static long nextId(JsonArray table) {
        long max = 0;
        for (JsonElement e : table) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsLong());
        }
        return max + 1;
    }
}
