package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import backend.Action;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: the staff tools and my shop.
 * Rebate mall: operation UrlRebateMall {} (page address and button), page at /page/rebate-mall.
 * Punch card: RewardTaskAction=task_ispunched {seller_id} (Data 0 none, 1 in, 2 out, 3 both today)
 * and task_month_punched {seller_id, month yyyy-MM}. Achievements: RetailAction=get_shop_sellers
 * {dxm_seller, shopkeeper} and get_shoptask_achiv {dxm_seller, shopkeeper, type 1 seller / 2 shop
 * keeper}. After-sales insurance: RewardTaskAction=get_order_list {mobile, pageIndex, status (0 all)}
 * and get_order_info {order_id}; cancle_order {order_id}: an order to be paid (status 1) is
 * cancelled (4 已取消); apply_refund_order {order_id}: an order in force (2) is refunded (4 已退款,
 * refund_time); del_order {order_id}: an order neither to be paid nor in force is deleted (marked so: it leaves the
 * list, its detail reads 已删除); PayOrderInfo {pay_orderid: the OrderId, payment_id}: its pay data
 * (CheckoutActions.payInfo); aibo_user_register {mobile}: the mobile joins 爱保 (aibo_users), whose
 * pages get_shanhsurl then opens (ServiceActions). Share log: RewardTaskAction=get_MICRO_ARMS_SharelogPage
 * {microArmsId, pageindex, pagesize}.
 * Marketing material (FennoLixV2Activity 微武器, RewardTaskAction on MicroArmsBusi):
 * get_micro_armsList {seller_id, shopkeeperid, arms_type}: Data is one list (inside a list) of the
 * material of that type (1 goods, 2 cards, 3 events, 4 group buys, 5 coupons), each with its share
 * count and latest sharers from share_logs; add_MICRO_ARMS_Sharelog {microArmsId,
 * shopAssistantId, shopkeeperid}: one more share by that seller today. The VIP page's image pack
 * (VipWebActivity, sellerAction get_wwq_info {seller_id, wwq_id}) is one piece of that material:
 * goods_name, TEXT_DESCRIPTION, IMG_LIST [{img_url}], sell_price, SHARE_GOODS_URL.
 * Rankings (RankActivity, RetailAction, from the achievements table): get_plan_type {dxm_seller}
 * (the task types {typeid, name}); get_shopsales_achiv {dxm_seller, shopkeeper, type, offset (page
 * from 1), row, only (1: that shop only)}: staff ranked by sales of that task type, sortarr and
 * privt (the caller's own rank, if ranked); get_shop_achiv {dxm_seller, shopkeeper, type, offset,
 * row, start, end}: shops ranked by their staff's total, privt the shop shopkeeper.
 * Shop card (ShopCardActivity, ShopActivity): RewardTaskAction=getshopinfo {seller_id, tsp_shopid}
 * (the shop's name, logo, phones, address parts, entrance {entrancedata: the services});
 * get_smallprogramcode {shopId, salesId} ({imgurl} of the shop's mini program code for the
 * seller); share_yngshop {seller_id, shop_id} (title, content, url and img of the share, and the mini program it
 * opens: user_name, the original id of the shops' mini program, MINI_PROGRAM, and password_path, the shop's page in
 * it for that seller).
 * Shop goods (ShoppingManageActivity, goodAction): getgood_seller {seller_id, state, dataFrom (page
 * from 1), dataLength, keyword}: the goods of the seller's shop in that state (0 on sale), with the
 * goods' name, image, stock and the seller's price (table seller_goods, rows {id, seller_id,
 * goods_id, products [{products_id, price}]} as addgood_seller writes them, state "0" unless set),
 * and commend_id "4" when one_key's 推荐 marked it (recommend "1"), else "0";
 * setgood_pricestate {seller_id, goods_id, com_id, state}: 2 takes the seller's listing of the goods
 * off sale, 1 deletes it from the shop (com_id, the commend_id sent back, names no row).
 * Shop home (ShopHomeActivity, operation MainPage): ActionName=get_shops_page_list {seller_id, vid}:
 * the shop's background (F1), banners (F2), square blocks (F3, F3TITLE) and themes (F4) from its
 * shop_homes row; get_shops_hot_goods_list {seller_id, vid, CurPage, PageSize}: a page of the
 * shop's hot goods (shop_hot_goods, in their order) with the goods' name, image and price.
 * VIP packages (VipManageActivity): sellerAction=get_vip_type_list {seller_id} (the vip_plans row:
 * TITLE_IMG, VIP_NOTE in two parts split by "$", VIP_TYPE [{Id, name, price, original_price}]);
 * add_pay_info {seller_id, vip_type, r_amount}: an unpaid order for that package at its price
 * (vip_pay_orders), Data its pay_id; get_pay_info_json {seller_id, pay_id, payment_id}: the pay
 * data of that unpaid order for the channel (as CheckoutActions gives it).
 * VIP page (VipRankActivity): the profile's is_vip, vip_type, vip_end_date and
 * vip_commission_amount come from the seller's vip_members row; sellerAction=get_my_vip_info
 * {seller_id}: VIP_WELFARE and VIP_PRIVILEGE (the plan's pictures) and VIP_RANK, the boards of all
 * time, this month and the last 7 days (ALL_RANK, NONTH_RANK, WEEK_RANK: sellers by the sum of
 * their vip_commissions in that time, each board with the caller's own row, *_MY_RANK).
 * VIP pages (GET, VipWebActivity): shop_vip.html?seller_id= (under /h5 from the home entry, under BaseUrl from
 * the VIP page's welfare banner) and /h5/vip/entry_no_vip.html?vip=&seller_id=, see vipPage.
 * 爱保 product price (RalvitecPriceDialog, RewardTaskAction get_product_info {product_id,
 * product_name}): the ralvitec_products row of that id {ProductId, ProductName, SalePrice,
 * commission}; the 爱保 page (ServiceActions, channel 1092276) links each product.
 * Tables (seeded here when the data file has none): ralvitec_products, punches, shop_sellers and achievements (of the
 * cashier's shops SK001, SK002, and 钱店长's in SK003), ralvitec_orders, aibo_users (none), share_logs, shop_cards, shop_homes, shop_hot_goods, vip_plans; seller_goods
 * rows of seller 1001.
 */
public final class StaffActions {

    /** The original id of the shops' mini program (the one whose codes get_smallprogramcode gives). */
    static final String MINI_PROGRAM = "gh_5d0a6c3e7f21";

    private StaffActions() {
    }

    public static void register(final BackendServer server) {
        seed(server);
        registerProductInfo(server);
        // The rebate mall (RebateMallActivity): the page to show and whether it has a shop button.
        server.onOperation("UrlRebateMall", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject data = new JsonObject();
                data.addProperty("is_buttn", "1");
                data.addProperty("html_url", server.baseAddress() + "/page/rebate-mall");
                data.addProperty("buttn_open_url", server.baseAddress() + "/page/rebate-mall?shop=1");
                return Call.ok(data);
            }
        });
        server.onGet("/page/rebate-mall", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>返利商城</title></head>"
                        + "<body><h3>返利商城</h3><p>在返利商城下单，确认收货后返利到账。</p></body></html>";
                BackendServer.send(exchange, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.on("RewardTaskAction", "task_ispunched", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return isPunched(call);
            }
        });
        server.on("RewardTaskAction", "task_month_punched", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return monthPunched(call);
            }
        });
        server.on("RetailAction", "get_shop_sellers", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return shopSellers(call);
            }
        });
        server.on("RetailAction", "get_shoptask_achiv", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return taskAchievements(call);
            }
        });
        server.on("RewardTaskAction", "get_order_list", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return orderList(call);
            }
        });
        server.on("RewardTaskAction", "cancle_order", call -> ralvitecChange(call, "1", "已取消"));
        server.on("RewardTaskAction", "apply_refund_order", call -> ralvitecChange(call, "2", "已退款"));
        // 爱保 orders send {order_id}; pay-off orders (CustomerActions) the same action with {seller_id, order_no}
        server.on("RewardTaskAction", "del_order", call -> call.params.has("order_id") ? ralvitecRemove(call) : CustomerActions.removePayoff(call));
        server.on("RewardTaskAction", "PayOrderInfo", CheckoutActions::payInfo);
        server.on("RewardTaskAction", "aibo_user_register", StaffActions::aiboRegister);
        server.on("RewardTaskAction", "get_order_info", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return orderInfo(call);
            }
        });
        server.on("RewardTaskAction", "getshopinfo", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject shop = call.data.find("shop_cards", "shopid", call.str("tsp_shopid"));
                if (shop == null) {
                    return Call.fail("门店不存在");
                }
                JsonObject out = shop.deepCopy();
                out.remove("shopid");
                return Call.ok(out);
            }
        });
        server.on("RewardTaskAction", "get_smallprogramcode", new Action() {
            @Override
            public JsonObject handle(Call call) {
                if (call.data.find("shop_cards", "shopid", call.str("shopId")) == null) {
                    return Call.fail("门店不存在");
                }
                JsonObject data = new JsonObject();
                data.addProperty("imgurl", server.baseAddress() + "/img/miniprogram/" + call.str("shopId") + "-" + call.str("salesId") + ".png");
                return Call.ok(data);
            }
        });
        server.on("RewardTaskAction", "share_yngshop", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject shop = call.data.find("shop_cards", "shopid", call.str("shop_id"));
                if (shop == null) {
                    return Call.fail("门店不存在");
                }
                JsonObject data = new JsonObject();
                data.addProperty("title", shop.get("name").getAsString());
                data.addProperty("content", shop.get("name").getAsString() + "欢迎您");
                data.addProperty("url", server.baseAddress() + "/page/shop?shop=" + call.str("shop_id"));
                data.add("img", shop.get("logo"));
                data.addProperty("user_name", MINI_PROGRAM);
                data.addProperty("password_path", "pages/shop/index?shop=" + call.str("shop_id") + "&seller=" + call.str("seller_id"));
                return Call.ok(data);
            }
        });
        server.on("RewardTaskAction", "get_micro_armsList", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return microArms(call);
            }
        });
        server.on("sellerAction", "get_wwq_info", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject arm = call.data.find("micro_arms", "id", call.str("wwq_id"));
                if (arm == null) {
                    return Call.fail("素材不存在");
                }
                JsonObject data = new JsonObject();
                data.addProperty("goods_name", text(arm, "title"));
                data.addProperty("TEXT_DESCRIPTION", text(arm, "desc"));
                data.addProperty("SHARE_SECRETS", "");
                data.addProperty("sell_price", arm.has("goods_price") ? arm.get("goods_price").getAsDouble() : 0);
                data.addProperty("coupon_amount", 0);
                data.addProperty("SHARE_GOODS_URL", text(arm, "url"));
                JsonArray imgs = new JsonArray();
                for (JsonElement u : arm.getAsJsonArray("imgUrls")) {
                    JsonObject img = new JsonObject();
                    img.addProperty("img_url", u.getAsString());
                    imgs.add(img);
                }
                data.add("IMG_LIST", imgs);
                data.add("key_words", new JsonArray());
                return Call.ok(data);
            }
        });
        server.on("RewardTaskAction", "add_MICRO_ARMS_Sharelog", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return addShareLog(call);
            }
        });
        server.on("RetailAction", "get_plan_type", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonArray out = new JsonArray();
                java.util.Set<String> seen = new java.util.HashSet<>();
                for (JsonElement e : call.data.table("achievements")) {
                    JsonObject a = e.getAsJsonObject();
                    if (seen.add(text(a, "tasktype"))) {
                        JsonObject t = new JsonObject();
                        t.addProperty("typeid", text(a, "tasktype"));
                        t.addProperty("name", text(a, "taskname"));
                        out.add(t);
                    }
                }
                return Call.ok(out);
            }
        });
        server.on("RetailAction", "get_shopsales_achiv", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return sellerRanks(call);
            }
        });
        server.on("RetailAction", "get_shop_achiv", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return shopRanks(call);
            }
        });
        server.on("goodAction", "getgood_seller", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return shopGoods(call);
            }
        });
        server.on("goodAction", "setgood_pricestate", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return setGoodsState(call);
            }
        });
        server.on("ActionName", "get_shops_page_list", StaffActions::shopHome);
        server.on("ActionName", "get_shops_hot_goods_list", StaffActions::shopHotGoods);
        server.on("RewardTaskAction", "get_MICRO_ARMS_SharelogPage", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return shareLog(call);
            }
        });
        server.on("sellerAction", "get_vip_type_list", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonArray plans = call.data.table("vip_plans");
                return plans.size() == 0 ? Call.fail("暂无VIP套餐") : Call.ok(plans.get(0));
            }
        });
        server.on("sellerAction", "get_pay_info_json", StaffActions::vipPayInfo);
        server.on("sellerAction", "get_my_vip_info", StaffActions::myVipInfo);
        server.onGet("/h5/vip/shop_vip.html", exchange -> vipPage(server, exchange, true));
        server.onGet("/BaseUrl.asmx/vip/shop_vip.html", exchange -> vipPage(server, exchange, true));
        server.onGet("/h5/vip/entry_no_vip.html", exchange -> vipPage(server, exchange, false));
        server.on("sellerAction", "add_pay_info", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return addVipPayInfo(call);
            }
        });
    }

    static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setTimeZone(TimeZone.getDefault());
        return f;
    }

    /** Rows for the tables this part reads, unless the data file brings its own. */
    static void seed(BackendServer server) {
        JsonArray punches = server.data().table("punches");
        if (punches.size() == 0) {
            long day = 24L * 3600;
            long now = System.currentTimeMillis() / 1000;
            long today9 = now - now % day + 1 * 3600; // 09:00 Beijing time of today (UTC+8)
            // yesterday: in and out; today: in
            punches.add(punch(1001, today9 - day, 1, "一号门店"));
            punches.add(punch(1001, today9 - day + 9 * 3600, 2, "一号门店"));
            punches.add(punch(1001, today9, 1, "一号门店"));
        }
        JsonArray sellers = server.data().table("shop_sellers");
        if (sellers.size() == 0) {
            sellers.add(shopSeller("SK001", "1001", "王店长"));
            sellers.add(shopSeller("SK001", "2001", "张店员"));
            sellers.add(shopSeller("SK001", "2002", "刘店员"));
            sellers.add(shopSeller("SK002", "2003", "陈店员"));
            sellers.add(shopSeller("SK003", "1007", "钱店长"));
            sellers.add(shopSeller("SK003", "2004", "周店员"));
        }
        JsonArray achievements = server.data().table("achievements");
        if (achievements.size() == 0) {
            achievements.add(achievement("1001", "SK001", "2", "配件销量", "18", "25", "2"));
            achievements.add(achievement("2001", "SK001", "1", "手机销量", "12", "20", "3"));
            achievements.add(achievement("2001", "SK001", "2", "配件销量", "30", "25", "1"));
            achievements.add(achievement("2002", "SK001", "1", "手机销量", "8", "20", "5"));
            achievements.add(achievement("2003", "SK002", "1", "手机销量", "15", "20", "2"));
            // 钱店长's own in his 三号店, which his 店员 role's 任务 page shows, and his 周店员's
            achievements.add(achievement("1007", "SK003", "1", "手机销量", "10", "20", "3"));
            achievements.add(achievement("1007", "SK003", "2", "配件销量", "26", "25", "2"));
            achievements.add(achievement("2004", "SK003", "1", "手机销量", "6", "20", "4"));
        }
        JsonArray orders = server.data().table("ralvitec_orders");
        if (orders.size() == 0) {
            orders.add(ralvitecOrder("A0001", "13800000001", "1", "待支付", "碎屏保一年", "2026-12-01 10:00:00"));
            orders.add(ralvitecOrder("A0002", "13800000001", "2", "待生效", "延保一年", "2026-12-02 11:00:00"));
            orders.add(ralvitecOrder("A0003", "13800000001", "4", "已取消", "碎屏保一年", "2026-12-03 12:00:00"));
            orders.add(ralvitecOrder("A0004", "13800000002", "1", "待支付", "延保两年", "2026-12-04 13:00:00"));
        }
        JsonArray cards = server.data().table("shop_cards");
        // the cards of 王店长's 一号门店 and 钱店长's 三号店 (his 收银台 → 门店名片)
        String[][] shops = {{"SK001", "一号门店", "13800000001", "020-88886666", "王店长", "广州市", "天河区", "体育西路1号"},
                {"SK003", "三号店", "13900000007", "0755-12345673", "钱店长", "深圳市", "南山区", "科技园1号"}};
        if (cards.size() == 0) {
            for (String[] shop : shops) {
                JsonObject card = new JsonObject();
                card.addProperty("shopid", shop[0]);
                card.addProperty("name", shop[1]);
                card.addProperty("logo", "");
                card.addProperty("QRcode", "");
                card.addProperty("mobile", shop[2]);
                card.addProperty("telephone", shop[3]);
                card.addProperty("sellername", shop[4]);
                card.addProperty("ID", shop[0]);
                card.addProperty("provincedes", "广东省");
                card.addProperty("citydes", shop[5]);
                card.addProperty("areades", shop[6]);
                card.addProperty("address", shop[7]);
                JsonObject entrance = new JsonObject();
                JsonArray services = new JsonArray();
                String[] titles = {"以旧换新", "手机维修", "分期购机"};
                for (int i = 0; i < titles.length; i++) {
                    JsonObject svc = new JsonObject();
                    svc.addProperty("Id", i + 1);
                    svc.addProperty("title", titles[i]);
                    svc.addProperty("note", "");
                    svc.addProperty("img_url", "");
                    svc.addProperty("type", 2);
                    svc.addProperty("state", 1);
                    svc.addProperty("order_no", i + 1);
                    services.add(svc);
                }
                entrance.add("entrancedata", services);
                card.add("entrance", entrance);
                cards.add(card);
            }
        }
        JsonArray sellerGoods = server.data().table("seller_goods");
        if (server.data().findAll("seller_goods", "seller_id", "1001").size() == 0) {
            sellerGoods.add(sellerGoods("8001", "1001", "501", "5011", 309.0));
            sellerGoods.add(sellerGoods("8002", "1001", "502", "5021", 248.0));
        }
        JsonArray arms = server.data().table("micro_arms");
        if (arms.size() == 0) {
            arms.add(microArm(server.baseAddress(), "W1", "1", "家用智能电饭煲 4L 限时特惠", "一键预约，24小时保温", "299.00", 1765000000L));
            arms.add(microArm(server.baseAddress(), "W2", "1", "进口奶粉 3段 800g", "新客立减20元", "238.00", 1765003600L));
            arms.add(microArm(server.baseAddress(), "W3", "2", "一号门店名片", "扫码关注门店", null, 1765007200L));
            arms.add(microArm(server.baseAddress(), "W4", "5", "满99减10优惠券", "全场通用", null, 1765010800L));
        }
        JsonArray logs = server.data().table("share_logs");
        if (logs.size() == 0) {
            logs.add(shareLog("W1", "1001", "王店长", 1765000000L, "3"));
            logs.add(shareLog("W1", "2001", "张店员", 1765003600L, "1"));
            logs.add(shareLog("W2", "2002", "刘店员", 1765007200L, "2"));
        }
        if (server.data().table("shop_homes").size() == 0) {
            server.data().table("shop_homes").add(com.google.gson.JsonParser.parseString("{\"vid\":\"801\",\"name\":\"美家电器 天河店\","
                    + "\"bk_img\":\"/img/shop/801_bg.png\",\"F2\":[{\"Id\":1,\"type\":0,\"sid\":\"28\",\"title\":\"新店开业\",\"img_url\":\"/img/shop/801_b1.png\"},"
                    + "{\"Id\":2,\"type\":0,\"sid\":\"25\",\"title\":\"拼团特惠\",\"img_url\":\"/img/shop/801_b2.png\"}],"
                    + "\"F4\":[{\"Id\":3,\"type\":0,\"sid\":\"25\",\"title\":\"厨房电器\",\"img_url\":\"/img/shop/801_t1.png\"}]}").getAsJsonObject());
            server.data().table("shop_homes").add(com.google.gson.JsonParser.parseString("{\"vid\":\"803\",\"name\":\"全球购母婴 南山店\","
                    + "\"bk_img\":\"/img/shop/803_bg.png\",\"F2\":[],\"F4\":[]}").getAsJsonObject());
            for (String[] hot : new String[][]{{"801", "502"}, {"801", "501"}, {"803", "502"}}) {
                JsonObject o = new JsonObject();
                o.addProperty("vid", hot[0]);
                o.addProperty("goods_id", hot[1]);
                server.data().table("shop_hot_goods").add(o);
            }
        }
        if (server.data().table("vip_plans").size() == 0) {
            server.data().table("vip_plans").add(com.google.gson.JsonParser.parseString("{\"TITLE_IMG\":\"\","
                    + "\"VIP_NOTE\":\"开通VIP，享受会员专属商品价与佣金加成$VIP有效期自支付成功之日起计算\",\"VIP_TYPE\":["
                    + "{\"Id\":1,\"name\":\"月度VIP\",\"price\":30,\"original_price\":38},"
                    + "{\"Id\":2,\"name\":\"年度VIP\",\"price\":158,\"original_price\":198}],"
                    + "\"VIP_WELFARE\":[{\"img_url\":\"/img/vip/welfare.png\",\"link_url\":\"\"}],"
                    + "\"VIP_PRIVILEGE\":[{\"img_url\":\"/img/vip/privilege.png\",\"link_url\":\"\"}]}").getAsJsonObject());
        }
    }

    /** A VIP pay order (vip_pay_orders, state 0 unpaid) for package vip_type at its price r_amount; Data is its pay_id. */
    static JsonObject addVipPayInfo(Call call) {
        JsonArray plans = call.data.table("vip_plans");
        JsonObject type = null;
        for (JsonElement e : plans.size() == 0 ? new JsonArray() : plans.get(0).getAsJsonObject().getAsJsonArray("VIP_TYPE")) {
            if (text(e.getAsJsonObject(), "Id").equals(call.str("vip_type"))) {
                type = e.getAsJsonObject();
            }
        }
        if (type == null) {
            return Call.fail("请选择VIP套餐");
        }
        if (call.str("r_amount").isEmpty() || Double.parseDouble(call.str("r_amount")) != type.get("price").getAsDouble()) {
            return Call.fail("套餐价格已变更，请重新选择");
        }
        JsonArray orders = call.data.table("vip_pay_orders");
        JsonObject order = new JsonObject();
        order.addProperty("pay_id", String.format(Locale.ROOT, "VIP%06d", orders.size() + 1));
        order.addProperty("seller_id", call.str("seller_id"));
        order.addProperty("vip_type", text(type, "Id"));
        order.addProperty("amount", type.get("price").getAsDouble());
        order.addProperty("state", "0");
        orders.add(order);
        return Call.ok("成功", text(order, "pay_id"));
    }

    /** The pay data of the seller's unpaid VIP order pay_id for channel payment_id. */
    static JsonObject vipPayInfo(Call call) {
        JsonObject order = call.data.find("vip_pay_orders", "pay_id", call.str("pay_id"));
        if (order == null || !text(order, "seller_id").equals(call.str("seller_id")) || !"0".equals(text(order, "state"))) {
            return Call.fail("订单不存在或已支付");
        }
        return CheckoutActions.payData(call, text(order, "pay_id"), "VIP会员", text(order, "pay_id"), order.get("amount").getAsDouble());
    }

    /**
     * A VIP page of seller_id: the member's page (shop_vip.html: his VIP's end, the VIP goods to buy and to share, an
     * image pack and the benefits page) or the benefits page (entry_no_vip.html: the plan's notes); both offer to
     * renew a VIP or to open one. Links are the jumptype ones VipWebActivity handles.
     */
    static void vipPage(BackendServer server, HttpExchange exchange, boolean member) throws IOException {
        JsonObject seller = server.data().find("sellers", "id", PlayToEarnActions.param(exchange, "seller_id"));
        if (seller == null) {
            BackendServer.notFound(exchange, "用户不存在");
            return;
        }
        JsonObject vip = server.data().find("vip_members", "seller_id", text(seller, "id"));
        java.util.List<String[]> links = new java.util.ArrayList<>();
        links.add(vip == null ? new String[]{"开通VIP", "?jumptype=openvip"} : new String[]{"续费VIP", "?jumptype=renew"});
        String[] text;
        if (member) {
            text = new String[]{text(seller, "seller_name") + (vip == null ? "，您还不是VIP会员" : "，您的VIP有效期至 " + text(vip, "end_date"))};
            JsonObject goods = server.data().table("goods").get(0).getAsJsonObject();
            JsonObject arm = server.data().find("micro_arms", "arms_type", "1");
            links.add(new String[]{"VIP专享 " + text(goods, "good_name"), "?jumptype=gabuy&shopid=" + text(goods, "good_id")});
            links.add(new String[]{"分享 " + text(goods, "good_name"), "?jumptype=share&shopid=" + text(goods, "good_id")});
            links.add(new String[]{"素材 " + text(arm, "title"), "?jumptype=wwq&wwq=" + text(arm, "id")});
            links.add(new String[]{"VIP权益", "?jumptype=rebanckvip"});
        } else {
            text = text(server.data().table("vip_plans").get(0).getAsJsonObject(), "VIP_NOTE").split("\\$");
        }
        PlayToEarnActions.page(exchange, member ? "VIP专享" : "VIP权益", text, links.toArray(new String[0][]));
    }

    /** The profile's VIP fields, from the seller's vip_members row. */
    static void addVip(Call call, JsonObject user) {
        JsonObject vip = call.data.find("vip_members", "seller_id", call.str("seller_id"));
        user.addProperty("is_vip", vip == null ? 0 : 1);
        if (vip != null) {
            try {
                user.addProperty("vip_end_date", "/Date(" + format("yyyy-MM-dd").parse(text(vip, "end_date")).getTime() + ")/");
            } catch (java.text.ParseException e) {
                throw new IllegalArgumentException(text(vip, "end_date"), e);
            }
            user.add("vip_type", vip.get("vip_type"));
            user.addProperty("vip_commission_amount", vipBoard(call, Integer.MAX_VALUE).get(call.str("seller_id")));
        }
    }

    /** Sellers by the sum of their vip_commissions of the last {@code days} days, highest first. */
    private static java.util.Map<String, Double> vipBoard(Call call, int days) {
        java.util.Map<String, Double> sums = new java.util.HashMap<>();
        for (JsonElement e : call.data.table("vip_commissions")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("days_ago").getAsInt() < days) {
                sums.merge(text(c, "seller_id"), c.get("amount").getAsDouble(), Double::sum);
            }
        }
        java.util.Map<String, Double> board = new java.util.LinkedHashMap<>();
        sums.entrySet().stream().sorted((x, y) -> Double.compare(y.getValue(), x.getValue()))
                .forEach(x -> board.put(x.getKey(), CheckoutActions.money(x.getValue())));
        return board;
    }

    static JsonObject myVipInfo(Call call) {
        if (call.data.find("sellers", "id", call.str("seller_id")) == null) {
            return Call.fail("用户不存在");
        }
        JsonObject plan = call.data.table("vip_plans").size() == 0 ? new JsonObject() : call.data.table("vip_plans").get(0).getAsJsonObject();
        JsonObject data = new JsonObject();
        for (String part : new String[]{"VIP_WELFARE", "VIP_PRIVILEGE"}) {
            JsonArray pictures = new JsonArray();
            for (JsonElement e : plan.has(part) ? plan.getAsJsonArray(part) : new JsonArray()) {
                JsonObject picture = new JsonObject();
                picture.addProperty("img_url", call.server.baseAddress() + text(e.getAsJsonObject(), "img_url"));
                picture.add("link_url", e.getAsJsonObject().get("link_url"));
                pictures.add(picture);
            }
            data.add(part, pictures);
        }
        int dayOfMonth = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
        String[][] boards = {{"ALL_RANK", "ALL_MY_RANK"}, {"NONTH_RANK", "MONTH_MY_RANK"}, {"WEEK_RANK", "WEEK_MY_RANK"}};
        int[] days = {Integer.MAX_VALUE, dayOfMonth, 7};
        JsonArray ranks = new JsonArray();
        for (int b = 0; b < boards.length; b++) {
            JsonArray list = new JsonArray();
            JsonArray mine = new JsonArray();
            int rank = 0;
            for (java.util.Map.Entry<String, Double> e : vipBoard(call, days[b]).entrySet()) {
                JsonObject seller = call.data.find("sellers", "id", e.getKey());
                JsonObject row = new JsonObject();
                row.addProperty("rank", String.valueOf(++rank));
                row.addProperty("seller_id", e.getKey());
                row.addProperty("nick_name", seller == null ? "" : text(seller, "seller_name"));
                row.addProperty("head_img", seller == null ? "" : text(seller, "logo_url"));
                row.addProperty("amount", CashierActions.money(e.getValue()));
                list.add(row);
                if (e.getKey().equals(call.str("seller_id"))) {
                    mine.add(row);
                }
            }
            JsonObject board = new JsonObject();
            board.add(boards[b][0], list);
            board.add(boards[b][1], mine);
            ranks.add(board);
        }
        data.add("VIP_RANK", ranks);
        return Call.ok(data);
    }

    static JsonObject shopHome(Call call) {
        JsonObject home = call.data.find("shop_homes", "vid", call.str("vid"));
        if (call.data.find("sellers", "id", call.str("seller_id")) == null || home == null) {
            return Call.fail("店铺不存在");
        }
        JsonObject reply = Call.ok(null);
        JsonObject f1 = new JsonObject();
        f1.addProperty("Id", home.get("vid").getAsLong());
        f1.addProperty("name", text(home, "name"));
        f1.addProperty("bk_img", call.server.baseAddress() + text(home, "bk_img"));
        reply.add("F1", f1);
        for (String part : new String[]{"F2", "F4"}) {
            JsonArray out = new JsonArray();
            for (JsonElement e : home.getAsJsonArray(part)) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("img_url", call.server.baseAddress() + text(o, "img_url"));
                out.add(o);
            }
            reply.add(part, out);
        }
        reply.add("F3", new JsonArray());
        reply.add("F3TITLE", new JsonArray());
        return reply;
    }

    static JsonObject shopHotGoods(Call call) {
        if (call.data.find("sellers", "id", call.str("seller_id")) == null) {
            return Call.fail("用户不存在");
        }
        int page = Math.max(1, call.integer("CurPage", 1));
        int size = Math.max(1, call.integer("PageSize", 10));
        JsonArray hot = call.data.findAll("shop_hot_goods", "vid", call.str("vid"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < hot.size() && i < page * size; i++) {
            out.add(HomeActions.goodsItem(call.data.find("goods", "good_id", text(hot.get(i).getAsJsonObject(), "goods_id"))));
        }
        return HomeActions.titledGoods(call, "热销商品", "/img/shop_hot_title.png", out);
    }

    static JsonObject punch(int sellerId, long time, int type, String shop) {
        JsonObject o = new JsonObject();
        o.addProperty("seller_id", sellerId);
        o.addProperty("punchtime", time);
        o.addProperty("type", type);
        o.addProperty("shopname", shop);
        return o;
    }

    static JsonObject shopSeller(String shop, String seller, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("shop", shop);
        o.addProperty("dxm_seller", seller);
        o.addProperty("name", name);
        o.addProperty("shopseller", shop);
        return o;
    }

    static JsonObject achievement(String seller, String shop, String taskType, String name, String sale, String target, String sort) {
        JsonObject o = new JsonObject();
        o.addProperty("seller", seller);
        o.addProperty("shop", shop);
        o.addProperty("taskid", "T" + taskType);
        o.addProperty("tasktype", taskType);
        o.addProperty("taskname", name);
        o.addProperty("sale", sale);
        o.addProperty("sale_t", target);
        o.addProperty("sort", sort);
        o.addProperty("show_type", "1");
        return o;
    }

    static final String RALVITEC_PRODUCTS = "{\"ralvitec_products\":["
            + "{\"ProductId\":\"P001\",\"ProductName\":\"碎屏保一年\",\"SalePrice\":\"99.00\",\"commission\":\"10.00\"},"
            + "{\"ProductId\":\"P002\",\"ProductName\":\"延保一年\",\"SalePrice\":\"129.00\",\"commission\":\"15.00\"},"
            + "{\"ProductId\":\"P003\",\"ProductName\":\"延保两年\",\"SalePrice\":\"199.00\",\"commission\":\"25.00\"}]}";

    /** The 爱保 products and their price (get_product_info). */
    static void registerProductInfo(BackendServer server) {
        server.data().seed(RALVITEC_PRODUCTS);
        server.on("RewardTaskAction", "get_product_info", call -> {
            JsonObject product = call.data.find("ralvitec_products", "ProductId", call.str("product_id"));
            return product == null ? Call.fail("产品不存在") : Call.ok(product.deepCopy());
        });
    }

    static JsonObject ralvitecOrder(String id, String mobile, String status, String statusName, String product, String time) {
        JsonObject o = new JsonObject();
        o.addProperty("OrderId", id);
        o.addProperty("mobile", mobile);
        o.addProperty("status", status);
        o.addProperty("StatusName", statusName);
        o.addProperty("ProductName", product);
        o.addProperty("CreateTime", ShareTaskActions.netDate(time));
        o.addProperty("SalePrice", "99.00");
        o.addProperty("commission", "10.00");
        o.addProperty("UserName", "顾客");
        o.addProperty("UserMobile", "13700000000");
        o.addProperty("GoodsName", "手机");
        return o;
    }

    static JsonObject shareLog(String armsId, String seller, String name, long time, String count) {
        JsonObject o = new JsonObject();
        o.addProperty("microArmsId", armsId);
        o.addProperty("seller_id", seller);
        o.addProperty("name", name);
        o.addProperty("zlogo_url", "");
        o.addProperty("LogTime", time);
        o.addProperty("dayCount", count);
        return o;
    }

    static JsonObject microArm(String base, String id, String type, String title, String desc, String price, long time) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("arms_type", type);
        o.addProperty("title", title);
        o.addProperty("desc", desc);
        o.addProperty("url", base + "/page/arms/" + id);
        o.addProperty("updatetimeInt", time);
        o.addProperty("updatetime", format("yyyy-MM-dd HH:mm").format(new Date(time * 1000L)));
        JsonArray imgs = new JsonArray();
        imgs.add(base + "/img/arms/" + id + ".png");
        o.add("imgUrls", imgs);
        if (price != null) {
            o.addProperty("goods_price", price);
            o.addProperty("productName", title);
            o.addProperty("productImg", "");
            o.addProperty("number", 1);
        }
        if ("5".equals(type)) {
            o.addProperty("amount", "10");
            o.addProperty("meet_amount", "99");
            o.addProperty("coupon_date", "2026-12-01 至 2026-12-31");
        }
        return o;
    }

    static JsonObject microArms(Call call) {
        String type = call.str("arms_type");
        JsonArray items = new JsonArray();
        for (JsonElement e : call.data.findAll("micro_arms", "arms_type", type)) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            JsonArray sharers = call.data.findAll("share_logs", "microArmsId", text(item, "id"));
            int count = 0;
            JsonArray latest = new JsonArray();
            for (JsonElement l : sharers) {
                count += Integer.parseInt(text(l.getAsJsonObject(), "dayCount"));
                if (latest.size() < 10) {
                    latest.add(l.getAsJsonObject().deepCopy());
                }
            }
            item.addProperty("sharelogCount", count);
            item.add("sharelogList", latest);
            items.add(item);
        }
        JsonArray data = new JsonArray();
        data.add(items);
        return Call.ok(data);
    }

    static JsonObject addShareLog(Call call) {
        String armsId = call.str("microArmsId");
        String seller = call.str("shopAssistantId");
        if (call.data.find("micro_arms", "id", armsId) == null || seller.isEmpty()) {
            return Call.fail("参数错误");
        }
        for (JsonElement e : call.data.findAll("share_logs", "microArmsId", armsId)) {
            JsonObject l = e.getAsJsonObject();
            if (seller.equals(text(l, "seller_id"))) {
                l.addProperty("dayCount", String.valueOf(Integer.parseInt(text(l, "dayCount")) + 1));
                l.addProperty("LogTime", System.currentTimeMillis() / 1000);
                return Call.ok(null);
            }
        }
        JsonObject member = call.data.find("shop_sellers", "dxm_seller", seller);
        call.data.table("share_logs").add(shareLog(armsId, seller, member == null ? seller : text(member, "name"), System.currentTimeMillis() / 1000, "1"));
        return Call.ok(null);
    }

    /** A shop's name, as the cashier's salesmen's shops give it (cashier_salesmen). */
    static String shopName(Call call, String shop) {
        for (JsonElement s : call.data.table("cashier_salesmen")) {
            for (JsonElement m : s.getAsJsonObject().getAsJsonArray("shops")) {
                if (shop.equals(text(m.getAsJsonObject(), "shopkeeperid"))) {
                    return text(m.getAsJsonObject(), "shopm_name");
                }
            }
        }
        return shop;
    }

    static JsonObject rankPage(Call call, java.util.List<JsonObject> ranked, String ownKey, String own) {
        int page = Math.max(1, call.integer("offset", 1));
        int size = Math.max(1, call.integer("row", 20));
        JsonArray sortarr = new JsonArray();
        JsonObject privt = null;
        for (int i = 0; i < ranked.size(); i++) {
            JsonObject r = ranked.get(i);
            r.addProperty("sort", i + 1);
            if (i >= (page - 1) * size && i < page * size) {
                sortarr.add(r);
            }
            if (own.equals(text(r, ownKey))) {
                privt = r;
            }
        }
        JsonObject data = new JsonObject();
        data.add("sortarr", sortarr);
        data.add("privt", privt);
        return Call.ok(data);
    }

    static JsonObject sellerRanks(Call call) {
        String type = call.str("type");
        String shop = call.str("shopkeeper");
        boolean only = call.integer("only", 0) == 1;
        java.util.List<JsonObject> ranked = new java.util.ArrayList<>();
        for (JsonElement e : call.data.findAll("achievements", "tasktype", type)) {
            JsonObject a = e.getAsJsonObject();
            if (only && !shop.equals(text(a, "shop"))) {
                continue;
            }
            JsonObject r = new JsonObject();
            String seller = text(a, "seller");
            JsonObject member = call.data.find("shop_sellers", "dxm_seller", seller);
            r.addProperty("dxm_seller", seller);
            r.addProperty("salesid", seller);
            r.addProperty("salesman", member == null ? seller : text(member, "name"));
            r.addProperty("shopId", text(a, "shop"));
            r.addProperty("shopName", shopName(call, text(a, "shop")));
            r.addProperty("amount", text(a, "sale"));
            r.addProperty("imgurl", "");
            ranked.add(r);
        }
        ranked.sort((x, y) -> Double.compare(Double.parseDouble(text(y, "amount")), Double.parseDouble(text(x, "amount"))));
        return rankPage(call, ranked, "dxm_seller", call.str("dxm_seller"));
    }

    static JsonObject shopRanks(Call call) {
        java.util.Map<String, Double> totals = new java.util.LinkedHashMap<>();
        for (JsonElement e : call.data.findAll("achievements", "tasktype", call.str("type"))) {
            JsonObject a = e.getAsJsonObject();
            totals.merge(text(a, "shop"), Double.parseDouble(text(a, "sale")), Double::sum);
        }
        java.util.List<JsonObject> ranked = new java.util.ArrayList<>();
        for (java.util.Map.Entry<String, Double> t : totals.entrySet()) {
            JsonObject r = new JsonObject();
            r.addProperty("shopm_id", t.getKey());
            r.addProperty("shopm_name", shopName(call, t.getKey()));
            r.addProperty("shopId", t.getKey());
            r.addProperty("shopName", shopName(call, t.getKey()));
            r.addProperty("amount", String.valueOf(t.getValue().intValue()));
            r.addProperty("imgurl", "");
            ranked.add(r);
        }
        ranked.sort((x, y) -> Double.compare(Double.parseDouble(text(y, "amount")), Double.parseDouble(text(x, "amount"))));
        return rankPage(call, ranked, "shopm_id", call.str("shopkeeper"));
    }

    static JsonObject sellerGoods(String id, String seller, String goods, String product, double price) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("seller_id", seller);
        o.addProperty("goods_id", goods);
        JsonArray products = new JsonArray();
        JsonObject p = new JsonObject();
        p.addProperty("products_id", product);
        p.addProperty("price", price);
        products.add(p);
        o.add("products", products);
        return o;
    }

    private static String text(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject shopGoods(Call call) {
        String seller = call.str("seller_id");
        String state = call.str("state").isEmpty() ? "0" : call.str("state");
        String keyword = call.str("keyword");
        int page = Math.max(1, call.integer("dataFrom", 1));
        int size = Math.max(1, call.integer("dataLength", 10));
        JsonArray all = new JsonArray();
        for (JsonElement e : call.data.findAll("seller_goods", "seller_id", seller)) {
            JsonObject row = e.getAsJsonObject();
            String rowState = row.has("state") ? text(row, "state") : "0";
            JsonObject goods = call.data.find("goods", "good_id", text(row, "goods_id"));
            if (goods == null || !state.equals(rowState) || !text(goods, "good_name").contains(keyword)) {
                continue;
            }
            JsonArray prices = row.getAsJsonArray("products");
            double minSell = Double.MAX_VALUE, minProfit = Double.MAX_VALUE;
            int stock = 0;
            for (JsonElement pe : prices) {
                JsonObject price = pe.getAsJsonObject();
                JsonObject product = call.data.find("products", "id", text(price, "products_id"));
                if (product == null) {
                    continue;
                }
                double sell = price.get("price").getAsDouble();
                minSell = Math.min(minSell, sell);
                minProfit = Math.min(minProfit, sell - product.get("cost_price").getAsDouble());
                stock += product.get("store_nums").getAsInt();
            }
            if (minSell == Double.MAX_VALUE) {
                minSell = 0;
                minProfit = 0;
            }
            JsonObject out = new JsonObject();
            out.addProperty("id", text(row, "goods_id"));
            out.addProperty("commend_id", "1".equals(text(row, "recommend")) ? "4" : "0");
            out.addProperty("name", text(goods, "good_name"));
            out.addProperty("img", text(goods, "img_url"));
            out.addProperty("market_price", text(goods, "market_price"));
            out.addProperty("sell_price", String.format(Locale.US, "%.2f", minSell));
            out.addProperty("profit", String.format(Locale.US, "%.2f", minProfit));
            out.addProperty("min_sell", String.format(Locale.US, "%.2f", minSell));
            out.addProperty("min_profit", String.format(Locale.US, "%.2f", minProfit));
            out.addProperty("store_nums", String.valueOf(stock));
            out.addProperty("sku", String.valueOf(call.data.findAll("products", "goods_id", text(row, "goods_id")).size()));
            out.addProperty("sellnum", text(goods, "sell_num"));
            out.addProperty("price_type", "0");
            out.addProperty("zis_special_price", "0");
            out.addProperty("is_xg", "0");
            out.addProperty("is_virtual", "0");
            all.add(out);
        }
        JsonArray page1 = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            page1.add(all.get(i));
        }
        return Call.reply(Call.OK, "成功", page1);
    }

    static JsonObject setGoodsState(Call call) {
        String state = call.str("state");
        JsonObject row = null;
        for (JsonElement e : call.data.findAll("seller_goods", "seller_id", call.str("seller_id"))) {
            if (text(e.getAsJsonObject(), "goods_id").equals(call.str("goods_id"))) {
                row = e.getAsJsonObject();
            }
        }
        if (row == null) {
            return Call.fail("数据错误");
        }
        if ("1".equals(state)) {
            call.data.table("seller_goods").remove(row);
        } else if ("2".equals(state) || "0".equals(state)) {
            row.addProperty("state", state);
        } else {
            return Call.fail("数据错误");
        }
        return Call.reply(Call.OK, "成功", null);
    }

    static JsonObject isPunched(Call call) {
        String seller = call.str("seller_id");
        if (seller.isEmpty()) {
            return Call.fail("缺少店员");
        }
        String today = format("yyyy-MM-dd").format(new Date());
        boolean in = false, out = false;
        for (JsonElement e : call.data.findAll("punches", "seller_id", seller)) {
            JsonObject p = e.getAsJsonObject();
            if (today.equals(format("yyyy-MM-dd").format(new Date(p.get("punchtime").getAsLong() * 1000L)))) {
                if (p.get("type").getAsInt() == 1) {
                    in = true;
                } else {
                    out = true;
                }
            }
        }
        JsonObject r = Call.ok(null);
        r.addProperty("Data", in && out ? 3 : out ? 2 : in ? 1 : 0);
        return r;
    }

    static JsonObject monthPunched(Call call) {
        String seller = call.str("seller_id");
        String month = call.str("month");
        if (seller.isEmpty() || !month.matches("\\d{4}-\\d{2}")) {
            return Call.fail("参数错误");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : call.data.findAll("punches", "seller_id", seller)) {
            JsonObject p = e.getAsJsonObject();
            if (month.equals(format("yyyy-MM").format(new Date(p.get("punchtime").getAsLong() * 1000L)))) {
                JsonObject row = new JsonObject();
                row.add("punchtime", p.get("punchtime"));
                row.add("type", p.get("type"));
                row.add("shopname", p.get("shopname"));
                out.add(row);
            }
        }
        return Call.ok(out);
    }

    static JsonObject shopSellers(Call call) {
        String shop = call.str("shopkeeper");
        if (shop.isEmpty()) {
            return Call.fail("缺少门店");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : call.data.findAll("shop_sellers", "shop", shop)) {
            JsonObject s = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("dxm_seller", s.get("dxm_seller"));
            row.add("name", s.get("name"));
            row.add("shopseller", s.get("shopseller"));
            out.add(row);
        }
        return Call.ok(out);
    }

    static JsonObject achievementRow(JsonObject a) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"taskid", "tasktype", "taskname", "sale", "sale_t", "sort", "show_type"}) {
            row.add(k, a.get(k));
        }
        return row;
    }

    /** type 1: the achievements of seller dxm_seller in shop shopkeeper; else per shop of the keeper. */
    static JsonObject taskAchievements(Call call) {
        String seller = call.str("dxm_seller");
        String shop = call.str("shopkeeper");
        JsonArray out = new JsonArray();
        if (call.integer("type", 1) == 1) {
            for (JsonElement e : call.data.findAll("achievements", "seller", seller)) {
                JsonObject a = e.getAsJsonObject();
                if (shop.isEmpty() || shop.equals(a.get("shop").getAsString())) {
                    out.add(achievementRow(a));
                }
            }
            return Call.ok(out);
        }
        java.util.Map<String, JsonArray> byShop = new java.util.LinkedHashMap<>();
        for (JsonElement e : call.data.table("achievements")) {
            JsonObject a = e.getAsJsonObject();
            String s = a.get("shop").getAsString();
            if (!shop.isEmpty() && !shop.equals(s)) {
                continue;
            }
            if (!byShop.containsKey(s)) {
                byShop.put(s, new JsonArray());
            }
            byShop.get(s).add(achievementRow(a));
        }
        for (java.util.Map.Entry<String, JsonArray> e : byShop.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("shopid", e.getKey());
            row.addProperty("shopname", e.getKey());
            row.add("achiv", e.getValue());
            out.add(row);
        }
        return Call.ok(out);
    }

    static JsonObject orderList(Call call) {
        String mobile = call.str("mobile");
        int status = call.integer("status", 0);
        int page = Math.max(1, call.integer("pageIndex", 1));
        int size = 10;
        JsonArray all = new JsonArray();
        for (JsonElement e : call.data.findAll("ralvitec_orders", "mobile", mobile)) {
            if (e.getAsJsonObject().has("deleted")) { // a deleted order leaves the list
                continue;
            }
            if (status == 0 || String.valueOf(status).equals(e.getAsJsonObject().get("status").getAsString())) {
                all.add(e);
            }
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            out.add(all.get(i));
        }
        return Call.ok(out);
    }

    static JsonObject orderInfo(Call call) {
        JsonObject o = call.data.find("ralvitec_orders", "OrderId", call.str("order_id"));
        return o == null ? Call.fail("订单不存在") : Call.ok(o);
    }

    /** The 爱保 order order_id, when in status from, becomes cancelled or refunded (status 4, this name). */
    static JsonObject ralvitecChange(Call call, String from, String statusName) {
        synchronized (call.data) {
            JsonObject o = call.data.find("ralvitec_orders", "OrderId", call.str("order_id"));
            if (o == null) {
                return Call.fail("订单不存在");
            }
            if (!from.equals(o.get("status").getAsString())) {
                return Call.fail("订单当前状态不能" + ("1".equals(from) ? "取消" : "退款"));
            }
            o.addProperty("status", "4");
            o.addProperty("StatusName", statusName);
            if ("2".equals(from)) {
                o.addProperty("refund_time", "/Date(" + System.currentTimeMillis() + ")/");
            }
            return Call.ok(statusName, o.get("OrderId").getAsString());
        }
    }

    /**
     * The 爱保 order order_id, when neither to be paid (1) nor in force (2), is deleted: it leaves the list, and its
     * detail, which the app reloads after the delete to hand on, reads 已删除.
     */
    static JsonObject ralvitecRemove(Call call) {
        synchronized (call.data) {
            JsonObject o = call.data.find("ralvitec_orders", "OrderId", call.str("order_id"));
            if (o == null) {
                return Call.fail("订单不存在");
            }
            if (o.has("deleted")) {
                return Call.fail("订单已删除");
            }
            if ("1".equals(o.get("status").getAsString()) || "2".equals(o.get("status").getAsString())) {
                return Call.fail("订单当前状态不能删除");
            }
            o.addProperty("deleted", true);
            o.addProperty("StatusName", "已删除");
            return Call.ok("删除成功", call.str("order_id"));
        }
    }

    static JsonObject aiboRegister(Call call) {
        String mobile = call.str("mobile");
        if (mobile.isEmpty()) {
            return Call.fail("手机号不能为空");
        }
        synchronized (call.data) {
            if (call.data.find("aibo_users", "mobile", mobile) == null) {
                JsonObject row = new JsonObject();
                row.addProperty("mobile", mobile);
                call.data.table("aibo_users").add(row);
            }
        }
        return Call.ok("注册成功", mobile);
    }

    static JsonObject shareLog(Call call) {
        String armsId = call.str("microArmsId");
        int page = Math.max(1, call.integer("pageindex", 1));
        int size = Math.max(1, call.integer("pagesize", 30));
        JsonArray all = call.data.findAll("share_logs", "microArmsId", armsId);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            out.add(all.get(i));
        }
        return Call.ok(out);
    }
}
