package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.Action;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: the actions of login's neighbours, profile and settings.
 * Identity verification (RewardTaskAction get_authentication, getcompanytypeinfo, get_brand_list,
 * add_authentication, up_authentication), the friends below a seller (sellerAction
 * seller_get_1downsellers with the totals, seller_get_2downsellers: the list only), nickname (seller_set_nickname), advice
 * (set_seller_advice), the shop's certificate state (get_shops_details), the WeChat/QQ accounts
 * bound to the seller (seller_get_auth; bound by seller_wxauth_reg and seller_qqauth_reg) and adverts by position (addressAction get_advertising).
 * Income records (seller_get_allearns, paged after offset_id). The seller's profile
 * (seller_basic_info, with the sign state and the points (TaskActions.points, which the daily sign-in adds to): signAction
 * signin_seller_in, table signins), share page address (addressAction get_share_url) and share-to-earn page
 * (addressAction get_sharemitl_url); a new avatar (UploadAction seller_add_logo, table logos).
 * A picture uploaded as a multipart form (UploadImageUrl {id: seller, timestamp, file}: the ID photos,
 * bounty pictures), kept in uploaded_images; Data [{domain, path, allpath}]. Uploaded pictures are
 * served back at their addresses (BackendServer.uploads).
 * Seeded here: income records of seller 1001 (earnings), seller 1005 (WeChat sign-in wx-union-1005, no mobile; 分销员)
 * and seller 1006 (two roles).
 * Tables: sellers, roles, authentications, companies, brands, downlines, advices, shop_details,
 * third_auths, adverts.
 */
public final class ProfileActions {

    /** Verification states: 1 under review, 2 passed, 3 refused. */
    public static final int STATE_REVIEW = 1;

    private ProfileActions() {
    }

    /** A seller who signed in with WeChat and has no mobile yet (binds one), his role and his WeChat account. */
    static final String WECHAT_SELLER = "{\"id\": 1005, \"mobile\": \"\", \"password_md5\": \"\", \"seller_type\": \"0\","
            + " \"is_pass\": \"1\", \"seller_name\": \"微信用户\"}";
    static final String WECHAT_ROLE = "{\"seller_id\": 1005, \"role_name\": \"分销员\", \"client_name\": \"\", \"organ\": \"Retail\","
            + " \"client_id\": \"\", \"distribution_status\": \"1\", \"role_menu\": [{\"menu_name\": \"发现\", \"menu_id\": \"42\","
            + " \"child\": []}, {\"menu_name\": \"我的\", \"menu_id\": \"14\", \"child\": []}]}";
    static final String WECHAT_AUTH = "{\"seller_id\": 1005, \"type\": \"wx\", \"nick_name\": \"微信用户\", \"auth_date\": \"/Date(1790000000000)/\","
            + " \"unionid\": \"wx-union-1005\", \"openid\": \"wx-open-1005\"}";

    /** A seller with two roles in two shops (switches between them). */
    static final String TWO_ROLE_SELLER = "{\"id\": 1006, \"mobile\": \"13900000006\","
            + " \"password_md5\": \"e10adc3949ba59abbe56e057f20f883e\", \"seller_type\": \"1\", \"is_pass\": \"1\","
            + " \"seller_name\": \"周店长\"}";
    static final String TWO_ROLES = "[{\"seller_id\": 1006, \"role_name\": \"店长\", \"client_name\": \"一号店\","
            + " \"organ\": \"Retail\", \"client_id\": \"C61\", \"distribution_status\": \"1\", \"role_menu\":"
            + " [{\"menu_name\": \"服务\", \"menu_id\": \"11\", \"child\": []}, {\"menu_name\": \"我的\", \"menu_id\": \"14\", \"child\": []}]},"
            + " {\"seller_id\": 1006, \"role_name\": \"店员\", \"client_name\": \"二号店\", \"organ\": \"Retail\","
            + " \"client_id\": \"C62\", \"distribution_status\": \"1\", \"role_menu\":"
            + " [{\"menu_name\": \"收银台\", \"menu_id\": \"12\", \"child\": []}, {\"menu_name\": \"消息\", \"menu_id\": \"13\", \"child\": []}]}]";

