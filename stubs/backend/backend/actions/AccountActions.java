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
 * Backend stand-in: registration and password reset (part P2): operations CheckMobile and
 * CheckPhoneUrl, SendCheckCode and SendCodeUrl, Register, ModifyPasswordUrl. Whether a mobile is taken
 * (checkexist "0": must be free, "1": must be registered), SMS codes (6 digits, kept per mobile
 * until used), registering a seller (who gets the default retail role) and setting a new
 * password with an SMS code. The device log a new seller's screens send (sellerAction
 * seller_set_infolog) is kept. Tables: sellers, roles, device_logs.
 */
public final class AccountActions {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Menus of the role a new seller gets. */
    static final String DEFAULT_ROLE = "{\"role_name\": \"店长\", \"client_name\": \"\", \"organ\": \"Retail\", \"client_id\": \"\","
            + " \"distribution_status\": \"1\", \"role_menu\": [{\"menu_name\": \"服务\", \"menu_id\": \"11\", \"child\": []},"
            + " {\"menu_name\": \"消息\", \"menu_id\": \"13\", \"child\": []}, {\"menu_name\": \"我的\", \"menu_id\": \"14\", \"child\": []}]}";

    private AccountActions() {
    }

    public static void register(BackendServer server) {
        Action checkMobile = new Action() {
            @Override
            public JsonObject handle(Call call) {
                return checkMobile(call);
            }
        };
        server.onOperation("CheckMobile", checkMobile);
        server.onOperation("CheckPhoneUrl", checkMobile);
        Action sendCode = new Action() {
            @Override
            public JsonObject handle(Call call) {
                return sendCode(call);
            }
        };
        server.onOperation("SendCheckCode", sendCode);
        server.onOperation("SendCodeUrl", sendCode);
        server.onOperation("Register", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return registerSeller(call);
            }
        });
        server.onOperation("ModifyPasswordUrl", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return resetPassword(call);
            }
        });
        server.on("sellerAction", "seller_set_infolog", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return deviceLog(call);
            }
        });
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
        String expected;
        synchronized (call.data.session) {
            expected = call.data.session.get(smsKey(call.str("mobile")));
            if (expected != null && expected.equals(call.str("checkcode").trim())) {
                call.data.session.remove(smsKey(call.str("mobile")));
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
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (call.data.session) {
            call.data.session.put(smsKey(mobile), code);
        }
        JsonObject reply = Call.reply(Call.OK, "验证码已发送", null);
        reply.addProperty("Data", "");
        return reply;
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
        JsonObject seller = new JsonObject();
        synchronized (call.data) {
            long id = 1000;
            for (JsonElement e : call.data.table("sellers")) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsLong());
            }
            id++;
            seller.addProperty("id", id);
            seller.addProperty("mobile", mobile);
            seller.addProperty("password_md5", call.str("password"));
            seller.addProperty("seller_type", "1");
            seller.addProperty("is_pass", "1");
            seller.addProperty("seller_name", call.str("seller_name").isEmpty() ? mobile : call.str("seller_name"));
            seller.addProperty("up_seller_id", call.str("up_seller_id"));
            call.data.table("sellers").add(seller);
            JsonObject role = JsonParser.parseString(DEFAULT_ROLE).getAsJsonObject();
            role.addProperty("seller_id", id);
            call.data.table("roles").add(role);
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", seller.get("id").getAsLong());
        data.addProperty("seller_type", "1");
        data.addProperty("is_pass", "1");
        data.addProperty("mobile", mobile);
        return Call.ok(data);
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
        JsonObject reply = Call.reply(Call.OK, "密码修改成功", null);
        reply.addProperty("Data", "");
        return reply;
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
}
