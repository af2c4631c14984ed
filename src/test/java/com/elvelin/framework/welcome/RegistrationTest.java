package com.elvelin.framework.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvelin.framework.activity.response.GetRoleInfoRes;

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
 * Registration and password reset, sent as ResginActivity and ModifyPasswordActivity build them
 * (mobile check, SMS code, register on sellerUrl; SEND_CODE_URL and MODIFY_PASSWORD_URL on
 * IS_ENCODE) through the app's SOAP client, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegistrationTest {

    private static final String MOBILE = "13811112222";

    @Rule
    public final BackendRule backend = new BackendRule();

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    private JSONObject send(String json, String method, String url) throws Exception {
        return new JSONObject(SoapClient.getInstance().request2(json, method, url));
    }

    private JSONObject checkMobile(String mobile, String checkexist, String method, String url) throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("mobile", mobile);
        jo.put("checkexist", checkexist);
        jo.put("region_type", "0");
        return send(jo.toString(), method, url);
    }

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
        jo.put("password", md5(password));
        jo.put("mobile", mobile);
        jo.put("up_seller_id", "");
        jo.put("register_type", "official");
        jo.put("region_type", "0");
        jo.put("checkcode", code);
        return send(jo.toString(), ApiConstants.register, ApiConstants.sellerUrl);
    }

    @Test
    public void newSellerRegistersWithTheSmsCodeAndGetsTheDefaultRole() throws Exception {
        assertEquals("0000", checkMobile(MOBILE, "0", ApiConstants.checkMobile, ApiConstants.sellerUrl).getString("Code"));
        String code = askCode(MOBILE, ApiConstants.sendCheckCode, ApiConstants.sellerUrl);
        assertNotNull(code);
        JSONObject reply = register(MOBILE, "123456", code);
        assertEquals(reply.getString("Message"), "0000", reply.getString("Code"));
        String id = reply.getJSONObject("Data").getString("id");
        assertEquals(md5("123456"), backend.server.data().find("sellers", "id", id).get("password_md5").getAsString());

        JSONObject roles = new JSONObject();
        roles.put("RewardTaskAction", "get_role_info");
        roles.put("seller_id", id);
        GetRoleInfoRes res = JsonUtils.fromJson(SoapClient.getInstance().request2(roles.toString(), ApiConstants.ROLE_INFO_URL, ApiConstants.ROLE_INFO_KEY), GetRoleInfoRes.class);
        assertTrue(res.isSuccess());
        assertEquals(1, res.Data.size());
        assertTrue(res.Data.get(0).role_menu.size() > 0);
    }

    @Test
    public void takenMobileWrongCodeAndUsedCodeAreRefused() throws Exception {
        JSONObject taken = checkMobile("13800000001", "0", ApiConstants.checkMobile, ApiConstants.sellerUrl);
        assertEquals("0001", taken.getString("Code"));
        assertEquals("手机号已存在", taken.getString("Message"));

        String code = askCode(MOBILE, ApiConstants.sendCheckCode, ApiConstants.sellerUrl);
        String wrong = "000000".equals(code) ? "111111" : "000000";
        assertEquals("验证码错误", register(MOBILE, "123456", wrong).getString("Message"));
        assertEquals("0000", register(MOBILE, "123456", code).getString("Code"));
        assertEquals("手机号已注册", register(MOBILE, "123456", code).getString("Message"));
    }

    @Test
    public void passwordIsResetWithTheSmsCode() throws Exception {
        assertEquals("0000", checkMobile("13800000001", "1", ApiConstants.CHECK_PHONE_URL, ApiConstants.IS_ENCODE).getString("Code"));
        assertFalse("0000".equals(checkMobile("13899999999", "1", ApiConstants.CHECK_PHONE_URL, ApiConstants.IS_ENCODE).getString("Code")));
        String code = askCode("13800000001", ApiConstants.SEND_CODE_URL, ApiConstants.IS_ENCODE);
        JSONObject jo = new JSONObject();
        jo.put("mobile", "13800000001");
        jo.put("checkcode", code);
        jo.put("seller_pwd", md5("654321"));
        jo.put("region_type", "0");
        JSONObject reply = send(jo.toString(), ApiConstants.MODIFY_PASSWORD_URL, ApiConstants.IS_ENCODE);
        assertEquals(reply.getString("Message"), "0000", reply.getString("Code"));
        assertEquals(md5("654321"), backend.server.data().find("sellers", "mobile", "13800000001").get("password_md5").getAsString());
    }
}
