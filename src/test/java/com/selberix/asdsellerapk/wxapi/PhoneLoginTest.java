package com.selberix.asdsellerapk.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvelin.framework.myred.entiy.response.LoginResponse;
import com.google.gson.JsonObject;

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
import backend.actions.StartActions;

/**
 * Phone login with picture code, sent as the login screen builds it (IMAGE_CODE_URL then
 * LOGIN_URL on API_KEY, md5 password) through the app's SOAP client, against the backend
 * stand-in. The request path needs nothing of the app's own Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneLoginTest {

    private static final String GUID = "0123456789abcdef0123456789abcdef";

    @Rule
    public final BackendRule backend = new BackendRule();

    /** Asks for a picture code as the screen does; returns the code the picture shows. */
    private String askPictureCode(String mobile) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("guid", GUID);
        jsonObject.put("mobile", mobile);
        String result = SoapClient.getInstance().request2(jsonObject.toString(), ApiConstants.IMAGE_CODE_URL, ApiConstants.API_KEY);
        JSONObject reply = new JSONObject(result);
        assertEquals("0000", reply.getString("Code"));
        assertEquals(ApiConstants.BACKEND + "/captcha/" + GUID + ".png", reply.getJSONObject("Data").getString("url"));
        return StartActions.issuedCode(backend.server, GUID);
    }

    /** The password as the login screen sends it: lower-case hex MD5. */
    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private LoginResponse login(String mobile, String password, String code) throws Exception {
        JsonObject param = new JsonObject();
        param.addProperty("mobile", mobile);
        param.addProperty("password", md5(password));
        param.addProperty("imgcheckcode", code);
        param.addProperty("guid", GUID);
        param.addProperty("gukey", "");
        param.addProperty("download_source", "official");
        String result = SoapClient.getInstance().request2(param.toString(), ApiConstants.LOGIN_URL, ApiConstants.API_KEY);
        return JsonUtils.fromJson(result, LoginResponse.class);
    }

    @Test
    public void loginWithPictureCodeGivesTheSeller() throws Exception {
        String code = askPictureCode("13800000001");
        LoginResponse login = login("13800000001", "123456", code);
        assertTrue(login.Message, login.isSuccess());
        assertEquals(1001L, login.Data.id);
        assertEquals("1", login.Data.seller_type);
        assertEquals("1", login.Data.is_pass);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String code = askPictureCode("13800000001");
        LoginResponse login = login("13800000001", "654321", code);
        assertFalse(login.isSuccess());
        assertEquals("账号或密码错误", login.Message);
        assertNull(login.Data);
    }

    @Test
    public void wrongPictureCodeIsRefusedAndUsesTheCodeUp() throws Exception {
        String code = askPictureCode("13800000001");
        String wrong = code.equals("0000") ? "1111" : "0000";
        assertEquals("图片验证码错误", login("13800000001", "123456", wrong).Message);
        assertEquals("图片验证码错误", login("13800000001", "123456", code).Message);
    }
}
