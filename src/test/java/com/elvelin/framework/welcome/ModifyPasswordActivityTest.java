/*
 * Runs ModifyPasswordActivity against BackendRule's server. Clicking the code button asks the
 * server for an SMS code, and AccountActions.sentCode reads that code back from the server so the
 * test can type it. The reset test then expects WXEntryActivity with the mobile in "phone" and the
 * stored password_md5 equal to AppUtil.md5 of the new password. The second test expects a toast
 * and no recorded code for a mobile that no seller row has.
 */
package com.elvelin.framework.welcome;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.util.AppUtil;
import backend.BackendRule;
import backend.actions.AccountActions;

/**
 * Forgot password (from the login screen): the registered mobile gets an SMS code, the new
 * password is set with it and the screen goes back to login with the mobile filled in; an
 * unregistered mobile gets no code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ModifyPasswordActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void passwordIsResetWithTheSmsCode() throws Exception {
        final ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.register_phone)).setText("13800000001");
        activity.findViewById(R.id.register_get_code).performClick();
        // The code request completes asynchronously, and sentCode stays null until the server has
        // recorded a code, so this polls.
        await(() -> AccountActions.sentCode(backend.server, "13800000001") != null);
        ((EditText) activity.findViewById(R.id.register_code)).setText(AccountActions.sentCode(backend.server, "13800000001"));
        ((EditText) activity.findViewById(R.id.register_password)).setText("654321");
        activity.findViewById(R.id.btn_register).performClick();
        // Submitting also waits on the server; the login screen is started only once the reset
        // succeeds.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000001", next.getStringExtra("phone"));
        // The server keeps only the hash, so the new password is checked by hashing it the same
        // way the app does.
        assertEquals(AppUtil.md5("654321"), backend.server.data().find("sellers", "mobile", "13800000001").get("password_md5").getAsString());
    }

    @Test
    public void unregisteredMobileGetsNoCode() throws Exception {
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.register_phone)).setText("13899999999");
        activity.findViewById(R.id.register_get_code).performClick();
        // String.valueOf turns "no toast yet" into "null", so equals never sees a null while
        // polling.
        await(() -> "手机号未注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("手机号未注册", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // The refusal must come before any code is sent, so the server holds none for this mobile.
        assertNull(AccountActions.sentCode(backend.server, "13899999999"));
    }
}
