/*
 * Robolectric tests of the mobile change that sign seller 1001 in before each test. newMobileStep
 * passes the old-mobile step: it requests a code, reads the code the server recorded with
 * AccountActions.sentCode, enters it, and builds the new-mobile activity from the started Intent.
 * One test completes the change and checks the server row, the login screen and the cleared stored
 * user id. The other enters a mobile already in use and checks that no code is sent for it.
 */
package com.elvelin.framework.myself.activity;

import static backend.BackendRule.await;
import static backend.BackendRule.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.util.PrefsManager;
import app.util.SignedIn;
import backend.BackendRule;
import backend.actions.AccountActions;

/**
 * 修改手机号 (from 个人信息): the old mobile's SMS code opens the new-mobile step; the new mobile is
 * checked, gets its own code and replaces the old one, and confirming signs the seller out. A
 * mobile already in use gets no code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ModifyPhoneActivityTest {

    /**
     * The mobile the seller changes to; afterwards the server's row for seller 1001 must hold it.
     */
    private static final String NEW_MOBILE = "13811119999";

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
    }

    private ModifyPhoneActivity newMobileStep() throws Exception {
        // The old-mobile step gets the current mobile as the extra "oldPhone".
        final ModifyPhoneCodeActivity old = Robolectric.buildActivity(ModifyPhoneCodeActivity.class,
                new Intent().putExtra("oldPhone", "13800000001")).setup().get();
        old.findViewById(R.id.getmobcode).performClick();
        // The code is sent asynchronously; this waits until the server has recorded one for that
        // mobile, then types it in.
        await(() -> AccountActions.sentCode(backend.server, "13800000001") != null);
        ((EditText) old.findViewById(R.id.mnewpcode)).setText(AccountActions.sentCode(backend.server, "13800000001"));
        old.findViewById(R.id.modify_btn_mobile).performClick();
        // peekNextStartedActivity leaves the Intent in place, so getNextStartedActivity below can
        // still take it.
        await(() -> shadowOf(old).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ModifyPhoneActivity.class, shadowOf(old).getNextStartedActivity()).setup().get();
    }

    @Test
    public void mobileIsChangedAndTheSellerSignedOut() throws Exception {
        final ModifyPhoneActivity activity = newMobileStep();
        ((EditText) activity.findViewById(R.id.mnewphone)).setText(NEW_MOBILE);
        activity.findViewById(R.id.getmobcode).performClick();
        await(() -> AccountActions.sentCode(backend.server, NEW_MOBILE) != null);
        ((EditText) activity.findViewById(R.id.mnewpcode)).setText(AccountActions.sentCode(backend.server, NEW_MOBILE));
        // The dialog helper is given the confirm button's id and the click to perform, and returns
        // the success dialog that click shows.
        Dialog done = dialog(Dialog.class, R.id.dialog_confirm, () -> activity.findViewById(R.id.modify_btnnext_mobile).performClick());
        assertEquals("手机号修改成功", ((TextView) done.findViewById(R.id.text_dialog2)).getText().toString());

        // The server row already holds the new mobile before the dialog is confirmed.
        assertEquals(NEW_MOBILE, backend.server.data().find("sellers", "id", "1001").get("mobile").getAsString());
        // Confirming signs the seller out: it starts WXEntryActivity and clears the stored
        // euserId.
        done.findViewById(R.id.dialog_confirm).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", PrefsManager.getInstance().getPrefs().getString("euserId", ""));
    }

    @Test
    public void mobileInUseGetsNoCode() throws Exception {
        ModifyPhoneActivity activity = newMobileStep();
        ((EditText) activity.findViewById(R.id.mnewphone)).setText("13800000002");
        activity.findViewById(R.id.getmobcode).performClick();
        // The latest toast is null until one is shown, so this waits for the refusal.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.yesphonetry), String.valueOf(ShadowToast.getTextOfLatestToast()));
        // The server holds no code for the refused mobile.
        assertNull(AccountActions.sentCode(backend.server, "13800000002"));
    }
}
