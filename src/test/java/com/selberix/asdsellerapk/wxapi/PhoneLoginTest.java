package com.selberix.asdsellerapk.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static backend.BackendRule.await;
import static backend.BackendRule.dialog;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.activity.MyselfFragment;
import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.myself.guide.activity.MySelfGuideActivity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.welcome.wxqq.activity.BandPhoneActivity;
import com.elvelin.framework.welcome.wxqq.activity.SQIsNotActivity;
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
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SignedIn;
import app.util.SoapClient;
import backend.BackendRule;
import backend.actions.AccountActions;
import backend.actions.StartActions;

/**
 * Phone login on the login screen, against the backend stand-in: a saved login skips the form, a
 * wrong password shows the backend's message and stays; and the picture code rule, sent as the
 * screen builds it (IMAGE_CODE_URL then LOGIN_URL on API_KEY, md5 password) through the app's
 * SOAP client. (A successful login: StartChainTest.) WeChat and QQ login after their sign-in step
 * (the SDKs' part is handed on by the test as the SDK hands it to the screen): an account bound to
 * no seller binds a mobile or goes on without one, and then logs in; a seller so made reaches his shop
 * and 提现 on 我的, under WeChat's nickname.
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

    /** WeChat's sign-in (SDK and its web API) ends as getUserInfo hands the account on to the login task. */
    public static void weChatSignIn(WXEntryActivity login, String unionid, String openid, String nickname) {
        login.wXinUserEntity = new WeiXinUserEntity();
        login.wXinUserEntity.setUnionid(unionid);
        login.wXinUserEntity.setOpenid(openid);
        login.wXinUserEntity.setNickname(nickname);
        login.new WeiXinLoginTask().execute();
    }

    private static WXEntryActivity loginScreen() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(WXEntryActivity.class, main).setup().get();
    }

    @Test
    public void anUnboundWeChatAccountBindsAnExistingMobileAndThenLogsIn() throws Exception {
        final WXEntryActivity login = loginScreen();
        // WeChat's sign-in (SDK and its web API) ends as getUserInfo hands the account on
        weChatSignIn(login, "wx-union-9", "wx-open-9", "小赵");
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent toNotBound = shadowOf(login).getNextStartedActivity();
        assertEquals(SQIsNotActivity.class.getName(), toNotBound.getComponent().getClassName());

        SQIsNotActivity notBound = Robolectric.buildActivity(SQIsNotActivity.class, toNotBound).setup().get();
        final TextView reward = notBound.findViewById(R.id.new_tourist_show);
        await(() -> reward.getText().toString().startsWith("绑定手机号即送"));
        assertEquals("绑定手机号即送100积分", reward.getText().toString());
        notBound.findViewById(R.id.band_phone).performClick();
        final BandPhoneActivity bind = Robolectric.buildActivity(BandPhoneActivity.class, shadowOf(notBound).getNextStartedActivity()).setup().get();
        ((EditText) bind.findViewById(R.id.register_phone)).setText("13900000003");
        bind.findViewById(R.id.register_get_code).performClick();
        final TextView getCode = bind.findViewById(R.id.register_get_code);
        await(() -> getCode.getText().toString().endsWith("秒")); // the countdown of a sent code
        assertEquals(View.VISIBLE, bind.findViewById(R.id.linear_pwd).getVisibility()); // the mobile has a seller: his password
        ((EditText) bind.findViewById(R.id.register_code)).setText(AccountActions.sentCode(backend.server, "13900000003"));
        ((EditText) bind.findViewById(R.id.register_password)).setText("123456");
        dialog(Dialog.class, R.id.dialog_confirm, () -> bind.findViewById(R.id.btn_bandphone).performClick()).findViewById(R.id.dialog_confirm).performClick();
        assertEquals(TabTransitionActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1003", backend.server.data().find("third_auths", "unionid", "wx-union-9").get("seller_id").getAsString());

        // bound now: the next WeChat login goes straight on
        login.new WeiXinLoginTask().execute();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(TabTransitionActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1003", PrefsManager.getInstance().getPrefs().getString("euserId", ""));
    }

    @Test
    public void aSellerMadeByAnUnboundWeChatAccountReachesHisShopAndWithdrawal() throws Exception {
        final WXEntryActivity login = loginScreen();
        weChatSignIn(login, "wx-union-8", "wx-open-8", AppUtil.encodeNonLatin("小微")); // as getUserInfo keeps WeChat's nickname
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        final SQIsNotActivity notBound = Robolectric.buildActivity(SQIsNotActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        notBound.findViewById(R.id.band_last).performClick(); // 暂不绑定
        await(() -> shadowOf(notBound).peekNextStartedActivity() != null);
        shadowOf(notBound).getNextStartedActivity(); // to the transition
        TabActivity tabs = SignedIn.tabsAfterTransition(); // 服务, 消息, 我的
        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(2);
        final MyselfFragment my = SignedIn.tab(tabs, MyselfFragment.class);
        await(() -> my.shopEntity != null);
        my.refreshLayout.autoRefresh(true, 0); // pulled down: the profile is fetched
        await(() -> "小微".equals(((TextView) my.getView().findViewById(R.id.myself_name)).getText().toString()));
        assertEquals("小微的小店", my.shopEntity.getShopName());
        my.getView().findViewById(R.id.llyt_setting_guide).performClick(); // 提现
        final MySelfGuideActivity guide = Robolectric.buildActivity(MySelfGuideActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        await(() -> "冻结金额￥0.00".equals(((TextView) guide.findViewById(R.id.guide_frozen_amount)).getText().toString()));
    }

    @Test
    public void anUnboundQqAccountGoesOnWithoutAMobile() throws Exception {
        final WXEntryActivity login = loginScreen();
        login.findViewById(R.id.wel_qq).performClick();
        // QQ's sign-in hands on its session, then the profile, as the SDK gives them to the screen
        login.initOpenidAndToken(new JSONObject().put("access_token", "qq-token").put("expires_in", "7776000").put("openid", "qq-open-9"));
        login.new QQUserInfoListener(login, "get_simple_userinfo").onComplete(new JSONObject().put("city", "广州")
                .put("figureurl_qq_2", "http://q.example/9.png").put("nickname", "小Q").put("province", "广东").put("gender", "男"));
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent toNotBound = shadowOf(login).getNextStartedActivity();
        assertEquals(SQIsNotActivity.class.getName(), toNotBound.getComponent().getClassName());
        assertEquals("2", toNotBound.getStringExtra("isResgin"));

        final SQIsNotActivity notBound = Robolectric.buildActivity(SQIsNotActivity.class, toNotBound).setup().get();
        notBound.findViewById(R.id.band_last).performClick();
        await(() -> shadowOf(notBound).peekNextStartedActivity() != null);
        assertEquals(TabTransitionActivity.class.getName(), shadowOf(notBound).getNextStartedActivity().getComponent().getClassName());
        JsonObject bound = backend.server.data().find("third_auths", "openid", "qq-open-9");
        assertEquals("qq", bound.get("type").getAsString());
        JsonObject seller = backend.server.data().find("sellers", "id", bound.get("seller_id").getAsString());
        assertEquals("", seller.get("mobile").getAsString());
        assertEquals(seller.get("id").getAsString(), PrefsManager.getInstance().getPrefs().getString("euserId", ""));
    }
}
