/*
 * Sends the SMS-code and register requests straight through SoapClient.request2 to
 * ApiConstants.sellerUrl, with JSON bodies built here, and reads the code the server recorded. One
 * test walks the code rule: a wrong code gets an error message, the real code registers, and
 * reusing it is refused because the mobile now has a seller.
 */
package com.elvelin.framework.welcome;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.SoapClient;
import backend.BackendRule;
import backend.actions.AccountActions;

/**
 * The SMS code rule of registration, sent as ResginActivity builds it (SMS code and register on
 * sellerUrl) through the app's SOAP client, against the backend stand-in: a wrong code is refused
 * and a code works once. (The screens: ResginActivityTest, ModifyPasswordActivityTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegistrationTest {

    private static final String MOBILE = "13811112222";

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The BigInteger with signum 1 reads the digest bytes as unsigned, and %032x pads to 32 hex
     * digits so leading zero bytes keep their zeros.
     */
    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    private JSONObject send(String json, String method, String url) throws Exception {
        return new JSONObject(SoapClient.getInstance().request2(json, method, url));
    }

    /**
     * The request must answer Code "0000" first; only then is the code read back from the server
     * for the caller.
     */
    private String askCode(String mobile, String method, String url) throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("mobile", mobile);
        jo.put("region_type", "0");
        assertEquals("0000", send(jo.toString(), method, url).getString("Code"));
        return AccountActions.sentCode(backend.server, mobile);
    }

    private JSONObject register(String mobile, String password, String code) throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("seller_name", "");
        // Only the MD5 hex of the password is sent, never the plain text.
        jo.put("password", md5(password));
        jo.put("mobile", mobile);
        jo.put("up_seller_id", "");
        jo.put("register_type", "official");
        jo.put("region_type", "0");
        jo.put("checkcode", code);
        return send(jo.toString(), ApiConstants.register, ApiConstants.sellerUrl);
    }

    @Test
    public void wrongCodeAndUsedCodeAreRefused() throws Exception {
        String code = askCode(MOBILE, ApiConstants.sendCheckCode, ApiConstants.sellerUrl);
        // Picks a code that cannot equal the real one: if the server happened to send "000000",
        // "111111" is used instead.
        String wrong = "000000".equals(code) ? "111111" : "000000";
        assertEquals("验证码错误", register(MOBILE, "123456", wrong).getString("Message"));
        // The right code with the same data now succeeds with Code "0000".
        assertEquals("0000", register(MOBILE, "123456", code).getString("Code"));
        // Reusing the same code after success fails on the mobile being taken, so a second
        // registration is never reached.
        assertEquals("手机号已注册", register(MOBILE, "123456", code).getString("Message"));
    }
}
