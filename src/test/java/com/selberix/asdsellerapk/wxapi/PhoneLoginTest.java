package com.selberix.asdsellerapk.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static backend.BackendRule.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.elvelin.framework.activity.TabTransitionActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import com.elvelin.framework.myred.entiy.response.LoginResponse;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;
import backend.BackendRule;
import backend.actions.StartActions;

/**
 * Phone login on the login screen, against the backend stand-in: a saved login skips the form, a
 * wrong password shows the backend's message and stays; and the picture code rule, sent as the
 * screen builds it (IMAGE_CODE_URL then LOGIN_URL on API_KEY, md5 password) through the app's
 * SOAP client. (A successful login: StartChainTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class PhoneLoginTest {

    private static final String GUID = "0123456789abcdef0123456789abcdef";

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // no saved login (the prefs singleton outlives a test)
        PrefsManager.getInstance().getPrefs().edit().clear().commit();
    }

    /** The picture code the stand-in issued to the screen (one is open at a time here). */
    private String issuedCode() {
        synchronized (backend.server.data()) {
            for (Map.Entry<String, String> e : backend.server.data().session.entrySet()) {
                if (e.getKey().startsWith("captcha:")) return e.getValue();
            }
        }
        return null;
    }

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
    public void savedLoginSkipsTheForm() throws Exception {
        PrefsManager.getInstance().putString2("euserId", "1001");
        PrefsManager.getInstance().putString2("is_pass", "1");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WXEntryActivity login = Robolectric.buildActivity(WXEntryActivity.class, main).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(TabTransitionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheMessageAndStaysOnTheForm() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WXEntryActivity login = Robolectric.buildActivity(WXEntryActivity.class, main).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("654321");
        login.findViewById(R.id.Login_get_code).performClick();
        await(() -> issuedCode() != null);
        ((EditText) login.findViewById(R.id.login_code)).setText(issuedCode());
        login.findViewById(R.id.linear_service).performClick();
        login.findViewById(R.id.btn_login).performClick();
        await(() -> "账号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("账号或密码错误", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongPictureCodeIsRefusedAndUsesTheCodeUp() throws Exception {
        String code = askPictureCode("13800000001");
        String wrong = code.equals("0000") ? "1111" : "0000";
        assertEquals("图片验证码错误", login("13800000001", "123456", wrong).Message);
        assertEquals("图片验证码错误", login("13800000001", "123456", code).Message);
    }
}
