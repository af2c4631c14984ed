package com.elvelin.framework.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.elvelin.framework.activity.response.GetRoleInfoRes;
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

import java.util.ArrayList;

import app.role.repo.CartState;
import app.util.PrefsManager;
import backend.BackendRule;

/**
 * The service tab (menu 服务, the start tab): phone recycling opens the recycling page for a shop
 * that takes part and tells other sellers they may not; insurance shows the agreement until the
 * seller agrees, then goes straight to the insurance screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class Service2FragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private static TabActivity open(int sellerId) {
        PrefsManager.getInstance().putInt2("seller_id", sellerId);
        GetRoleInfoRes.Role role = new GetRoleInfoRes.Role();
        role.role_name = "店长";
        role.organ = "Retail";
        role.role_menu = new ArrayList<>();
        GetRoleInfoRes.Menu menu = new GetRoleInfoRes.Menu();
        menu.menu_name = "服务";
        role.role_menu.add(menu);
        MaisidiApplication.getInstance().getGlobalData().getCartState().setValue(new CartState(role, null, null, null, null, null));
        return Robolectric.buildActivity(TabActivity.class).setup().get();
    }

    private static Service2Fragment page(TabActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof Service2Fragment) {
                return (Service2Fragment) f;
            }
        }
        return null;
    }

    @Test
    public void recyclingOpensTheShopsRecyclingPage() throws Exception {
        final TabActivity activity = open(1001);
        page(activity).getView().findViewById(R.id.recycle).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        String url = opened.getStringExtra("url");
        assertTrue(url, url.startsWith(backend.server.baseAddress() + "/recycle/?seller_id=1001&"));
        assertTrue(url, url.contains("channel=63425"));
    }

    @Test
    public void aShopOutsideRecyclingIsToldItMayNot() throws Exception {
        final TabActivity activity = open(1002);
        page(activity).getView().findViewById(R.id.recycle).performClick();
        final String unauth = activity.getString(R.string.cashier_home_tip_unauth);
        await(() -> unauth.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(unauth, ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void insuranceAsksForTheAgreementOnce() throws Exception {
        final TabActivity activity = open(1001);
        final Service2Fragment page = page(activity);
        page.getView().findViewById(R.id.insurance).performClick();
        await(() -> page.getChildFragmentManager().findFragmentByTag(RalviTecProtocalDialog.class.getSimpleName()) != null);
        RalviTecProtocalDialog dialog = (RalviTecProtocalDialog) page.getChildFragmentManager()
                .findFragmentByTag(RalviTecProtocalDialog.class.getSimpleName());
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.confirm).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(RalviTecActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(backend.server.data().find("protocol_confirms", "seller_id", "1001"));

        // Agreed once: the next tap goes straight to the insurance screen.
        page.getView().findViewById(R.id.insurance).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(RalviTecActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
