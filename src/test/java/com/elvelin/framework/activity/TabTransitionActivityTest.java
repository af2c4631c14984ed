/*
 * Tests the screen shown after login. runTransition stores a seller id and password hash in prefs,
 * builds TabTransitionActivity and waits until it starts its next activity. The tests then read
 * the roles and the CartState that the activity left in the application's GlobalData.
 */
package com.elvelin.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elvelin.framework.activity.response.GetRoleInfoRes;
import com.selberix.asdsellerapk.MaisidiApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.role.repo.CartState;
import app.shared.data.GlobalData;
import app.util.PrefsManager;
import backend.BackendRule;

/**
 * The step after login: the transition screen loads the seller's roles from the backend
 * stand-in, puts the first role's CartState into GlobalData and opens the tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class TabTransitionActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private Intent runTransition(String sellerId, String pwdMd5) throws Exception {
        // Both values are written before the activity is built, so they are present from the
        // moment it starts.
        PrefsManager.getInstance().putString2("euserId", sellerId);
        PrefsManager.getInstance().putString2("epwd", pwdMd5);
        final TabTransitionActivity activity = Robolectric.buildActivity(TabTransitionActivity.class).setup().get();
        // The next activity is started asynchronously. The peek is polled because it leaves the
        // intent in place for getNextStartedActivity to return.
        BackendRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * GlobalData is shared application state. The assertions read whatever values the transition
     * left there.
     */
    private GlobalData globalData() {
        return MaisidiApplication.getInstance().getGlobalData();
    }

    @Test
    public void retailSellerGetsItsRoleWithMenusAndTheTabs() throws Exception {
        Intent next = runTransition("1001", "e10adc3949ba59abbe56e057f20f883e");
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        List<GetRoleInfoRes.Role> roles = globalData().getRoles().getValue();
        // the visitor role has no menus and is dropped
        assertEquals(1, roles.size());
        CartState cartState = globalData().getCartState().getValue();
        assertEquals("店长", cartState.role.role_name);
        // The retail role has no organ, so the CartState keeps organ null.
        assertEquals(null, cartState.organ);
    }

    @Test
    public void offerRoleGetsItsOrgansWithTheFirstOrganAndStockSelected() throws Exception {
        // Only the CartState is checked here, not the started intent. The expected organ and stock
        // are the first ones, selected by default.
        runTransition("1003", "e10adc3949ba59abbe56e057f20f883e");
        CartState cartState = globalData().getCartState().getValue();
        assertEquals("报价员", cartState.role.role_name);
        assertEquals("1", cartState.stateCode);
        assertEquals(2, cartState.organs.size());
        assertEquals("sxhy", cartState.organ.organId);
        assertEquals("S001", cartState.stock.storage_id);
    }
}