    /** Income records of seller 1001, newest first. */
    static final String EARNINGS = "["
            + "{\"seller_id\": 1001, \"id\": \"503\", \"typetxt\": \"订单佣金\", \"txt\": \"订单 M20261201001 佣金\", \"state\": \"1\","
            + " \"statetxt\": \"已到账\", \"ctime\": \"/Date(1796091600000)/\", \"money\": \"12.50\", \"type\": \"11\","
            + " \"datetype\": \"2026-12\", \"orderid\": \"9001\", \"order_no\": \"M20261201001\"},"
            + "{\"seller_id\": 1001, \"id\": \"502\", \"typetxt\": \"任务奖励\", \"txt\": \"新手任务奖励\", \"state\": \"1\","
            + " \"statetxt\": \"已到账\", \"ctime\": \"/Date(1795136400000)/\", \"money\": \"5.00\", \"type\": \"31\","
            + " \"datetype\": \"2026-11\", \"orderid\": \"\", \"order_no\": \"\"},"
            + "{\"seller_id\": 1001, \"id\": \"501\", \"typetxt\": \"提现\", \"txt\": \"提现到银行卡\", \"state\": \"1\","
            + " \"statetxt\": \"已完成\", \"ctime\": \"/Date(1793604600000)/\", \"money\": \"50.00\", \"type\": \"41\","
            + " \"datetype\": \"2026-11\", \"orderid\": \"\", \"order_no\": \"\"}]";

