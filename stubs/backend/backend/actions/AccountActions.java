package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;

import backend.Action;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: registration and password reset: operations CheckMobile and
 * CheckPhoneUrl, SendCheckCode and SendCodeUrl, Register, ModifyPasswordUrl. Whether a mobile is taken
 * (checkexist "0": must be free, "1": must be registered), SMS codes (6 digits, kept per mobile
 * until used), registering a seller (who gets the default retail role) and setting a new
 * password with an SMS code. The device log a new seller's screens send (sellerAction
 * seller_set_infolog) is kept. In-app password change (GetCode, CheckCode, ModifyPwd {seller_id,
 * old_pwd, new_pwd}), change of mobile (SendCodeApi, CheckCodeApi, CheckMobileAction, sellerAction
 * getcode_seller_change_mobile, ChangeMobileAction {mobile, new_mobile, checkcode}) and binding a
 * mobile to a seller without one (UrlSendCode, UrlBindPhone {mobile, password, check_code,
 * seller_id}); codes for the real name's screens (GetCodeUrl, MobileCodeApi {mobile}). A WeChat/QQ
 * account bound to no seller (SQIsNotActivity, BandPhoneActivity): the
 * reward for binding a mobile (sellerAction get_reg_bind_moile {page_id}: text_points, from
 * bind_rewards; get_bind_mobile {seller_id, page_id}: also whether the seller has a mobile yet), going on without a mobile (UrlThirdLogin: a new seller without one), an SMS code
 * for the mobile to bind (BindPhoneCode {mobile, type}: Code "0000" when a seller has the mobile,
 * who then gives the password too, "0002" when none has it) and the binding (BindPhoneLogin {mobile,
 * password, check_code}: that seller, or a new one with the mobile). Either way the account
 * (type "0" WeChat {union_id, open_id}, "1" QQ {open_id}, nickname) is bound to the seller in
 * third_auths and the seller logs in. After a registration with a referrer (up_seller_id), his
 * invitation bounty (bountyAction user_do_bounty {userid, taskid}) counts the new seller once.
 * Tables: sellers, roles, device_logs, bind_rewards, third_auths, bounty_invites.
 */
public final class AccountActions {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Menus of the role a new seller gets. */
    static final String DEFAULT_ROLE = "{\"role_name\": \"店长\", \"client_name\": \"\", \"organ\": \"Retail\", \"client_id\": \"\","
            + " \"distribution_status\": \"1\", \"role_menu\": [{\"menu_name\": \"服务\", \"menu_id\": \"11\", \"child\": []},"
            + " {\"menu_name\": \"消息\", \"menu_id\": \"13\", \"child\": []}, {\"menu_name\": \"我的\", \"menu_id\": \"14\", \"child\": []}]}";

    /** Points for binding a mobile, by the page asking (0: after a WeChat/QQ login). */
    static final String BIND_REWARDS = "{\"bind_rewards\": [{\"page_id\": \"0\", \"points\": 100}]}";

    private AccountActions() {
    }

    public static void register(BackendServer server) {
        Action checkMobile = AccountActions::checkMobile;
        server.onOperation("CheckMobile", checkMobile);
        server.onOperation("CheckPhoneUrl", checkMobile);
        Action sendCode = AccountActions::sendCode;
        server.onOperation("SendCheckCode", sendCode);
        server.onOperation("SendCodeUrl", sendCode);
        server.onOperation("Register", AccountActions::registerSeller);
        server.onOperation("ModifyPasswordUrl", AccountActions::resetPassword);
        // in-app password change: a code to the seller's own mobile, its check, then old + new password
        server.onOperation("GetCode", sendCode);
        server.onOperation("CheckCode", AccountActions::checkCode);
        server.onOperation("ModifyPwd", AccountActions::changePassword);
        // change of mobile: a code to the old mobile and its check, then the new mobile is checked,
        // gets a code and replaces the old one
        server.onOperation("SendCodeApi", sendCode);
        server.onOperation("CheckCodeApi", AccountActions::checkCode);
        server.onOperation("CheckMobileAction", checkMobile);
        server.on("sellerAction", "getcode_seller_change_mobile", sendCode);
        server.onOperation("ChangeMobileAction", AccountActions::changeMobile);
        // binding a mobile (and password) to a seller signed in without one (WeChat/QQ)
        server.onOperation("UrlSendCode", sendCode);
        server.onOperation("UrlBindPhone", AccountActions::bindPhone);
        // the real name's screens: a code to the mobile to bind (GetCodeUrl; the binding, BindPhoneUrl,
        // is WalletActions') and to the mobile on the ID card page (MobileCodeApi)
        server.onOperation("GetCodeUrl", sendCode);
        server.onOperation("MobileCodeApi", sendCode);
        server.on("sellerAction", "seller_set_infolog", AccountActions::deviceLog);
        server.on("bountyAction", "user_do_bounty", AccountActions::inviteBounty);
        // a WeChat/QQ account bound to no seller: bind a mobile, or go on without one
        server.data().seed(BIND_REWARDS);
        server.on("sellerAction", "get_reg_bind_moile", AccountActions::bindReward);
        server.on("sellerAction", "get_bind_mobile", AccountActions::bindMobile);
        server.onOperation("UrlThirdLogin", AccountActions::thirdLoginWithoutMobile);
        server.onOperation("BindPhoneCode", AccountActions::bindPhoneCode);
        server.onOperation("BindPhoneLogin", AccountActions::bindPhoneLogin);
    }

