package com.elvelin.framework.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.PrefsManager;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * The cart tab (menu 购物车) of a guest: its login icon opens the login for the guest; once logged in, the
 * transition tells the open tabs (ACTION_TOURIST_LOGIN) and the home tab fetches the seller's 集米 address, whose page
 * greets the seller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class TrolleyFrgmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aGuestLoggingInFromTheCartGetsTheJimiAddress() throws Exception {
        TabActivity tabs = SignedIn.tabs(10, "首页", "购物车");
        SignedIn.tab(tabs, TrolleyFrgment.class).getView().findViewById(R.id.option_icon).performClick();
        Intent login = shadowOf(tabs).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(true, login.getBooleanExtra("isTourist", false));

        // the login screen saves the login and goes on to the transition for the guest
        SignedIn.as(1008, "13900000008", "1");
        Robolectric.buildActivity(TabTransitionActivity.class, new Intent().putExtra("isTourist", true)).setup();
        await(() -> PrefsManager.getInstance().getPrefs().getString("JIMI_URL", null) != null);
        assertEquals(backend.server.baseAddress() + "/jimi/login?seller_id=1008", PrefsManager.getInstance().getPrefs().getString("JIMI_URL", null));
        assertTrue(BackendRule.page(PrefsManager.getInstance().getPrefs().getString("JIMI_URL", null)).contains("孙推广，您已登录集米"));
    }
}
