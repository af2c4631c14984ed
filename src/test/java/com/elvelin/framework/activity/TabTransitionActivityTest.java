package com.elvelin.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.selberix.asdsellerapk.MaisidiApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import app.role.repo.CartState;
import app.util.PrefsManager;
import backend.BackendServer;

/**
 * The step after a login: the transition screen loads the seller's roles from the backend
 * stand-in, puts the first role with menus into GlobalData and opens the tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class TabTransitionActivityTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private static MaisidiApplication app() {
        return MaisidiApplication.getInstance();
    }

    /** Runs the main looper until the cart state is published (the request is asynchronous). */
    private static CartState awaitCartState() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CartState state = app().getGlobalData().getCartState().getValue();
            if (state != null) {
                return state;
            }
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void rolesOfTheSellerLeadToTheTabs() throws Exception {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
        ActivityController<TabTransitionActivity> controller = Robolectric.buildActivity(TabTransitionActivity.class).setup();

        CartState state = awaitCartState();
        assertNotNull(state);
        // Seller 1001 has the roles 店长 (four menus) and 访客 (no menu, dropped).
        assertEquals("店长", state.role.role_name);
        assertEquals(4, state.role.role_menu.size());
        List<?> roles = app().getGlobalData().getRoles().getValue();
        assertEquals(1, roles.size());
        assertTrue(app().getGlobalData().showTab.getValue());

        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aGuestLoginReturnsToTheOpenTabs() throws Exception {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
        Intent intent = new Intent(app(), TabTransitionActivity.class).putExtra("isTourist", true);
        ActivityController<TabTransitionActivity> controller = Robolectric.buildActivity(TabTransitionActivity.class, intent).setup();

        assertNotNull(awaitCartState());
        // No new tab screen: the one below is told through the broadcast.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        assertEquals(TabTransitionActivity.ACTION_TOURIST_LOGIN, sent.get(sent.size() - 1).getAction());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aSellerWithoutRolesGetsNoTabs() throws Exception {
        PrefsManager.getInstance().putInt2("seller_id", 1002);
        ActivityController<TabTransitionActivity> controller = Robolectric.buildActivity(TabTransitionActivity.class).setup();
        for (int i = 0; i < 200 && !controller.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(controller.get().isFinishing());
        assertNull(app().getGlobalData().getCartState().getValue());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