    static String smsKey(String mobile) {
        return "sms:" + mobile;
    }

    /** The SMS code sent to a mobile and not used yet (null when none). */
    public static String sentCode(BackendServer server, String mobile) {
        synchronized (server.data().session) {
            return server.data().session.get(smsKey(mobile));
        }
    }

    static boolean takeCode(Call call) {
        return takeCode(call, call.str("mobile"), call.str("checkcode"));
    }

    /** Uses up the SMS code sent to this mobile when it is the given one. */
    static boolean takeCode(Call call, String mobile, String code) {
        String expected;
        synchronized (call.data.session) {
            expected = call.data.session.get(smsKey(mobile));
            if (expected != null && expected.equals(code.trim())) {
                call.data.session.remove(smsKey(mobile));
                return true;
            }
        }
        return false;
    }

    static JsonObject checkMobile(Call call) {
        String mobile = call.str("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return Call.fail("请输入正确的手机号");
        }
        boolean exists = call.data.find("sellers", "mobile", mobile) != null;
        if ("1".equals(call.str("checkexist"))) {
            return exists ? Call.ok(null) : Call.fail("手机号未注册");
        }
        return exists ? Call.fail("手机号已存在") : Call.ok(null);
    }

    static JsonObject sendCode(Call call) {
        String mobile = call.str("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return Call.fail("请输入正确的手机号");
        }
        newCode(call, mobile);
        return Call.ok("验证码已发送", "");
    }

    /** A new SMS code for this mobile, kept until it is used (takeCode). */
    static String newCode(Call call, String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (call.data.session) {
            call.data.session.put(smsKey(mobile), code);
        }
        return code;
    }

    static JsonObject registerSeller(Call call) {
        String mobile = call.str("mobile");
        if (call.data.find("sellers", "mobile", mobile) != null) {
            return Call.fail("手机号已注册");
        }
        if (call.str("password").isEmpty()) {
            return Call.fail("请设置密码");
        }
        if (!takeCode(call)) {
            return Call.fail("验证码错误");
        }
        JsonObject seller = newSeller(call, mobile, call.str("password"), call.str("seller_name").isEmpty() ? mobile : call.str("seller_name"));
        JsonObject data = new JsonObject();
        data.addProperty("id", seller.get("id").getAsLong());
        data.addProperty("seller_type", "1");
        data.addProperty("is_pass", "1");
        data.addProperty("mobile", mobile);
        return Call.ok(data);
    }

