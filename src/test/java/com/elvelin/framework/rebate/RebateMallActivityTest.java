/*
 * Builds the rebate mall activity against the backend rule and waits until its button shows. It
 * then checks the web view's last loaded address, taps the button and reads the url extra of the
 * activity it starts.
 */
package com.elvelin.framework.rebate;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.selberix.asdsellerapk.MaisidiApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.AppUtil;
import backend.BackendRule;

/**
 * 返利商城 (an order's rebate entry): the page the stand-in names is shown, and its shop button
 * opens the second address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class RebateMallActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // Saves a signed-in user before the activity is built.
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
    }

    @Test
    public void theMallPageIsShownAndItsButtonOpensTheShop() throws Exception {
        final RebateMallActivity activity = Robolectric.buildActivity(RebateMallActivity.class).setup().get();
        // Waits for the button to be visible before reading the loaded address or tapping it.
        await(() -> activity.button.getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().endsWith("/page/rebate-mall"));

        activity.button.performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        // The shop address is the server's base address plus the mall path with shop=1, so it
        // follows whatever address the rule's server runs on.
        assertEquals(backend.server.baseAddress() + "/page/rebate-mall?shop=1", shop.getStringExtra("url"));
    }
}
