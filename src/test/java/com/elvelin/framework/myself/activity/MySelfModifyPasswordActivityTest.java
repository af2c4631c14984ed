/*
 * Each test reaches the password screen as a user would. passwordStep asks the code screen for an
 * SMS code, reads the code the test backend recorded for the mobile, enters it and follows the
 * started intent. send then fills in the old and new passwords and taps the button. The tests
 * check either the success dialog and the new hash on the backend and in preferences, or the
 * refusal toast and the unchanged hash. setUp signs in seller 1001 with mobile 13800000001 before
 * each test; both the awaited mobile and the old password 123456 depend on that seller.
 */
package com.elvelin.framework.myself.activity;

import static backend.BackendRule.await;
import static backend.BackendRule.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.SignedIn;
import backend.BackendRule;
import backend.actions.AccountActions;

/**
 * 修改密码 (from 个人信息): an SMS code to the seller's own mobile opens the password step, where
 * the old password and a new one are sent; a wrong old password shows the backend's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MySelfModifyPasswordActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
    }

    private MySelfModifyPasswordActivity passwordStep() throws Exception {
        // The code screen is built with no intent extras; the await below confirms that the code
        // still went to the signed-in seller's mobile.
        final MySelfModifyPwdCodeActivity code = Robolectric.buildActivity(MySelfModifyPwdCodeActivity.class).setup().get();
        code.findViewById(R.id.getmobcode).performClick();
        // Sending the code is asynchronous, so the test polls sentCode until it is non-null rather
        // than reading a code the backend has not issued yet.
        await(() -> AccountActions.sentCode(backend.server, "13800000001") != null);
        ((EditText) code.findViewById(R.id.mnewpcode)).setText(AccountActions.sentCode(backend.server, "13800000001"));
        code.findViewById(R.id.modify_btn_mobile).performClick();
        // peek leaves the intent queued, so the next line can take it with getNextStartedActivity.
        await(() -> shadowOf(code).peekNextStartedActivity() != null);
        Intent next = shadowOf(code).getNextStartedActivity();
        assertEquals(MySelfModifyPasswordActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MySelfModifyPasswordActivity.class, next).setup().get();
    }

    private static void send(MySelfModifyPasswordActivity activity, String oldPwd, String newPwd) {
        ((EditText) activity.findViewById(R.id.oldpwd)).setText(oldPwd);
        ((EditText) activity.findViewById(R.id.newpwd)).setText(newPwd);
        activity.findViewById(R.id.myself_modifypwd_btn).performClick();
    }

    @Test
    public void passwordIsChangedAfterTheSmsCode() throws Exception {
        MySelfModifyPasswordActivity activity = passwordStep();
        // BackendRule.dialog is handed the send as a callback and returns a Dialog, whose
        // text_dialog2 view holds the success message.
        Dialog done = dialog(Dialog.class, R.id.dialog_confirm, () -> send(activity, "123456", "654321"));
        assertEquals("密码修改成功，请重新登录", ((TextView) done.findViewById(R.id.text_dialog2)).getText().toString());
        // The backend stores the MD5 of the password, so the expected value is AppUtil.md5 of
        // 654321 rather than the plain text.
        assertEquals(AppUtil.md5("654321"), backend.server.data().find("sellers", "id", "1001").get("password_md5").getAsString());
        // The epwd preference must hold the same hash as the backend.
        assertEquals(AppUtil.md5("654321"), PrefsManager.getInstance().getPrefs().getString("epwd", ""));
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        MySelfModifyPasswordActivity activity = passwordStep();
        send(activity, "111111", "654321");
        // The toast carries the backend's message, so the test waits for that exact text instead
        // of idling the looper once.
        await(() -> "原密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("原密码错误", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // The stored hash still matches the original password 123456, so the refused request
        // changed nothing.
        assertEquals(AppUtil.md5("123456"), backend.server.data().find("sellers", "id", "1001").get("password_md5").getAsString());
        assertFalse(activity.isFinishing());
    }
}
