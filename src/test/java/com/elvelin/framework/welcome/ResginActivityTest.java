package com.elvelin.framework.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elvelin.framework.activity.TabTransitionActivity;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import app.util.AppUtil;
import app.util.PrefsManager;
import backend.BackendRule;
import backend.actions.AccountActions;

/**
 * Registration: the screen checks that the mobile is free, has an SMS code sent, registers the
 * seller with that code and goes on to the transition screen, logged in as the new seller; the
 * referrer's invitation bounty counts him.
 */
@RunWith(RobolectricTestRunner.class)
public class ResginActivityTest {

    private static final String MOBILE = "13811112222";

    @Rule
    public final BackendRule backend = new BackendRule();

    private static <T> T waitFor(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        T v = value.call();
        while (v == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            v = value.call();
        }
        return v;
    }

    private ResginActivity askCode() throws Exception {
        ResginActivity activity = Robolectric.buildActivity(ResginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.register_phone)).setText(MOBILE);
        activity.findViewById(R.id.register_get_code).performClick();
        return activity;
    }

    @Test
    public void newSellerIsRegisteredAndLoggedIn() throws Exception {
        PrefsManager.getInstance().putString2("up_sell_id", "1001"); // the referrer
        final ResginActivity activity = askCode();
        String code = waitFor(new Callable<String>() {
            @Override
            public String call() {
                return AccountActions.sentCode(backend.server, MOBILE);
            }
        });
        assertNotNull("no SMS code was asked for", code);
        ((EditText) activity.findViewById(R.id.register_code)).setText(code);
        ((EditText) activity.findViewById(R.id.register_password)).setText("123456");
        activity.findViewById(R.id.agree_img).performClick();
        activity.findViewById(R.id.btn_register).performClick();
        Intent next = waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(activity).getNextStartedActivity();
            }
        });
        assertNotNull("registration did not go on", next);
        assertEquals(TabTransitionActivity.class.getName(), next.getComponent().getClassName());
        JsonObject seller = backend.server.data().find("sellers", "mobile", MOBILE);
        assertEquals(AppUtil.md5("123456"), seller.get("password_md5").getAsString());
        assertEquals(seller.get("id").getAsString(), PrefsManager.getInstance().getPrefs().getString("euserId", ""));
        // the referrer's invitation bounty counts the new seller
        assertEquals(seller.get("id").getAsString(), backend.server.data().find("bounty_invites", "seller_id", "1001").get("invitee_id").getAsString());
    }

    @Test
    public void registeredMobileGetsNoCode() throws Exception {
        final ResginActivity activity = Robolectric.buildActivity(ResginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.register_phone)).setText("13800000001");
        activity.findViewById(R.id.register_get_code).performClick();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(AccountActions.sentCode(backend.server, "13800000001"));
    }
}
