package com.elvelin.framework.cashier;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.activity.response.GetRoleInfoRes;
import com.elvelin.framework.evaluate.ProductEvaluationListActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.role.repo.CartState;
import app.shared.data.GlobalData;
import backend.BackendRule;

/**
 * The cashier tab: the seller's shops come from the backend stand-in, the current shop's name and
 * storage are shown and loaded, and the role's cashier menus fill the two grids, which open their
 * screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class CashierTabTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        CashierLogin.signIn();
    }

    private static GetRoleInfoRes.Menu menu(String name, String... children) {
        GetRoleInfoRes.Menu menu = new GetRoleInfoRes.Menu();
        menu.menu_name = name;
        menu.child = new ArrayList<>();
        for (String child : children) {
            menu.child.add(menu(child));
        }
        return menu;
    }

    @Test
    public void cashierTabShowsTheShopAndOpensItsMenus() throws Exception {
        GetRoleInfoRes.Role role = new GetRoleInfoRes.Role();
        role.role_name = "店长";
        role.organ = "Retail";
        role.role_menu = new ArrayList<>();
        role.role_menu.add(menu("收银台", "收银", "店员管理", "商品评价", "招募会员"));
        GlobalData globalData = MaisidiApplication.getInstance().getGlobalData();
        globalData.getCartState().setValue(new CartState(role, null, null, null, null, null));
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();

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
        assertEquals("店员管理", store.getAdapter().getItem(0));
        assertEquals("商品评价", store.getAdapter().getItem(1));
        assertNull(store.getAdapter().getItem(2));
        assertEquals("招募会员", vip.getAdapter().getItem(0));

        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the tab screen itself started
        }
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