    public static void register(BackendServer server) {
        if (server.data().findAll("earnings", "seller_id", "1001").size() == 0) {
            server.data().table("earnings").addAll(JsonParser.parseString(EARNINGS).getAsJsonArray());
        }
        server.on("sellerAction", "seller_get_allearns", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return earnings(call);
            }
        });
        if (server.data().find("sellers", "id", "1005") == null) {
            server.data().table("sellers").add(JsonParser.parseString(WECHAT_SELLER));
            server.data().table("roles").add(JsonParser.parseString(WECHAT_ROLE));
            server.data().table("third_auths").add(JsonParser.parseString(WECHAT_AUTH));
        }
        if (server.data().find("sellers", "id", "1006") == null) {
            server.data().table("sellers").add(JsonParser.parseString(TWO_ROLE_SELLER));
            server.data().table("roles").addAll(JsonParser.parseString(TWO_ROLES).getAsJsonArray());
        }
        server.on("sellerAction", "seller_basic_info", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return basicInfo(call);
            }
        });
        server.on("signAction", "signin_seller_in", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return signIn(call);
            }
        });
        server.on("UploadAction", "seller_add_logo", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return uploadLogo(call);
            }
        });
        server.onOperation("UploadImageUrl", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return uploadImage(call);
            }
        });
        server.on("addressAction", "get_sharemitl_url", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return makeMoneyShare(call);
            }
        });
        server.on("addressAction", "get_share_url", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return shareUrl(call);
            }
        });
        server.on("RewardTaskAction", "get_authentication", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return authentication(call);
            }
        });
        server.on("RewardTaskAction", "getcompanytypeinfo", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return companies(call);
            }
        });
        server.on("RewardTaskAction", "get_brand_list", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return brands(call);
            }
        });
        server.on("RewardTaskAction", "add_authentication", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return saveAuthentication(call, false);
            }
        });
        server.on("RewardTaskAction", "up_authentication", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return saveAuthentication(call, true);
            }
        });
        server.on("sellerAction", "seller_get_1downsellers", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return downSellers(call, call.str("seller_id"));
            }
        });
        server.on("sellerAction", "seller_get_2downsellers", new Action() {
            @Override
            public JsonObject handle(Call call) {
                // the second level screen reads the list itself as Data
                JsonObject reply = downSellers(call, call.str("get_down_id"));
                if (reply.get("Data").isJsonObject()) {
                    reply.add("Data", reply.getAsJsonObject("Data").get("downList"));
                }
                return reply;
            }
        });
        server.on("sellerAction", "seller_set_nickname", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return nickname(call);
            }
        });
        server.on("sellerAction", "set_seller_advice", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return advice(call);
            }
        });
        server.on("sellerAction", "get_shops_details", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return shopDetails(call);
            }
        });
        server.on("sellerAction", "seller_get_auth", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return thirdPartyAuth(call);
            }
        });
        server.on("sellerAction", "seller_wxauth_reg", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return bindThirdParty(call, "wx", call.str("unionid"));
            }
        });
        server.on("sellerAction", "seller_qqauth_reg", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return bindThirdParty(call, "qq", call.str("openid"));
            }
        });
        server.on("addressAction", "get_advertising", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return adverts(call);
            }
        });
    }

    static JsonObject seller(Call call) {
        return call.data.find("sellers", "id", call.str("seller_id"));
    }

    /**
     * The seller's profile (UserEntity): name, mobile, type and logo from the seller row, the
     * verification status from the seller's application (5 none, 2 under review, 1 passed, 3 refused;
     * 1 too once the card payment of 实名认证 has proved his ID card, idcard_auths state 1),
     * the wallet's balance, unsettled amount, gold tickets and withdrawable amount (WalletActions.balance,
     * wallet_accounts, WalletActions.overview), the usable income and commission that 我的收入 shows
     * (allIncome, allCommission: WalletActions.income), which 我的营收 reads beside the usable income
     * (usableIncome, 可结算) and the last settled one (last_earn, 已结算: the amount of his newest
     * income_records row of settled income), and 补贴 beside its usable subsidies (usableCommission) and the last
     * settled one (last_commission: his newest settled subsidy row, WalletDetailActions.lastSettled), the private
     * money (私房钱) he may take 由票 goods with (all_virtual_amount, WalletActions.usableVirtual), the moments cover
     * (shop_logo, moments_users) and the seller's shop (CashierActions.addShop).
     */
    static JsonObject basicInfo(Call call) {
        JsonObject seller = seller(call);
        if (seller == null) {
            return Call.fail("用户不存在");
        }
        JsonObject user = new JsonObject();
        user.addProperty("seller_id", seller.get("id").getAsInt());
        user.addProperty("seller_name", seller.get("seller_name").getAsString());
        user.addProperty("mobile", seller.get("mobile").getAsString());
        user.addProperty("sellertype", seller.get("seller_type").getAsString());
        user.addProperty("logo_url", seller.has("logo_url") ? seller.get("logo_url").getAsString() : "");
        user.addProperty("leveldis", seller.has("leveldis") ? seller.get("leveldis").getAsString() : "1");
        JsonObject auth = call.data.find("authentications", "Sellerid", call.str("seller_id"));
        int status = 5;
        if (auth != null) {
            int state = auth.get("State").getAsInt();
            status = state == STATE_REVIEW ? 2 : state == 2 ? 1 : 3;
        }
        JsonObject idCard = call.data.find("idcard_auths", "seller_id", call.str("seller_id"));
        if (idCard != null && idCard.get("state").getAsInt() == 1) {
            status = 1;
        }
        user.addProperty("distribution_status", status);
        user.addProperty("score", TaskActions.points(call.data, call.str("seller_id")));
        user.addProperty("sign_statu", signedToday(call) ? 1 : 0);
        user.addProperty("balance_amount", WalletActions.balance(call, call.str("seller_id")));
        JsonObject wallet = call.data.find("wallet_accounts", "seller_id", call.str("seller_id"));
        user.add("no_settlement_amount", wallet == null ? null : wallet.get("no_ettlement"));
        user.add("gold_amount", wallet == null ? null : wallet.get("gold_amount"));
        JsonObject overview = WalletActions.overview(call, call.str("seller_id"));
        user.add("can_total_amount", overview == null ? null : overview.get("can_total_amount"));
        JsonObject income = WalletActions.income(call).getAsJsonObject("Data");
        user.add("allIncome", income.get("usableIncome"));
        user.add("allCommission", income.get("usableCommission"));
        user.add("usableIncome", income.get("usableIncome"));
        JsonElement lastEarn = new com.google.gson.JsonPrimitive(0);
        for (JsonElement e : call.data.findAll("income_records", "seller_id", call.str("seller_id"))) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("kind").getAsString().equals("Income") && r.get("state").getAsString().equals("used")) {
                lastEarn = r.get("amount");
            }
        }
        user.add("last_earn", lastEarn);
        user.addProperty("all_virtual_amount", WalletActions.usableVirtual(call.data, call.str("seller_id")));
        user.addProperty("coupons_count", WalletActions.couponCount(call, call.str("seller_id"), "0"));
        user.addProperty("coupons_failure_count", WalletActions.couponCount(call, call.str("seller_id"), "2"));
        user.addProperty("coupons_used_count", WalletActions.couponCount(call, call.str("seller_id"), "1"));
        user.add("usableCommission", income.get("usableCommission"));
        user.addProperty("last_commission", CashierActions.money(WalletDetailActions.lastSettled(call, call.str("seller_id"), "subsidy")));
        JsonObject moments = call.data.find("moments_users", "UserId", call.str("seller_id"));
        user.add("shop_logo", moments == null ? null : moments.get("shoplogo"));
        CashierActions.addShop(call, user);
        StaffActions.addVip(call, user);
        return Call.ok(user);
    }

    public static final int SIGN_IN_SCORE = 5;

    /**
     * The daily sign-in: once a day (signins), worth SIGN_IN_SCORE points (to the seller's lottery_sellers
     * account, opened when he has none, and his points history); Data {signin_score}.
     */
    static JsonObject signIn(Call call) {
        if (seller(call) == null) {
            return Call.fail("用户不存在");
        }
        JsonObject row = new JsonObject();
        synchronized (call.data) {
            if (signedToday(call)) {
                return Call.fail("今天已经签到过了");
            }
            row.addProperty("seller_id", call.str("seller_id"));
            row.addProperty("date", java.time.LocalDate.now().toString());
            row.addProperty("score", SIGN_IN_SCORE);
            call.data.table("signins").add(row);
            JsonObject account = call.data.find("lottery_sellers", "seller_id", call.str("seller_id"));
            if (account == null) {
                account = JsonParser.parseString("{\"integral\": 0, \"chances\": 3, \"draws\": 0}").getAsJsonObject();
                account.addProperty("seller_id", call.str("seller_id"));
                account.add("nick_name", seller(call).get("seller_name"));
                call.data.table("lottery_sellers").add(account);
            }
            account.addProperty("integral", account.get("integral").getAsInt() + SIGN_IN_SCORE);
            TaskActions.addWater(call.data, call.str("seller_id"), "+" + SIGN_IN_SCORE, "每日签到", "已到账");
        }
        JsonObject data = new JsonObject();
        data.addProperty("signin_score", SIGN_IN_SCORE);
        return Call.ok(data);
    }

    static boolean signedToday(Call call) {
        String today = java.time.LocalDate.now().toString();
        for (JsonElement e : call.data.findAll("signins", "seller_id", call.str("seller_id"))) {
            if (today.equals(e.getAsJsonObject().get("date").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The address of the seller's own share page (its QR code is shown on the profile). */
    static JsonObject shareUrl(Call call) {
        if (seller(call) == null) {
            return Call.fail("用户不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", call.server.baseAddress() + "/share/seller?seller_id=" + call.str("seller_id"));
        return Call.ok(data);
    }

    /** A new avatar (logofile: the picture in Base64, logoName): kept, and the profile points at it. */
    static JsonObject uploadLogo(Call call) {
        JsonObject seller = seller(call);
        if (seller == null) {
            return Call.fail("用户不存在");
        }
        byte[] picture = picture(call.str("logofile"));
        if (picture.length == 0 || call.str("logoName").isEmpty()) {
            return Call.fail("请选择头像图片");
        }
        JsonObject row = new JsonObject();
        row.addProperty("seller_id", call.str("seller_id"));
        row.addProperty("name", call.str("logoName"));
        row.addProperty("size", picture.length);
        synchronized (call.data) {
            call.data.table("logos").add(row);
            seller.addProperty("logo_url", call.server.baseAddress() + "/logo/" + call.str("logoName"));
            call.server.uploads.put("/logo/" + call.str("logoName"), picture);
        }
        return Call.reply(Call.OK, "头像上传成功", null);
    }

    /** Keeps the seller's picture in table (seller_id, path, size) and serves it back under /dir/; its address. */
    static String keepPicture(Call call, String table, String dir, String name, byte[] picture) {
        JsonArray rows = call.data.table(table);
        String path = "/" + dir + "/" + call.str("seller_id") + "/" + (rows.size() + 1) + "_" + name;
        JsonObject row = new JsonObject();
        row.addProperty("seller_id", call.str("seller_id"));
        row.addProperty("path", path);
        row.addProperty("size", picture.length);
        rows.add(row);
        call.server.uploads.put(path, picture);
        return call.server.baseAddress() + path;
    }

    /** A picture sent as Base64 text; empty when it is none. */
    static byte[] picture(String base64) {
        try {
            return java.util.Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    /** A picture of the seller id (multipart field file: {filename, size}), kept; its address as the uploader reads it. */
    static JsonObject uploadImage(Call call) {
        if (call.data.find("sellers", "id", call.str("id")) == null) {
            return Call.fail("用户不存在");
        }
        JsonElement file = call.params.get("file");
        if (file == null || !file.isJsonObject() || file.getAsJsonObject().get("size").getAsInt() == 0) {
            return Call.fail("请选择图片");
        }
        JsonObject item = new JsonObject();
        synchronized (call.data) {
            String path = "/upload/" + call.str("id") + "/" + (call.data.table("uploaded_images").size() + 1) + "_"
                    + file.getAsJsonObject().get("filename").getAsString();
            JsonObject stored = new JsonObject();
            stored.addProperty("path", path);
            stored.addProperty("size", file.getAsJsonObject().get("size").getAsInt());
            call.data.table("uploaded_images").add(stored);
            call.server.uploads.put(path, picture(file.getAsJsonObject().get("data").getAsString()));
            item.addProperty("domain", call.server.baseAddress());
            item.addProperty("path", path);
            item.addProperty("allpath", call.server.baseAddress() + path);
        }
        JsonArray data = new JsonArray();
        data.add(item);
        return Call.ok(data);
    }

    /** 赚钱 (share to earn): the page shown, its share button and the one share entry, all of this seller. */
    static JsonObject makeMoneyShare(Call call) {
        JsonObject seller = seller(call);
        if (seller == null) {
            return Call.fail("用户不存在");
        }
        String base = call.server.baseAddress();
        JsonObject share = new JsonObject();
        share.addProperty("title", seller.get("seller_name").getAsString() + "邀您一起赚钱");
        share.addProperty("txt", "分享好货，轻松赚佣金");
        share.addProperty("logo", base + "/img/share_logo.png");
        share.addProperty("shareId", "1");
        share.addProperty("url", base + "/share/seller?seller_id=" + call.str("seller_id") + "#from=app");
        JsonObject show = new JsonObject();
        show.addProperty("title", "邀请好友");
        show.addProperty("desc", "好友注册即得奖励");
        show.addProperty("detailDesc", "");
        JsonObject entry = new JsonObject();
        entry.add("shareInfo", share);
        entry.add("showInfo", show);
        JsonArray entries = new JsonArray();
        entries.add(entry);
        JsonObject data = new JsonObject();
        data.addProperty("img_url", base + "/share/makemoney?seller_id=" + call.str("seller_id"));
        data.addProperty("img_btn", base + "/img/share_btn.png");
        data.add("shareInfos", entries);
        return Call.ok(data);
    }

    /** The seller's verification record (Data null when none was submitted). */
    static JsonObject authentication(Call call) {
        if (seller(call) == null) {
            return Call.fail("用户不存在");
        }
        JsonObject row = call.data.find("authentications", "Sellerid", call.str("seller_id"));
        return Call.ok(row == null ? null : row.deepCopy());
    }

    static JsonObject companies(Call call) {
        if (seller(call) == null) {
            return Call.fail("用户不存在");
        }
        JsonObject data = new JsonObject();
        data.add("companys", call.data.table("companies").deepCopy());
        return Call.ok(data);
    }

    static JsonObject brands(Call call) {
        if (seller(call) == null) {
            return Call.fail("用户不存在");
        }
        return Call.ok(call.data.table("brands").deepCopy());
    }

    /**
     * A new application (one per seller) or a change of the seller's own application; either way
     * it goes back to review. The region's names follow its codes (places).
     */
    static JsonObject saveAuthentication(Call call, boolean update) {
        if (seller(call) == null) {
            return Call.fail("用户不存在");
        }
        if (call.str("Name").isEmpty() || call.str("Cardid").isEmpty()) {
            return Call.fail("请填写姓名和身份证号");
        }
        JsonArray table = call.data.table("authentications");
        JsonObject row;
        synchronized (call.data) {
            JsonObject existing = call.data.find("authentications", "Sellerid", call.str("seller_id"));
            if (update) {
                if (existing == null || !existing.get("Id").getAsString().equals(call.str("Id"))) {
                    return Call.fail("认证信息不存在");
                }
                row = existing;
            } else {
                if (existing != null) {
                    return Call.fail("已提交过认证申请");
                }
                row = new JsonObject();
                row.addProperty("Id", table.size() + 1);
                row.addProperty("Sellerid", call.integer("seller_id", 0));
                table.add(row);
            }
            for (String field : new String[]{"Name", "Cardid", "Mdname", "Addres", "Latitude", "Longitude",
                    "Photozm", "Photobm", "Dmphotot", "Dmphoton"}) {
                if (call.params.has(field) && call.params.get(field).isJsonPrimitive()) {
                    row.addProperty(field, call.str(field));
                }
            }
            for (String field : new String[]{"Province", "City", "Area", "Brandid"}) {
                row.addProperty(field, call.integer(field, 0));
            }
            for (String field : new String[]{"Province", "City", "Area"}) {
                row.addProperty(field + "Name", CheckoutActions.placeName(call.data, call.integer(field, 0)));
            }
            JsonObject company = call.data.find("companies", "id", call.str("companyid"));
            row.addProperty("company", call.str("companyid"));
            row.addProperty("companyname", company == null ? "" : company.get("name").getAsString());
            JsonObject brand = call.data.find("brands", "Id", call.str("Brandid"));
            row.addProperty("BrandName", brand == null ? "" : brand.get("Name").getAsString());
            row.addProperty("State", STATE_REVIEW);
            row.addProperty("Failreason", "");
        }
        JsonObject reply = Call.ok(null);
        reply.addProperty("Data", update ? "修改成功，请等待审核" : "提交成功，请等待审核");
        return reply;
    }

    /** The sellers directly below one seller, with the totals of both levels; paged after down_id. */
    static JsonObject downSellers(Call call, String parentId) {
        if (seller(call) == null) {
            return Call.fail("用户不存在");
        }
        JsonArray level1 = call.data.findAll("downlines", "parent_id", parentId);
        int down2 = 0;
        JsonArray list = new JsonArray();
        long after = call.integer("down_id", 0);
        for (JsonElement e : level1) {
            JsonObject row = e.getAsJsonObject();
            int below = call.data.findAll("downlines", "parent_id", row.get("seller_id").getAsString()).size();
            down2 += below;
            if (after > 0 && row.get("seller_id").getAsLong() <= after) {
                continue;
            }
            JsonObject item = row.deepCopy();
            item.remove("parent_id");
            item.addProperty("downNums", String.valueOf(below));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("downCount", String.valueOf(level1.size()));
        data.addProperty("down2Count", String.valueOf(down2));
        data.addProperty("down1_Commis", "0.00");
        data.addProperty("down1_Integral", "0");
        data.addProperty("down2_Commis", "0.00");
        data.addProperty("down2_Integral", "0");
        data.add("downList", list);
        return Call.ok(data);
    }

    static JsonObject nickname(Call call) {
        JsonObject seller = seller(call);
        if (seller == null) {
            return Call.fail("用户不存在");
        }
        String name = call.str("nick_name").trim();
        if (name.isEmpty()) {
            return Call.fail("用户名不能为空");
        }
        synchronized (call.data) {
            seller.addProperty("seller_name", name);
        }
        return Call.ok(null);
    }

    static JsonObject advice(Call call) {
        if (seller(call) == null) {
            return Call.fail("用户不存在");
        }
        String content = call.str("content").trim();
        if (content.isEmpty()) {
            return Call.fail("请填写您的建议");
        }
        JsonObject row = new JsonObject();
        row.addProperty("seller_id", call.str("seller_id"));
        row.addProperty("content", content);
        row.addProperty("contact", call.str("contact"));
        synchronized (call.data) {
            call.data.table("advices").add(row);
        }
        JsonObject reply = Call.ok(null);
        reply.addProperty("Data", "提交成功，感谢您的建议");
        return reply;
    }

    /** The adverts of one position (position_id; banners when absent), in their order. */
    static JsonObject adverts(Call call) {
        String position = call.str("position_id");
        JsonArray out = new JsonArray();
        for (JsonElement e : call.data.findAll("adverts", "position_id", position.isEmpty() ? "0" : position)) {
            JsonObject advert = e.getAsJsonObject().deepCopy();
            advert.remove("position_id");
            out.add(advert);
        }
        return Call.ok(out);
    }

    /** The shop's certificate upload: Data "" when nothing was uploaded, else {status} (0-3). */
    static JsonObject shopDetails(Call call) {
        if (seller(call) == null) {
            return Call.fail("用户不存在");
        }
        JsonObject row = call.data.find("shop_details", "seller_id", call.str("seller_id"));
        if (row == null) {
            JsonObject reply = Call.ok(null);
            reply.addProperty("Data", "");
            return reply;
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", row.get("status").getAsString());
        return Call.ok(data);
    }

    /** Whether a WeChat and a QQ account are bound (auth "1" with nick_name and auth_date). */
    static JsonObject thirdPartyAuth(Call call) {
        if (seller(call) == null) {
            return Call.fail("用户不存在");
        }
        JsonObject data = new JsonObject();
        for (String type : new String[]{"wx", "qq"}) {
            JsonObject entry = new JsonObject();
            JsonObject bound = null;
            for (JsonElement e : call.data.findAll("third_auths", "seller_id", call.str("seller_id"))) {
                if (type.equals(e.getAsJsonObject().get("type").getAsString())) {
                    bound = e.getAsJsonObject();
                }
            }
            entry.addProperty("auth", bound == null ? "0" : "1");
            entry.addProperty("nick_name", bound == null ? "" : bound.get("nick_name").getAsString());
            entry.addProperty("auth_date", bound == null ? "" : bound.get("auth_date").getAsString());
            data.add(type, entry);
        }
        return Call.ok(data);
    }

    /**
     * Binds the WeChat (wx, by unionid) or QQ (qq, by openid) account that signed in to the seller:
     * one of each type a seller, an account to one seller; kept in third_auths with its nickname.
     */
    static JsonObject bindThirdParty(Call call, String type, String key) {
        if (seller(call) == null) {
            return Call.fail("用户不存在");
        }
        if (key.isEmpty()) {
            return Call.fail("授权信息不完整");
        }
        synchronized (call.data) {
            for (JsonElement e : call.data.findAll("third_auths", "type", type)) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("seller_id").getAsString().equals(call.str("seller_id"))) {
                    return Call.fail("该账号已授权");
                }
                if (row.has("key") && row.get("key").getAsString().equals(key)) {
                    return Call.fail("该账号已绑定其他用户");
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("seller_id", call.integer("seller_id", 0));
            row.addProperty("type", type);
            row.addProperty("nick_name", call.str("nickname"));
            row.addProperty("auth_date", "/Date(" + System.currentTimeMillis() + ")/");
            row.addProperty("key", key);
            call.data.table("third_auths").add(row);
        }
        return Call.ok(null);
    }

    public static final int PAGE_SIZE = 10;

    /** The seller's income records, PAGE_SIZE after the record offset_id ("0": from the newest). */
    static JsonObject earnings(Call call) {
        if (seller(call) == null) {
            return Call.fail("用户不存在");
        }
        String after = call.str("offset_id");
        boolean started = after.isEmpty() || "0".equals(after);
        JsonArray out = new JsonArray();
        for (JsonElement e : call.data.findAll("earnings", "seller_id", call.str("seller_id"))) {
            JsonObject row = e.getAsJsonObject();
            if (!started) {
                started = row.get("id").getAsString().equals(after);
                continue;
            }
            if (out.size() < PAGE_SIZE) {
                JsonObject item = row.deepCopy();
                item.remove("seller_id");
                out.add(item);
            }
        }
        return Call.ok(out);
    }
}
