/*
 * Opens the 服务 tab for seeded sellers, taps its recycle and insurance entries, and checks the
 * started intents, toasts and backend rows. open signs a seller in on that tab and page returns
 * its Service2Fragment. Asynchronous starts are awaited by peeking and then consumed with
 * getNextStartedActivity, so each check sees only the start that the latest click caused.
 */
package com.elvelin.framework.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elvelin.framework.cashier.v2.RalviTecActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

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

/**
 * The service tab (menu 服务, the start tab): phone recycling opens the recycling page for a shop
 * that takes part and tells other sellers they may not; insurance shows the agreement until the
 * seller agrees, then goes straight to the insurance screen, whose pages open once the seller is
 * registered as an insurance user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class Service2FragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Signs the seller in and opens the tab screen on the 服务 menu.
     */
    private static TabActivity open(int sellerId) {
        return SignedIn.tabs(sellerId, "服务");
    }

    private static Service2Fragment page(TabActivity activity) {
        return SignedIn.tab(activity, Service2Fragment.class);
    }

    @Test
    public void recyclingOpensTheShopsRecyclingPage() throws Exception {
        final TabActivity activity = open(1001);
        page(activity).getView().findViewById(R.id.recycle).performClick();
        // The recycle click resolves asynchronously, so the start is awaited before it is read.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        String url = opened.getStringExtra("url");
        // The URL must start at the backend's base address with seller_id first; the channel is
        // checked separately, since its place in the query is not fixed.
        assertTrue(url, url.startsWith(backend.server.baseAddress() + "/recycle/?seller_id=1001&"));
        assertTrue(url, url.contains("channel=63425"));
    }

    @Test
    public void aShopOutsideRecyclingIsToldItMayNot() throws Exception {
        final TabActivity activity = open(1002);
        page(activity).getView().findViewById(R.id.recycle).performClick();
        final String unauth = activity.getString(R.string.cashier_home_tip_unauth);
        // Seller 1002's shop does not take part, so the only reply is the unauth toast.
        await(() -> unauth.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(unauth, ShadowToast.getTextOfLatestToast());
        // null shows that no screen was started after the refusal.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void insuranceAsksForTheAgreementOnce() throws Exception {
        final TabActivity activity = open(1001);
        final Service2Fragment page = page(activity);
        page.getView().findViewById(R.id.insurance).performClick();
        // The agreement dialog is added to the fragment's child manager under the dialog class's
        // simple name.
        await(() -> page.getChildFragmentManager().findFragmentByTag(RalviTecProtocalDialog.class.getSimpleName()) != null);
        RalviTecProtocalDialog dialog = (RalviTecProtocalDialog) page.getChildFragmentManager()
                .findFragmentByTag(RalviTecProtocalDialog.class.getSimpleName());
        assertNotNull(dialog);
        // Confirming records a protocol_confirms row for the seller and starts the insurance
        // screen.
        dialog.getView().findViewById(R.id.confirm).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(RalviTecActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(backend.server.data().find("protocol_confirms", "seller_id", "1001"));

        // Agreed once: the next tap goes straight to the insurance screen.
        page.getView().findViewById(R.id.insurance).performClick();
        // Awaited again because the second tap checks the agreement asynchronously.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(RalviTecActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void insuranceRegistersANewUserWhosePagesThenOpen() throws Exception {
        // The mobile saved under euserName is the one the registration row is later found by in
        // aibo_users.
        PrefsManager.getInstance().putString2("euserName", "13800000001"); // the saved login's mobile
        final TabActivity activity = open(1001);
        // Seeding a protocol_confirms row after sign-in skips the agreement dialog, so the tap
        // goes straight to the insurance screen.
        backend.server.data().seed("{\"protocol_confirms\":[{\"seller_id\":\"1001\"}]}");
        page(activity).getView().findViewById(R.id.insurance).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        final RalviTecActivity insurance = Robolectric.buildActivity(RalviTecActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        insurance.findViewById(R.id.llyt_ycxd).performClick(); // 延长保修: not yet a user
        // The first tap registers the seller as an insurance user, yet still refuses this time
        // with the 用户无此权限 toast.
        await(() -> backend.server.data().find("aibo_users", "mobile", "13800000001") != null);
        assertEquals("用户无此权限", ShadowToast.getTextOfLatestToast());

        // Now registered, the same entry opens its page instead of refusing.
        insurance.findViewById(R.id.llyt_ycxd).performClick();
        await(() -> shadowOf(insurance).peekNextStartedActivity() != null);
        Intent opened = shadowOf(insurance).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The page URL must start at the backend's aibo index with seller_id=1001 first; the rest
        // of the query is not checked.
        assertTrue(opened.getStringExtra("url"), opened.getStringExtra("url").startsWith(backend.server.baseAddress() + "/recycle/aibo/index?seller_id=1001&"));
    }
}