    /**
     * A new seller (with the default role, a wallet that does not follow the WeChat public account yet
     * (WalletActions.openWallet) and an empty shop) of this mobile ("" for none), md5 password and name.
     */
    static JsonObject newSeller(Call call, String mobile, String password, String name) {
        JsonObject seller = new JsonObject();
        synchronized (call.data) {
            long id = 1000;
            for (JsonElement e : call.data.table("sellers")) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsLong());
            }
            id++;
            seller.addProperty("id", id);
            seller.addProperty("mobile", mobile);
            seller.addProperty("password_md5", password);
            seller.addProperty("seller_type", "1");
            seller.addProperty("is_pass", "1");
            seller.addProperty("seller_name", name);
            seller.addProperty("up_seller_id", call.str("up_seller_id"));
            call.data.table("sellers").add(seller);
            JsonObject role = JsonParser.parseString(DEFAULT_ROLE).getAsJsonObject();
            role.addProperty("seller_id", id);
            call.data.table("roles").add(role);
            WalletActions.openWallet(call.data, String.valueOf(id), false);
            JsonObject shop = new JsonObject();
            shop.addProperty("seller_id", id);
            shop.addProperty("zshop_name", name + "的小店");
            for (String field : new String[]{"zshoplogo", "paper_img", "zannouncement"}) {
                shop.addProperty(field, "");
            }
            for (String field : new String[]{"visitors", "salenum", "clientnum", "accomplishorder", "allorder", "closeOrder",
                    "consignmentOrder", "obligationOrder", "SendgoodsOrder"}) {
                shop.addProperty(field, 0);
            }
            call.data.table("seller_shops").add(shop);
        }
        return seller;
    }

    static JsonObject resetPassword(Call call) {
        JsonObject seller = call.data.find("sellers", "mobile", call.str("mobile"));
        if (seller == null) {
            return Call.fail("手机号未注册");
        }
        if (call.str("seller_pwd").isEmpty()) {
            return Call.fail("请设置新密码");
        }
        if (!takeCode(call)) {
            return Call.fail("验证码错误");
        }
        synchronized (call.data) {
            seller.addProperty("password_md5", call.str("seller_pwd"));
        }
        return Call.ok("密码修改成功", "");
    }

    /** The SMS code of the seller's own mobile (a step before changing password or mobile). */
    static JsonObject checkCode(Call call) {
        if (call.data.find("sellers", "mobile", call.str("mobile")) == null) {
            return Call.fail("手机号未注册");
        }
        if (!takeCode(call)) {
            return Call.fail("验证码错误");
        }
        return Call.ok("验证成功", "");
    }

    /** A new password (md5) in place of the old one, which must match. */
    static JsonObject changePassword(Call call) {
        JsonObject seller = call.data.find("sellers", "id", call.str("seller_id"));
        if (seller == null) {
            return Call.fail("用户不存在");
        }
        if (!seller.get("password_md5").getAsString().equalsIgnoreCase(call.str("old_pwd"))) {
            return Call.fail("原密码错误");
        }
        if (call.str("new_pwd").isEmpty()) {
            return Call.fail("请设置新密码");
        }
        synchronized (call.data) {
            seller.addProperty("password_md5", call.str("new_pwd"));
        }
        return Call.ok("密码修改成功", "");
    }

    /** The seller of mobile gets new_mobile, with the SMS code sent to new_mobile. */
    static JsonObject changeMobile(Call call) {
        JsonObject seller = call.data.find("sellers", "mobile", call.str("mobile"));
        if (seller == null) {
            return Call.fail("手机号未注册");
        }
        String newMobile = call.str("new_mobile");
        if (call.data.find("sellers", "mobile", newMobile) != null) {
            return Call.fail("手机号已存在");
        }
        if (!takeCode(call, newMobile, call.str("checkcode"))) {
            return Call.fail("验证码错误");
        }
        synchronized (call.data) {
            seller.addProperty("mobile", newMobile);
        }
        return Call.ok("手机号修改成功", "");
    }

    /** A seller without a mobile gets one (free, with its SMS code in check_code) and a password. */
    static JsonObject bindPhone(Call call) {
        JsonObject seller = call.data.find("sellers", "id", call.str("seller_id"));
        if (seller == null) {
            return Call.fail("用户不存在");
        }
        if (seller.has("mobile") && !seller.get("mobile").getAsString().isEmpty()) {
            return Call.fail("已绑定手机号");
        }
        String mobile = call.str("mobile");
        if (call.data.find("sellers", "mobile", mobile) != null) {
            return Call.fail("手机号已存在");
        }
        if (!takeCode(call, mobile, call.str("check_code"))) {
            return Call.fail("验证码错误");
        }
        synchronized (call.data) {
            seller.addProperty("mobile", mobile);
            if (!call.str("password").isEmpty()) {
                seller.addProperty("password_md5", call.str("password"));
            }
        }
        return Call.ok("绑定成功", "绑定成功");
    }

    static JsonObject deviceLog(Call call) {
        JsonObject row = call.params.deepCopy();
        row.remove("sellerAction");
        synchronized (call.data) {
            call.data.table("device_logs").add(row);
        }
        JsonArray none = new JsonArray();
        return Call.ok(none);
    }

    /**
     * The referrer's invitation bounty after a registration (user_do_bounty {userid: the referrer,
     * taskid}): each seller registered with him as up_seller_id counts once for him (bounty_invites).
     */
    static JsonObject inviteBounty(Call call) {
        String referrer = call.str("userid");
        if (call.data.find("sellers", "id", referrer) == null) {
            return Call.fail("没有推荐人");
        }
        synchronized (call.data) {
            for (JsonElement e : call.data.findAll("sellers", "up_seller_id", referrer)) {
                String invitee = e.getAsJsonObject().get("id").getAsString();
                if (call.data.find("bounty_invites", "invitee_id", invitee) == null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("seller_id", referrer);
                    row.addProperty("taskid", call.str("taskid"));
                    row.addProperty("invitee_id", invitee);
                    call.data.table("bounty_invites").add(row);
                    return Call.ok("邀请成功", invitee);
                }
            }
        }
        return Call.fail("没有新注册的用户");
    }

    /** The text of the points for binding a mobile on this page ("" when none). */
    static JsonObject bindReward(Call call) {
        JsonObject reward = call.data.find("bind_rewards", "page_id", call.str("page_id"));
        JsonObject data = new JsonObject();
        data.addProperty("text_points", reward == null ? "" : "绑定手机号即送" + reward.get("points").getAsInt() + "积分");
        return Call.ok(data);
    }

    /**
     * Whether the seller still has to bind a mobile (is_bind_mobile 1: none bound, 0: bound) with the reward
     * for it, in Data (as the home entries read it) and as text in Item (as the 福利 entries read it).
     */
    static JsonObject bindMobile(Call call) {
        JsonObject seller = call.data.find("sellers", "id", call.str("seller_id"));
        if (seller == null) {
            return Call.fail("用户不存在");
        }
        JsonObject data = bindReward(call).getAsJsonObject("Data");
        data.addProperty("text_point", data.get("text_points").getAsString());
        data.addProperty("is_bind_mobile", seller.get("mobile").getAsString().isEmpty() ? 1 : 0);
        JsonObject reply = Call.ok(data);
        reply.addProperty("Item", data.toString());
        return reply;
    }

    /** The account of the call: WeChat (type "0", by unionid) or QQ (by openid). */
    static String[] account(Call call) {
        return "0".equals(call.str("type"))
                ? new String[]{"wx", "unionid", call.str("union_id")}
                : new String[]{"qq", "openid", call.str("open_id")};
    }

    /** Binds the call's WeChat/QQ account to the seller, who logs in. */
    static JsonObject bindAccount(Call call, JsonObject seller) {
        String[] account = account(call);
        JsonObject row = new JsonObject();
        row.addProperty("seller_id", seller.get("id").getAsLong());
        row.addProperty("type", account[0]);
        row.addProperty("nick_name", call.str("nickname"));
        row.addProperty("auth_date", "/Date(" + System.currentTimeMillis() + ")/");
        row.addProperty("unionid", call.str("union_id"));
        row.addProperty("openid", call.str("open_id"));
        synchronized (call.data) {
            call.data.table("third_auths").add(row);
        }
        return Call.ok(StartActions.loginData(seller));
    }

    /** Going on without a mobile: the account's seller, or a new one without a mobile bound to it. */
    static JsonObject thirdLoginWithoutMobile(Call call) {
        String[] account = account(call);
        JsonObject seller = StartActions.boundSeller(call, account[0], account[1], account[2]);
        if (seller != null) {
            return Call.ok(StartActions.loginData(seller));
        }
        if (account[2].isEmpty()) {
            return Call.fail("授权信息错误");
        }
        return bindAccount(call, newSeller(call, "", "", nickname(call)));
    }

    /** The WeChat/QQ nickname, which the app sends with its characters beyond Latin-1 percent-encoded. */
    static String nickname(Call call) {
        try {
            return java.net.URLDecoder.decode(call.str("nickname").replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return call.str("nickname");
        }
    }

    /** An SMS code to the mobile to bind: "0000" it has a seller (password needed), "0002" it is new. */
    static JsonObject bindPhoneCode(Call call) {
        JsonObject sent = sendCode(call);
        if (!Call.OK.equals(sent.get("Code").getAsString())) {
            return sent;
        }
        return call.data.find("sellers", "mobile", call.str("mobile")) != null ? sent : Call.reply("0002", "验证码已发送", null);
    }

    /** Binds the account to the mobile's seller (whose md5 password must match) or to a new seller of the mobile. */
    static JsonObject bindPhoneLogin(Call call) {
        String mobile = call.str("mobile");
        JsonObject seller = call.data.find("sellers", "mobile", mobile);
        if (seller != null && !seller.get("password_md5").getAsString().equalsIgnoreCase(call.str("password"))) {
            return Call.fail("密码错误");
        }
        if (!takeCode(call, mobile, call.str("check_code"))) {
            return Call.fail("验证码错误");
        }
        return bindAccount(call, seller != null ? seller : newSeller(call, mobile, "", nickname(call)));
    }
}
