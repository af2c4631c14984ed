package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.Action;
import backend.BackendData;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: a seller's business card (RewardTaskAction). AERCardInformation
 * {seller_id}: {clerkInfo, shopInfo, entrance} from the seller's card row, the shop row and the
 * card's service entries; ShareShopCarInfo {seller_id}: what sharing the card sends; UploadAction
 * seller_add_img {seller_id, portraitname, portraitdata}: the card's new portrait (served back at its
 * address, BackendServer.uploads). Cards of 1001, 1007 and 1009. Tables: card_clerks, card_shops,
 * card_entrances (seeded here when empty), portraits.
 */
public final class CardActions {

    private CardActions() {
    }

    public static void register(BackendServer server) {
        seed(server.data(), server.baseAddress());
        server.on("RewardTaskAction", "AERCardInformation", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return card(call);
            }
        });
        server.on("RewardTaskAction", "AERClerkInformation", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject clerk = call.data.find("card_clerks", "seller_id", call.str("seller_id"));
                return clerk == null ? Call.fail("店员不存在") : Call.ok(clerk.deepCopy());
            }
        });
        server.on("RewardTaskAction", "up_AERClerkInformation", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return modify(call);
            }
        });
        server.on("UploadAction", "seller_add_img", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return portrait(call);
            }
        });
        server.on("RewardTaskAction", "ShareShopCarInfo", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return share(call);
            }
        });
    }

    static void seed(BackendData data, String base) {
        JsonArray clerks = data.table("card_clerks");
        if (clerks.size() == 0) {
            JsonObject c = new JsonObject();
            c.addProperty("seller_id", "1001");
            c.addProperty("name", "王店长");
            c.addProperty("mobile", "13800000001");
            c.addProperty("email", "wang@example.com");
            c.addProperty("weixin", "wang_dz");
            c.addProperty("headPortraitImage", "");
            c.addProperty("shopAssistant", "金牌店长");
            c.addProperty("describe", "专注手机数码十年");
            c.addProperty("shopID", "S1");
            c.addProperty("unionID", "");
            c.addProperty("visitMumber", 36);
            c.addProperty("homeurl", base + "/card/1001");
            c.addProperty("isPointOfPraise", false);
            c.addProperty("pointOfPraise", 8);
            c.addProperty("salertype", "1");
            clerks.add(c);
            // the cards of 钱店长 (店员我的 → 名片) and 吴顾问 (我的名片)
            String[][] more = {{"1007", "钱店长", "13900000007", "qian_dz", "店长", "S3"}, {"1009", "吴顾问", "13900000009", "wu_gw", "顾问", "S9"}};
            for (String[] m : more) {
                JsonObject o = c.deepCopy();
                o.addProperty("seller_id", m[0]);
                o.addProperty("name", m[1]);
                o.addProperty("mobile", m[2]);
                o.addProperty("email", "");
                o.addProperty("weixin", m[3]);
                o.addProperty("shopAssistant", m[4]);
                o.addProperty("describe", "");
                o.addProperty("shopID", m[5]);
                o.addProperty("visitMumber", 0);
                o.addProperty("homeurl", base + "/card/" + m[0]);
                o.addProperty("pointOfPraise", 0);
                clerks.add(o);
            }
        }
        JsonArray shops = data.table("card_shops");
        if (shops.size() == 0) {
            JsonObject s = new JsonObject();
            s.addProperty("ID", "S1");
            s.addProperty("shopName", "王店长的小店");
            s.addProperty("companyName", "示例通讯有限公司");
            s.addProperty("shopowner", "王店长");
            s.addProperty("address", "广东省深圳市南山区科技园1号");
            s.addProperty("mobile", "0755-12345678");
            s.addProperty("longitude", "113.95");
            s.addProperty("latitude", "22.54");
            s.addProperty("backgroundUrl", "门店信息");
            shops.add(s);
            String[][] more = {{"S3", "钱店长的三号店", "钱店长", "0755-12345673"}, {"S9", "吴顾问的小店", "吴顾问", "0755-12345679"}};
            for (String[] m : more) {
                JsonObject o = s.deepCopy();
                o.addProperty("ID", m[0]);
                o.addProperty("shopName", m[1]);
                o.addProperty("shopowner", m[2]);
                o.addProperty("mobile", m[3]);
                shops.add(o);
            }
        }
        JsonArray entrances = data.table("card_entrances");
        if (entrances.size() == 0) {
            // {seller, Id, order_no, title, note}: the services on each card
            String[][] rows = {{"1001", "1", "1", "以旧换新", "旧机最高抵 500 元"}, {"1001", "2", "2", "免费贴膜", "到店即享"},
                    {"1007", "3", "1", "手机维修", "原厂配件，当天取机"}, {"1007", "4", "2", "以旧换新", "旧机最高抵 500 元"},
                    {"1009", "5", "1", "分期购机", "0首付，最长12期"}};
            for (String[] r : rows) {
                JsonObject e = new JsonObject();
                e.addProperty("seller_id", r[0]);
                e.addProperty("Id", Integer.parseInt(r[1]));
                e.addProperty("order_no", Integer.parseInt(r[2]));
                e.addProperty("title", r[3]);
                e.addProperty("note", r[4]);
                e.addProperty("type", 2);
                e.addProperty("state", 1);
                e.addProperty("img_url", "");
                e.addProperty("url_address", base + "/service/" + r[1]);
                entrances.add(e);
            }
        }
    }

    static JsonObject card(Call call) {
        JsonObject clerk = call.data.find("card_clerks", "seller_id", call.str("seller_id"));
        if (clerk == null) {
            return Call.fail("名片不存在");
        }
        JsonObject info = clerk.deepCopy();
        JsonObject shop = call.data.find("card_shops", "ID", clerk.get("shopID").getAsString());
        JsonObject entrance = new JsonObject();
        entrance.addProperty("backgroundUrl", "门店服务");
        entrance.add("entrancedata", call.data.findAll("card_entrances", "seller_id", call.str("seller_id")).deepCopy());
        JsonObject d = new JsonObject();
        d.add("clerkInfo", info);
        d.add("shopInfo", shop == null ? null : shop.deepCopy());
        d.add("entrance", entrance);
        return Call.ok(d);
    }

    static JsonObject modify(Call call) {
        synchronized (call.data) {
            JsonObject clerk = call.data.find("card_clerks", "seller_id", call.str("seller_id"));
            if (clerk == null) {
                return Call.fail("店员不存在");
            }
            if (call.params.has("name") && call.str("name").trim().isEmpty()) {
                return Call.fail("姓名不能为空");
            }
            for (String key : new String[]{"name", "mobile", "email", "weixin", "describe", "unionID"}) {
                if (call.params.has(key)) {
                    clerk.addProperty(key, call.str(key).trim());
                }
            }
        }
        return Call.ok(null);
    }

    /** A new portrait (portraitdata: the picture in Base64, portraitname): kept in portraits, and the card shows it. */
    static JsonObject portrait(Call call) {
        byte[] picture = ProfileActions.picture(call.str("portraitdata"));
        if (picture.length == 0) {
            return Call.fail("请选择头像图片");
        }
        synchronized (call.data) {
            JsonObject clerk = call.data.find("card_clerks", "seller_id", call.str("seller_id"));
            if (clerk == null) {
                return Call.fail("店员不存在");
            }
            clerk.addProperty("headPortraitImage", ProfileActions.keepPicture(call, "portraits", "portrait", call.str("portraitname"), picture));
        }
        return Call.reply(Call.OK, "头像保存成功", null);
    }

    static JsonObject share(Call call) {
        JsonObject clerk = call.data.find("card_clerks", "seller_id", call.str("seller_id"));
        if (clerk == null) {
            return Call.fail("名片不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("title", clerk.get("name").getAsString() + "的名片");
        d.addProperty("content", clerk.get("describe").getAsString());
        d.addProperty("img", clerk.get("headPortraitImage").getAsString());
        d.addProperty("user_name", clerk.get("name").getAsString());
        d.addProperty("password_path", "");
        d.addProperty("url", clerk.get("homeurl").getAsString());
        return Call.ok(d);
    }
}
