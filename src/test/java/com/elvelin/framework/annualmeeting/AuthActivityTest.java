/*
 * Walks the annual meeting binding flow for seller 1001. The user info screen shows the unbound
 * status, and its auth row starts AuthActivity. There, the login button opens a dialog that takes
 * the OA account and password. After confirming, the test checks the name saved in PrefsStore and
 * the row stored in the backend's annual_auths table.
 */
package com.elvelin.framework.annualmeeting;

import static backend.BackendRule.await;
import static backend.BackendRule.dialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.MyUserActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.PrefsStore;
import app.util.SignedIn;
import backend.BackendRule;

/** 客户会认证 (个人信息): not yet signed in, the seller binds the OA account on the annual meeting sign-in screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class AuthActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theOaAccountIsBound() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        final MyUserActivity user = Robolectric.buildActivity(MyUserActivity.class).setup().get();
        final TextView status = user.findViewById(R.id.user_annualmeeting_auth_status);
        // The row's tag is null until the auth status arrives and then becomes FALSE. Polling for
        // FALSE exactly tells "not yet loaded" apart from "not bound".
        await(() -> Boolean.FALSE.equals(user.findViewById(R.id.llytg_user_annualmeeting_auth).getTag()));
        assertEquals("未认证", status.getText().toString());
        user.findViewById(R.id.llytg_user_annualmeeting_auth).performClick();

        // The flag is stored before AuthActivity is built, so the screen finds it when it starts.
        PrefsStore.getInstance().putBoolean3("is_annualmeeting_upload", true); // the photo was uploaded before
        // The intent started by the row click is handed to buildActivity, so AuthActivity receives
        // the same extras it would in the app.
        final AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, shadowOf(user).getNextStartedActivity()).setup().get();
        // BackendRule.dialog runs the login click and gives back the Dialog that holds the
        // dialog_user field.
        Dialog dialog = dialog(Dialog.class, R.id.dialog_user, () -> auth.findViewById(R.id.annualmeeting_auth_login).performClick());
        ((EditText) dialog.findViewById(R.id.dialog_user)).setText("OA1001");
        ((EditText) dialog.findViewById(R.id.dialog_pwd)).setText("oa123456");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // The login button's tag becomes TRUE only after the binding reply, so it is polled before
        // checking the stored results.
        await(() -> Boolean.TRUE.equals(auth.findViewById(R.id.annualmeeting_auth_login).getTag()));

        assertEquals("王店长", PrefsStore.getInstance().getPrefs().getString("annualmeeting_auth_name", null));
        // The OA account entered in the dialog must reach the backend under the asd_user_no key
        // for this seller.
        assertEquals("OA1001", backend.server.data().find("annual_auths", "seller_id", "1001").get("asd_user_no").getAsString());
    }
}
