/*
 * Drives the cashier tab of TabActivity under Robolectric against the server held by BackendRule,
 * with a seller signed in by CashierLogin before each test. openCashierTab sets the signed-in
 * role's 收银台 menu to the given entries and only then builds the activity, so each test chooses
 * which grids and actions appear. One test waits for the first shop and its storage to load, then
 * switches to the second shop through ShopChangeDialogFragment. The other checks the grid contents
 * and that each grid item and the scan button start the expected activity.
 */
package com.elvelin.framework.cashier;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.cashier.v2.fragment.ShopChangeDialogFragment;
import com.elvelin.framework.evaluate.ProductEvaluationListActivity;

import androidx.fragment.app.Fragment;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.shared.data.GlobalData;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * The cashier tab: the seller's shops come from the backend stand-in, the current shop's name and
 * storage are shown and loaded, and the role's cashier menus fill the two grids, which open their
 * screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class CashierTabTest {

    /**
     * A new rule per test instance; the shops, storages and menus the screens load are read from
     * its server, and await waits on conditions that depend on what that server returns.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        CashierLogin.signIn();
    }

    /** butterknife re-enables clicks through the main looper after each click. */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The varargs become the entries of the role's 收银台 menu, and with no arguments that menu is
     * empty. The role is set before buildActivity(...).setup() runs create, start and resume, so
     * the tab is built with these menus already in place.
     */
    private static TabActivity openCashierTab(String... menus) {
        SignedIn.withRole(1001, SignedIn.menu("收银台", menus));
        return Robolectric.buildActivity(TabActivity.class).setup().get();
    }

    @Test
    public void theCurrentShopIsChanged() throws Exception {
        TabActivity activity = openCashierTab("收银");
        GlobalData globalData = MaisidiApplication.getInstance().getGlobalData();
        final TextView shopName = activity.findViewById(R.id.shopName);
        // The shop name and the storage arrive separately, so both are awaited before the switch;
        // otherwise a later storage check could still see the first shop's value.
        await(() -> "一号门店".equals(shopName.getText().toString()) && globalData.getStorage().getValue() != null);

        activity.findViewById(R.id.shopChange).performClick();
        // Idling runs the posted work, so the dialog's fragment transaction commits and the search
        // below can find it.
        shadowOf(Looper.getMainLooper()).idle();
        ShopChangeDialogFragment dialog = null;
        // The dialog sits in a child fragment manager of one of the activity's fragments, not in
        // the activity's own manager, so each top-level fragment's children are searched. The last
        // match wins, and if nothing matches dialog stays null and the count assertion throws
        // NullPointerException.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            Fragment found = f.getChildFragmentManager().findFragmentByTag(ShopChangeDialogFragment.class.getName());
            if (found != null) {
                dialog = (ShopChangeDialogFragment) found;
            }
        }
        // Two shops are listed; position 1 picks the second one, and confirm applies it.
        assertEquals(2, dialog.mListView.getAdapter().getCount());
        dialog.mListView.performItemClick(null, 1, 1);
        dialog.confirm.performClick();
        // Name and storage again update separately, so the wait needs both. SK002 and ST002 are
        // the shopkeeper and storage ids expected for 二号门店.
        await(() -> "二号门店".equals(shopName.getText().toString()) && "ST002".equals(globalData.getStorage().getValue().storageid));
        assertEquals("二号门店", shopName.getText().toString());
        assertEquals("SK002", globalData.getShop().getValue().shopkeeperid);
        assertEquals("ST002", globalData.getStorage().getValue().storageid);
    }

    @Test
    public void cashierTabShowsTheShopAndOpensItsMenus() throws Exception {
        // 收银 turns on the scan action, and the other three entries fill the store and VIP grids.
        TabActivity activity = openCashierTab("收银", "店员管理", "商品评价", "招募会员");
        GlobalData globalData = MaisidiApplication.getInstance().getGlobalData();

        final TextView shopName = activity.findViewById(R.id.shopName);
        await(() -> "一号门店".equals(shopName.getText().toString()) && globalData.getStorage().getValue() != null);
        assertEquals("一号门店", shopName.getText().toString());
        assertEquals("ST001", globalData.getStorage().getValue().storageid);
        // two shops: the switch is offered
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shopChange).getVisibility());

        GridView store = activity.findViewById(R.id.store);
        GridView vip = activity.findViewById(R.id.vip);
        // two store menus padded to one row of four, one VIP menu likewise
        assertEquals(4, store.getAdapter().getCount());
        // Items follow the order the menus were passed in. Position 2 of the store grid is a
        // padding cell and returns null.
        assertEquals("店员管理", store.getAdapter().getItem(0));
        assertEquals("商品评价", store.getAdapter().getItem(1));
        assertNull(store.getAdapter().getItem(2));
        assertEquals("招募会员", vip.getAdapter().getItem(0));

        // Draining the started-activity queue throws away whatever the tab started during setup.
        // After that, each getNextStartedActivity below returns only the intent started by the
        // click just before it.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the tab screen itself started
        }
        // With a null view, the position and the id passed are equal: 0 is the first store entry.
        store.performItemClick(null, 0, 0);
        assertEquals(AdministrationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        store.performItemClick(null, 1, 1);
        assertEquals(ProductEvaluationListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        vip.performItemClick(null, 0, 0);
        assertEquals(VipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // "收银" is in the menu: the scan opens the cashier
        activity.findViewById(R.id.llyt_scan).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.elvelin.framework.cashier.v2.ScanSNActivity.class.getName(), scan.getComponent().getClassName());
    }
}
