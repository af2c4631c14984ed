package com.elvelin.framework.myself.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.entry.WeiXinUserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.AppUtil;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * 账号绑定 (from 个人信息): the WeChat account bound to the seller is shown with its name; QQ,
 * not bound, shows no account. Binding a WeChat or a QQ account after its sign-in: the stand-in
 * keeps it and the screen shows it bound. WeChat's and QQ's own services are out of reach here,
 * so the test hands the screen what they answer (the WeChat user, QQ's token and profile).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MySetSQAccountActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private static MySetSQAccountActivity open(int sellerId, String mobile) throws Exception {
        SignedIn.as(sellerId, mobile, "1");
        MyUserActivity user = Robolectric.buildActivity(MyUserActivity.class).setup().get();
        user.findViewById(R.id.llyt_setting_accound).performClick();
        return Robolectric.buildActivity(MySetSQAccountActivity.class, shadowOf(user).getNextStartedActivity()).setup().get();
    }

    private static String text(MySetSQAccountActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void boundAccountsAreShown() throws Exception {
        final MySetSQAccountActivity accounts = open(1001, "13800000001");
        await(() -> "王店长".equals(text(accounts, R.id.wxname)));

        assertEquals("王店长", text(accounts, R.id.wxname));
        assertEquals(View.VISIBLE, accounts.findViewById(R.id.linerawx).getVisibility());
        assertEquals(View.GONE, accounts.findViewById(R.id.lineraqq).getVisibility());
    }

    @Test
    public void wechatAccountIsBound() throws Exception {
        final MySetSQAccountActivity accounts = open(1007, "13900000007");
        WeiXinUserEntity wx = new WeiXinUserEntity();
        wx.setNickname(AppUtil.encodeNonLatin("小钱"));
        wx.setUnionid("WX-UNION-1007");
        wx.setOpenid("WX-OPEN-1007");
        accounts.wXinUserEntity = wx; // as WeChat's user info answers after its sign-in
        accounts.new WeixinRegisterTask().execute();
        await(() -> "小钱".equals(text(accounts, R.id.wxname)));

        assertEquals(View.VISIBLE, accounts.findViewById(R.id.linerawx).getVisibility());
        assertEquals("WX-UNION-1007", backend.server.data().find("third_auths", "seller_id", "1007").get("key").getAsString());
    }

    @Test
    public void qqAccountIsBound() throws Exception {
        final MySetSQAccountActivity accounts = open(1001, "13800000001");
        accounts.findViewById(R.id.llyt_qqacount).performClick();
        // QQ's sign-in answers with the token, then its profile
        new OpenidTokenListener(accounts).onComplete(new JSONObject("{\"access_token\": \"QQ-TOKEN\", \"expires_in\": \"7776000\", \"openid\": \"QQ-OPEN-1001\"}"));
        accounts.new QqLoginListener(accounts, "get_simple_userinfo").onComplete(new JSONObject(
                "{\"nickname\": \"王店长QQ\", \"city\": \"深圳\", \"province\": \"广东\", \"gender\": \"男\", \"figureurl_qq_2\": \"\"}"));
        await(() -> "王店长QQ".equals(text(accounts, R.id.qqname)));

        assertEquals(View.VISIBLE, accounts.findViewById(R.id.lineraqq).getVisibility());
        assertEquals(View.VISIBLE, accounts.findViewById(R.id.linerawx).getVisibility());
    }
}
