/*
 * Drives ResginActivity against BackendRule's server and checks where each path leads. Mobile
 * registration types the code that AccountActions.sentCode reads from the server, then expects
 * TabTransitionActivity, the new id in "euserId" and, when "up_sell_id" names a referrer, an
 * invite row for him. WeChat sign-in is fed answers through Volley's cache and a new intent with
 * "WCode". QQ sign-in is fed by calling the screen's SDK callbacks directly. Login records of the
 * day are wiped before and after the test that counts them.
 */
package com.elvelin.framework.welcome;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.volley.Cache;
import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.welcome.wxqq.activity.SQIsNotActivity;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import app.core.common.login.LoginRecordManager;
import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.UserEntityStore;
import backend.BackendRule;
import backend.actions.AccountActions;

/**
 * Registration: the screen checks that the mobile is free, has an SMS code sent, registers the
 * seller with that code and goes on to the transition screen, logged in as the new seller; the
 * referrer's invitation bounty counts him. A WeChat account bound to a seller signs him in from
 * here; an unbound QQ account is sent on to bind a mobile, or signs in as a new seller without one.
 * Either sign-in fetches the seller's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class ResginActivityTest {

    private static final String MOBILE = "13811112222";

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Builds a fresh screen, types MOBILE and requests a code; the request finishes later, so
     * callers must await sentCode before typing the code.
     */
    private ResginActivity askCode() throws Exception {
        ResginActivity activity = Robolectric.buildActivity(ResginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.register_phone)).setText(MOBILE);
        activity.findViewById(R.id.register_get_code).performClick();
        return activity;
    }

    @Test
    public void newSellerIsRegisteredAndLoggedIn() throws Exception {
        // The registration reads this preference, and the final assertion checks that referrer
        // 1001's bounty_invites row names the new seller.
        PrefsManager.getInstance().putString2("up_sell_id", "1001"); // the referrer
        final ResginActivity activity = askCode();
        await(() -> AccountActions.sentCode(backend.server, MOBILE) != null);
        ((EditText) activity.findViewById(R.id.register_code)).setText(AccountActions.sentCode(backend.server, MOBILE));
        ((EditText) activity.findViewById(R.id.register_password)).setText("123456");
        activity.findViewById(R.id.agree_img).performClick();
        activity.findViewById(R.id.btn_register).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(TabTransitionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The new seller is found by mobile, since the server assigns the id.
        JsonObject seller = backend.server.data().find("sellers", "mobile", MOBILE);
        assertEquals(AppUtil.md5("123456"), seller.get("password_md5").getAsString());
        assertEquals(seller.get("id").getAsString(), PrefsManager.getInstance().getPrefs().getString("euserId", ""));
        // the referrer's invitation bounty counts the new seller
        assertEquals(seller.get("id").getAsString(), backend.server.data().find("bounty_invites", "seller_id", "1001").get("invitee_id").getAsString());
    }

    @Test
    public void aFailedBountyStillGoesOn() throws Exception {
        PrefsManager.getInstance().putString2("up_sell_id", "1001");
        // Replaces the server's handler for this action with one that throws, so the bounty call
        // fails while registration itself succeeds.
        backend.server.on("bountyAction", "user_do_bounty", call -> {
            throw new IllegalStateException("bounty down"); // the stand-in answers 500
        });
        final ResginActivity activity = askCode();
        await(() -> AccountActions.sentCode(backend.server, MOBILE) != null);
        ((EditText) activity.findViewById(R.id.register_code)).setText(AccountActions.sentCode(backend.server, MOBILE));
        ((EditText) activity.findViewById(R.id.register_password)).setText("123456");
        activity.findViewById(R.id.agree_img).performClick();
        activity.findViewById(R.id.btn_register).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Reaching the transition screen shows the bounty failure did not stop sign-in.
        assertEquals(TabTransitionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registeredMobileGetsNoCode() throws Exception {
        final ResginActivity activity = Robolectric.buildActivity(ResginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.register_phone)).setText("13800000001");
        activity.findViewById(R.id.register_get_code).performClick();
        // No event marks a code that never comes, so the main looper is idled 50 times with 20 ms
        // sleeps, about one second, before checking nothing was sent.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(AccountActions.sentCode(backend.server, "13800000001"));
    }

    /** WeChat's web API (out of reach here) answers this address with this JSON from Volley's cache, as it would over the network. */
    private static void weChatAnswers(String address, String json) {
        // Both TTLs at Long.MAX_VALUE keep the entry neither expired nor due for refresh, so
        // Volley answers from the cache and makes no network call.
        Cache.Entry entry = new Cache.Entry();
        entry.data = json.getBytes(StandardCharsets.UTF_8);
        entry.ttl = entry.softTtl = Long.MAX_VALUE;
        Cache cache = MaisidiApplication.getInstance().getRequestQueue().getCache();
        cache.initialize(); // its folder, which the queue's own thread may not have made yet
        // The key is the full address the app requests, so it must match character for character
        // or the request goes to the network.
        cache.put(address, entry);
    }

    @Test
    public void aBoundWeChatAccountSignsIn() throws Exception {
        // The token answer's access_token and openid reappear in the user-info address below, so
        // both primed answers must agree.
        weChatAnswers("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=WX-CODE&grant_type=authorization_code",
                "{\"access_token\": \"wx-token\", \"openid\": \"wx-open-1001\"}");
        weChatAnswers("https://api.weixin.qq.com/sns/userinfo?access_token=wx-token&openid=wx-open-1001", "{\"openid\": \"wx-open-1001\","
                + " \"unionid\": \"wx-union-1001\", \"nickname\": \"wang\", \"sex\": 1, \"province\": \"\", \"city\": \"\", \"headimgurl\": \"\"}");
        // The controller is kept so a new intent can be delivered to the set-up screen.
        ActivityController<ResginActivity> controller = Robolectric.buildActivity(ResginActivity.class).setup();
        final ResginActivity activity = controller.get();
        controller.newIntent(new Intent().putExtra("WCode", "WX-CODE")); // WeChat's sign-in answers (WXEntryActivity.onResp)
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(TabTransitionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The backend links this WeChat account to seller 1001, whose id becomes "euserId".
        assertEquals("1001", PrefsManager.getInstance().getPrefs().getString("euserId", ""));
        // the seller's profile, which 我的 and the account screens read
        await(() -> "13800000001".equals(UserEntityStore.loadUserEntity().mobile));
        assertEquals("王店长", UserEntityStore.loadUserEntity().getSeller_name());
    }

    @Test
    public void aSeventhAccountOfTheDayIsRefused() throws Exception {
        weChatAnswers("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=WX-CODE&grant_type=authorization_code",
                "{\"access_token\": \"wx-token\", \"openid\": \"wx-open-1001\"}");
        weChatAnswers("https://api.weixin.qq.com/sns/userinfo?access_token=wx-token&openid=wx-open-1001", "{\"openid\": \"wx-open-1001\","
                + " \"unionid\": \"wx-union-1001\", \"nickname\": \"wang\", \"sex\": 1, \"province\": \"\", \"city\": \"\", \"headimgurl\": \"\"}");
        LoginRecordManager.getInstance().getDatabase().delete("record", null, null); // the manager outlives a test
        // Records the ids "2001" to "2006" as today's sign-ins, so the WeChat sign-in would be a
        // seventh account.
        for (int i = 1; i <= 6; i++) {
            LoginRecordManager.getInstance().addLoginRecord("200" + i); // six accounts today (registrations add theirs unchecked)
        }
        try {
            ActivityController<ResginActivity> controller = Robolectric.buildActivity(ResginActivity.class).setup();
            final ResginActivity activity = controller.get();
            controller.newIntent(new Intent().putExtra("WCode", "WX-CODE"));
            // The expected toast is the accountfail string formatted with this argument; the test
            // waits for exactly that text.
            final String refused = activity.getString(R.string.accountfail, "0000-00000000");
            await(() -> refused.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            // Refusal starts no screen.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // Runs even when an assertion fails, so records from this test never reach a later
            // one.
            LoginRecordManager.getInstance().getDatabase().delete("record", null, null);
        }
    }

    @Test
    public void anUnboundQqAccountIsSentOnToBindAMobile() throws Exception {
        final ResginActivity activity = Robolectric.buildActivity(ResginActivity.class).setup().get();
        activity.findViewById(R.id.wel_qq).performClick();
        // QQ's sign-in hands on its session, then the profile, as the SDK gives them to the screen
        activity.initOpenidAndToken(new JSONObject().put("access_token", "qq-token").put("expires_in", "7776000").put("openid", "qq-open-9"));
        // The profile callback is constructed on this activity with the same action name the
        // screen requests, then completed with the user's details.
        activity.new QQUiListener(activity, "get_simple_userinfo").onComplete(new JSONObject().put("city", "广州")
                .put("figureurl_qq_2", "http://q.example/9.png").put("nickname", "小Q").put("province", "广东").put("gender", "男"));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent toNotBound = shadowOf(activity).getNextStartedActivity();
        assertEquals(SQIsNotActivity.class.getName(), toNotBound.getComponent().getClassName());
        // The bind screen receives isResgin "2" and is built from this intent below.
        assertEquals("2", toNotBound.getStringExtra("isResgin"));

        // 暂不绑定: signed in as a new seller, whose profile is fetched
        final SQIsNotActivity notBound = Robolectric.buildActivity(SQIsNotActivity.class, toNotBound).setup().get();
        // The skip-binding button signs in without a mobile and goes on to the transition screen.
        notBound.findViewById(R.id.band_last).performClick();
        await(() -> shadowOf(notBound).peekNextStartedActivity() != null);
        assertEquals(TabTransitionActivity.class.getName(), shadowOf(notBound).getNextStartedActivity().getComponent().getClassName());
        // The profile is stored under UserEntityStore.KEY asynchronously; once present, its seller
        // id must equal the signed-in "euserId".
        await(() -> PrefsManager.getInstance().getPrefs().getString(UserEntityStore.KEY, null) != null);
        assertEquals(PrefsManager.getInstance().getPrefs().getString("euserId", ""), UserEntityStore.loadUserEntity().getSeller_id());
    }
}
