package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

import javax.imageio.ImageIO;

import backend.Action;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: the actions of the start chain. Picture code (GetImageCode, {guid, mobile})
 * and its PNG at /captcha/{guid}.png; phone login (UserLogin, {mobile, password (md5),
 * imgcheckcode, guid}); WeChat and QQ login (WeixinLoginUrl {unionid, openid}, QqLoginUrl {openid}; the
 * registration screen sends them as WeixinLogin and QqLogin):
 * the seller the account is bound to (third_auths, type wx by unionid, qq by openid), else
 * "该账户未绑定"; the roles of a seller (RewardTaskAction=get_role_info, {seller_id}); the
 * organs, storages and clients of an offer role (action=getClientState, {seller_id, pwd}).
 * Tables: sellers, roles, client_states, third_auths.
 */
public final class StartActions {

    private static final SecureRandom RANDOM = new SecureRandom();

    private StartActions() {
    }

    public static void register(final BackendServer server) {
        server.onOperation("GetImageCode", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return imageCode(call);
            }
        });
        server.onGet("/captcha/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                captchaImage(server, exchange);
            }
        });
        server.onOperation("UserLogin", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return login(call);
            }
        });
        server.onOperation("WeixinLoginUrl", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return thirdLogin(call, "wx", "unionid");
            }
        });
        server.onOperation("QqLoginUrl", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return thirdLogin(call, "qq", "openid");
            }
        });
        server.onOperation("WeixinLogin", call -> thirdLogin(call, "wx", "unionid"));
        server.onOperation("QqLogin", call -> thirdLogin(call, "qq", "openid"));
        server.on("RewardTaskAction", "get_role_info", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return roleInfo(call);
            }
        });
        server.on("action", "getClientState", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return clientState(call);
            }
        });
    }

    static String captchaKey(String guid) {
        return "captcha:" + guid;
    }

    /** The picture code issued for a guid, as the picture shows it (null when none is open). */
    public static String issuedCode(BackendServer server, String guid) {
        synchronized (server.data().session) {
            return server.data().session.get(captchaKey(guid));
        }
    }

    /** Issues a new 4-digit picture code for the guid; the reply gives the picture's address. */
    static JsonObject imageCode(Call call) {
        String guid = call.str("guid");
        if (guid.isEmpty()) {
            return Call.fail("缺少guid");
        }
        if (call.str("mobile").isEmpty()) {
            return Call.fail("请输入手机号");
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        synchronized (call.data.session) {
            call.data.session.put(captchaKey(guid), code);
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", call.server.baseAddress() + "/captcha/" + guid + ".png");
        return Call.ok(data);
    }

    static void captchaImage(BackendServer server, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String guid = path.substring("/captcha/".length()).replace(".png", "");
        String code = issuedCode(server, guid);
        if (code == null) {
            BackendServer.notFound(exchange, "no code");
            return;
        }
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEF2F7));
        g.fillRect(0, 0, 120, 48);
        g.setColor(new Color(0x1F3A93));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
        g.drawString(code, 18, 36);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        BackendServer.send(exchange, 200, "image/png", out.toByteArray());
    }

    /**
     * Phone login: the picture code of the guid must match (each code is good for one try), then
     * the mobile's stored md5 password must equal the one sent.
     */
    static JsonObject login(Call call) {
        String expected;
        synchronized (call.data.session) {
            expected = call.data.session.remove(captchaKey(call.str("guid")));
        }
        if (expected == null || !expected.equalsIgnoreCase(call.str("imgcheckcode").trim())) {
            return Call.fail("图片验证码错误");
        }
        JsonObject seller = call.data.find("sellers", "mobile", call.str("mobile"));
        if (seller == null || !seller.get("password_md5").getAsString().equalsIgnoreCase(call.str("password"))) {
            return Call.fail("账号或密码错误");
        }
        return Call.ok(loginData(seller));
    }

    /** A logged-in seller as the login screens read it. */
    static JsonObject loginData(JsonObject seller) {
        JsonObject data = new JsonObject();
        data.addProperty("id", seller.get("id").getAsLong());
        data.addProperty("seller_type", seller.get("seller_type").getAsString());
        data.addProperty("is_pass", seller.get("is_pass").getAsString());
        data.addProperty("seller_name", seller.get("seller_name").getAsString());
        data.addProperty("mobile", seller.get("mobile").getAsString());
        return data;
    }

    /** The seller a WeChat (type wx) or QQ (qq) account is bound to: its field (unionid, openid) is the account's; null when none. */
    static JsonObject boundSeller(Call call, String type, String field, String account) {
        if (account.isEmpty()) {
            return null;
        }
        for (JsonElement e : call.data.findAll("third_auths", field, account)) {
            if (type.equals(e.getAsJsonObject().get("type").getAsString())) {
                return call.data.find("sellers", "id", e.getAsJsonObject().get("seller_id").getAsString());
            }
        }
        return null;
    }

    /** WeChat/QQ login: the bound seller logs in; an account bound to none is told so (and binds a mobile). */
    static JsonObject thirdLogin(Call call, String type, String field) {
        JsonObject seller = boundSeller(call, type, field, call.str(field));
        return seller == null ? Call.fail("该账户未绑定") : Call.ok(loginData(seller));
    }

    /** The roles of a seller, each with its menus. */
    static JsonObject roleInfo(Call call) {
        String sellerId = call.str("seller_id");
        if (call.data.find("sellers", "id", sellerId) == null) {
            return Call.fail("用户不存在");
        }
        JsonArray roles = new JsonArray();
        for (JsonElement e : call.data.findAll("roles", "seller_id", sellerId)) {
            JsonObject role = e.getAsJsonObject().deepCopy();
            role.remove("seller_id");
            roles.add(role);
        }
        return Call.ok(roles);
    }

    /** The organs (with storages and clients) an offer role works for; the seller's md5 password must match. */
    static JsonObject clientState(Call call) {
        JsonObject seller = call.data.find("sellers", "id", call.str("seller_id"));
        if (seller == null) {
            return Call.fail("用户不存在");
        }
        if (!seller.get("password_md5").getAsString().equalsIgnoreCase(call.str("pwd"))) {
            return Call.fail("密码错误");
        }
        JsonObject state = call.data.find("client_states", "seller_id", call.str("seller_id"));
        JsonObject data = new JsonObject();
        if (state != null) {
            JsonObject s = state.deepCopy();
            s.remove("seller_id");
            data.add("userRoleState", s);
        }
        return Call.ok(data);
    }
}
