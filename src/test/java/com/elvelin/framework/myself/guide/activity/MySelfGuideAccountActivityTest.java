/*
 * Checks the withdrawal account screen, reached from MySelfGuideActivity's account entry. One test
 * revokes seller 1001's Alipay authorization through a ConfirmDialog and checks the stored
 * payout_accounts rows. The other, for seller 1007, first makes the app's HTTP client answer
 * WeChat's host itself. It then delivers a WeChat sign-in reply through WXEntryActivity into the
 * open account screen with onNewIntent. That binds the WeChat account and opens
 * BindingAlipayAccountDialog, whose entry is then stored. Row 0 of the content list is the WeChat
 * account and row 1 the Alipay one.
 */
package com.elvelin.framework.myself.guide.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elvelin.framework.myself.custom.BindingAlipayAccountDialog;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.dialog.ConfirmDialog;
import app.util.SignedIn;
import backend.BackendRule;
import backend.WeChat;

/**
 * 提现 → 提现账户: the authorized channels; the seller revokes the Alipay one. After WeChat's
 * sign-in the WeChat account is bound, and the Alipay account asked for then is stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MySelfGuideAccountActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private static String state(View item) {
        // Reads a row's authorization text, such as 已授权, from its state view.
        return ((TextView) item.findViewById(R.id.state)).getText().toString();
    }

    @Test
    public void sellerRevokesTheAlipayAuthorization() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        MySelfGuideActivity guide = Robolectric.buildActivity(MySelfGuideActivity.class).setup().get();
        guide.findViewById(R.id.llyt_guide_account).performClick();
        final MySelfGuideAccountActivity accounts = Robolectric.buildActivity(MySelfGuideAccountActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        final LinearLayout content = accounts.findViewById(R.id.content);
        // The rows arrive asynchronously, so the wait needs both rows present and the Alipay one
        // already authorized.
        await(() -> content.getChildCount() == 2 && state(content.getChildAt(1)).equals("已授权"));
        assertEquals("支付宝", ((TextView) content.getChildAt(1).findViewById(R.id.type)).getText().toString());
        assertEquals("已授权", state(content.getChildAt(0)));

        content.getChildAt(1).performClick();
        // The dialog fragment is added through a transaction that runs only once the main looper
        // is idle.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) accounts.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.class.getName());
        confirm.getView().findViewById(R.id.confirm).performClick();
        // After the confirm, only the Alipay row stops reading 已授权; the WeChat row stays
        // authorized.
        await(() -> content.getChildCount() == 2 && !state(content.getChildAt(1)).equals("已授权"));
        assertEquals("已授权", state(content.getChildAt(0)));
        // One payout account is left for user 1001 in the backend.
        assertEquals(1, backend.server.data().findAll("payout_accounts", "user_id", "1001").size());
    }

    /** WeChat's answer to a sign-in (SendAuth) as the open SDK sends it to the app's WXEntryActivity. */
    static Intent wechatReply(String code) {
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = code;
        WeChat.send(auth, ".wxapi.WXEntryActivity");
        // The reply started WXEntryActivity through the application, so the intent Robolectric
        // recorded there is the one returned.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** WeChat's servers (out of reach here) answer the code's token and the profile of the user WX-UNION-{id}. */
    static void wechatAnswers(String id, String nickname) {
        AsyncHttpUtils http = AsyncHttpUtils.getInstance();
        // The interceptor lets every request to another host through and answers api.weixin.qq.com
        // with HTTP 200 and JSON. A path ending in access_token gets the token and the openid
        // WX-OPEN-{id}; any other path gets the profile with that openid, WX-UNION-{id} and the
        // nickname. The nickname goes into the JSON text unescaped, so it must hold no quote or
        // backslash. The new client replaces the one on the shared AsyncHttpUtils instance, so
        // these answers hold for the rest of the test.
        http.client = http.client.newBuilder().addInterceptor(chain -> !"api.weixin.qq.com".equals(chain.request().url().host())
                ? chain.proceed(chain.request())
                : new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/json"), chain.request().url().encodedPath().endsWith("access_token")
                        ? "{\"access_token\": \"WX-TOKEN\", \"openid\": \"WX-OPEN-" + id + "\"}"
                        : "{\"openid\": \"WX-OPEN-" + id + "\", \"unionid\": \"WX-UNION-" + id + "\", \"nickname\": \"" + nickname + "\", \"sex\": 1,"
                        + " \"province\": \"\", \"city\": \"\", \"headimgurl\": \"\"}")).build()).build();
    }

    @Test
    public void wechatAndThenAlipayAccountsAreStored() throws Exception {
        SignedIn.as(1007, "13900000007", "1");
        // The WeChat answers are set up before any screen is built, so no request to WeChat's host
        // can go out first.
        wechatAnswers("1007", "qian");
        MySelfGuideActivity guide = Robolectric.buildActivity(MySelfGuideActivity.class).setup().get();
        guide.findViewById(R.id.llyt_guide_account).performClick();
        ActivityController<MySelfGuideAccountActivity> controller = Robolectric.buildActivity(MySelfGuideAccountActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup();
        final MySelfGuideAccountActivity accounts = controller.get();
        // WeChat's sign-in answers as Android delivers it: a new WXEntryActivity with the reply, which
        // hands the code to the screen that asked; being singleTask, that screen gets it in onNewIntent
        Intent code = shadowOf(Robolectric.buildActivity(WXEntryActivity.class, wechatReply("WX-CODE-1007")).create().get()).getNextStartedActivity();
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, accounts.getPackageManager().getActivityInfo(code.getComponent(), 0).launchMode);
        // newIntent delivers that intent to the existing account screen, as Android does for a
        // singleTask activity already running.
        controller.newIntent(code);
        // The wait ends once the Alipay binding dialog has been added, after the WeChat step.
        await(() -> accounts.getSupportFragmentManager().findFragmentByTag(BindingAlipayAccountDialog.class.getName()) != null);
        final LinearLayout content = accounts.findViewById(R.id.content);
        assertEquals("已授权", state(content.getChildAt(0)));
        // The WeChat row shows the nickname served in the profile answer above.
        assertEquals("qian", ((TextView) content.getChildAt(0).findViewById(R.id.name)).getText().toString());

        View dialog = ((DialogFragment) accounts.getSupportFragmentManager().findFragmentByTag(BindingAlipayAccountDialog.class.getName())).getView();
        ((EditText) dialog.findViewById(R.id.alipay_account_input)).setText("qian@example.com");
        ((EditText) dialog.findViewById(R.id.realname_input)).setText("钱店长");
        dialog.findViewById(R.id.confirm_button).performClick();
        await(() -> state(content.getChildAt(1)).equals("已授权"));
        assertEquals("钱店长", ((TextView) content.getChildAt(1).findViewById(R.id.name)).getText().toString());
        // The stored payout account for that Alipay address belongs to user 1007.
        assertEquals("1007", backend.server.data().find("payout_accounts", "bankid", "qian@example.com").get("user_id").getAsString());
    }
}
