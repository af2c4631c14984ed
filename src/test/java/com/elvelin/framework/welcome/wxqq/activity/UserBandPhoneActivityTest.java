/*
 * Binds a mobile for seller 1005, who is signed in without one. The profile screen shows the
 * binding row and starts UserBandPhoneActivity for a result. The bind screen sends a code that
 * AccountActions.sentCode reads back, saves mobile and password, and finishes. Its result is then
 * handed back to the profile by hand, which refreshes and shows the mobile. A second test checks a
 * too-short mobile leaves the code button clickable.
 */
package com.elvelin.framework.welcome.wxqq.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.MyUserActivity;
import com.elvelin.framework.welcome.UserAgreementActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.util.AppUtil;
import app.util.SignedIn;
import backend.BackendRule;
import backend.actions.AccountActions;

/**
 * 绑定手机号 (from 个人信息 of a seller signed in by WeChat, without a mobile): the service agreement
 * opens; the mobile gets an SMS code, is bound with a password, and the profile shows it after the
 * refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class UserBandPhoneActivityTest {

    private static final String MOBILE = "13822223333";

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        // The empty mobile is what makes the profile offer the binding row checked next.
        SignedIn.as(1005, "", "0");
    }

    @Test
    public void mobileIsBoundAndShownOnTheProfile() throws Exception {
        final MyUserActivity user = Robolectric.buildActivity(MyUserActivity.class).setup().get();
        assertEquals(View.VISIBLE, user.findViewById(R.id.llyt_banding_phone).getVisibility());
        user.findViewById(R.id.llyt_banding_phone).performClick();
        // Started for a result, so the bind screen's result can be delivered back to this same
        // profile instance later.
        ShadowActivity.IntentForResult toBind = shadowOf(user).getNextStartedActivityForResult();

        final UserBandPhoneActivity bind = Robolectric.buildActivity(UserBandPhoneActivity.class, toBind.intent).setup().get();
        bind.findViewById(R.id.linear_service).performClick(); // 服务协议
        // The service row only starts UserAgreementActivity; the bind screen stays open for the
        // rest of the test.
        assertEquals(UserAgreementActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        ((EditText) bind.findViewById(R.id.register_phone)).setText(MOBILE);
        bind.findViewById(R.id.register_get_code).performClick();
        await(() -> AccountActions.sentCode(backend.server, MOBILE) != null);
        ((EditText) bind.findViewById(R.id.register_code)).setText(AccountActions.sentCode(backend.server, MOBILE));
        ((EditText) bind.findViewById(R.id.register_password)).setText("123456");
        bind.findViewById(R.id.btn_bandphone).performClick();
        // The bind screen finishes itself only after the server accepts the binding, so finishing
        // marks success.
        await(bind::isFinishing);

        assertEquals("绑定成功", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(MOBILE, backend.server.data().find("sellers", "id", "1005").get("mobile").getAsString());
        // The password is stored as its hash, compared with AppUtil.md5 of the typed one.
        assertEquals(AppUtil.md5("123456"), backend.server.data().find("sellers", "id", "1005").get("password_md5").getAsString());
        // Feeds the bind screen's result code and intent back to the profile as its activity
        // result, which triggers the refresh the next lines wait for.
        shadowOf(user).receiveResult(toBind.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        await(() -> MOBILE.equals(((TextView) user.findViewById(R.id.userphone)).getText().toString()));
        assertEquals(MOBILE, ((TextView) user.findViewById(R.id.userphone)).getText().toString());
    }

    @Test
    public void aRefusedCodeLeavesTheButtonFree() throws Exception {
        final UserBandPhoneActivity bind = Robolectric.buildActivity(UserBandPhoneActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.register_phone)).setText("1382222");
        bind.findViewById(R.id.register_get_code).performClick();
        await(() -> "请输入正确的手机号".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Idling runs any UI work queued after the toast, so the clickable check sees the button's
        // final state.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bind.findViewById(R.id.register_get_code).isClickable());
    }
}
