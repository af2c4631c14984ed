/*
 * Drives the cashier tab in Robolectric against the BackendRule's server. Each test grants a role
 * whose menu tree decides which cells CashierFragment2 shows, builds TabActivity and fetches the
 * fragment with SignedIn.tab. It then waits until shopName holds the expected shop, clicks a grid
 * cell and checks the Intent that the click started. Follow-on screens are built from the intent
 * the previous screen recorded, so they receive its extras. Order matters on the shadow:
 * peekNextStartedActivity leaves the intent in place, while getNextStartedActivity consumes it.
 * setUp gives the default role, and tests that need another call withRole again before any
 * activity is built.
 */
package com.elvelin.framework.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.cashier.AdministrationActivity;
import com.elvelin.framework.cashier.CashActivity;
import com.elvelin.framework.cashier.CollectActivity;
import com.elvelin.framework.cashier.SellerDetailActivity;
import com.elvelin.framework.cashier.StreamActivity;
import com.elvelin.framework.cashier.v2.RalviTecActivity;
import com.elvelin.framework.cashier.v2.ScanSNActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.SignedIn;
import backend.BackendRule;

/**
 * The cashier tab (menu 收银台): the current shop's keeper is named, the store and member grids
 * hold the menu's sub-menus (rows of four), and phone recycling opens the recycling page from the
 * backend stand-in; 钱店长's 爱保 opens from his shop, his 店员管理 leads to his 收款流水 with his shop's sales of the day
 * (his cash collection among them), and his 收银 sells a goods of his shop's storage.
 * 门店库存, here and on the old cashier tab (旧收银台), opens the stock page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class CashierFragment2Test {

    /**
     * A rule field, so JUnit gives every test method its own BackendRule; its server address is
     * the prefix of every URL the tests expect.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // Default role for seller 1001 (the recycling URL carries seller_id=1001): menu 收银台 with
        // three sub-menus, which the first test counts cell by cell.
        SignedIn.withRole(1001, SignedIn.menu("收银台", "收银", "订单管理", "手机回收", "招募会员"));
    }

    /**
     * Asks the adapter for a new view of the cell (null convertView) instead of reading laid-out
     * children, so any position can be read; page.store is only the parent to inflate against,
     * even when the grid is the vip one.
     */
    private static String cell(CashierFragment2 page, ListAdapter grid, int position) {
        return ((TextView) grid.getView(position, null, page.store).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void menusShowAndPhoneRecyclingOpensItsPage() throws Exception {
        final TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        final CashierFragment2 page = SignedIn.tab(activity, CashierFragment2.class);
        // the seller's shops come from the stand-in; the first is the current one
        await(() -> "一号门店".equals(page.shopName.getText().toString()));
        assertEquals("一号门店", page.shopName.getText().toString());
        ListAdapter store = page.store.getAdapter();
        // Two sub-menus in the store grid, padded to a full row of four: getCount is 4 while
        // position 2 holds a null item.
        assertEquals(4, store.getCount());
        assertEquals("订单管理", cell(page, store, 0));
        assertEquals("手机回收", cell(page, store, 1));
        assertNull(store.getItem(2));
        assertEquals(View.VISIBLE, page.layout2.getVisibility());
        // The member grid's first cell is the role's 招募会员, shown in its own section, which is
        // visible.
        assertEquals("招募会员", cell(page, page.vip.getAdapter(), 0));

        // A null view is enough for performItemClick; position 1 is 手机回收 and the id argument
        // repeats the position.
        page.store.performItemClick(null, 1, 1);
        // The web page starts only after a step that takes time, so the test peeks until an intent
        // is recorded and only then consumes it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The URL must start with the server's /recycle/ path with seller_id=1001 followed by more
        // parameters after the '&'; the message argument prints the real URL if the check fails.
        assertTrue(opened.getStringExtra("url"), opened.getStringExtra("url").startsWith(backend.server.baseAddress() + "/recycle/?seller_id=1001&"));
    }

    @Test
    public void aShopManagersAiBaoOpensFromHisShop() throws Exception {
        // Seller 1007 with menu 收银台 and the single sub-menu 爱保, so position 0 of the store grid is
        // 爱保 once his shop 三号店 has loaded.
        SignedIn.withRole(1007, SignedIn.menu("收银台", "爱保"));
        final TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        final CashierFragment2 page = SignedIn.tab(activity, CashierFragment2.class);
        await(() -> "三号店".equals(page.shopName.getText().toString()));
        page.store.performItemClick(null, 0, 0); // 爱保
        assertEquals(RalviTecActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aShopManagersCashStreamListsHisShopsSalesOfTheDay() throws Exception {
        // Signs the session in as seller 1007 before his role is set, so the cash collection made
        // below belongs to him.
        SignedIn.as(1007, "13900000007", "1");
        SignedIn.withRole(1007, SignedIn.menu("收银台", "店员管理"));
        final TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        final CashierFragment2 page = SignedIn.tab(activity, CashierFragment2.class);
        await(() -> "三号店".equals(page.shopName.getText().toString()));
        // he collects ￥36.50 in cash at his shop: his 收款流水 counts it with the day's two sales
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        // The keys 3, 6, '.', 5 enter 36.5, the sum key totals it and the cash action starts
        // CashActivity.
        for (int key : new int[]{R.id.key_3, R.id.key_6, R.id.key_dot, R.id.key_5, R.id.key_sum, R.id.llyt_collect_action_cash}) {
            collect.findViewById(key).performClick();
        }
        // CashActivity is built from the intent CollectActivity recorded, so it gets the amount;
        // the keys 5, 0 and the sum key are then entered on it.
        final CashActivity cash = Robolectric.buildActivity(CashActivity.class, shadowOf(collect).getNextStartedActivity()).setup().get();
        for (int key : new int[]{R.id.key_5, R.id.key_0, R.id.key_sum}) {
            cash.findViewById(key).performClick();
        }
        await(() -> shadowOf(cash).peekNextStartedActivity() != null); // 收款完成
        page.store.performItemClick(null, 0, 0); // 店员管理
        // 店员管理 starts AdministrationActivity, built from the tab's recorded intent; its list must
        // come to hold exactly one seller.
        AdministrationActivity list = Robolectric.buildActivity(AdministrationActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        final RecyclerView sellers = list.findViewById(android.R.id.list);
        await(() -> sellers.getAdapter() != null && sellers.getAdapter().getItemCount() == 1);
        // Measuring and laying out in a phone-sized box gives the RecyclerView its children;
        // without it findViewHolderForAdapterPosition returns null.
        sellers.measure(0, 0);
        sellers.layout(0, 0, 1080, 2400);
        sellers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content).performClick(); // 钱店长
        SellerDetailActivity detail = Robolectric.buildActivity(SellerDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.steam).performClick(); // 收款流水
        final StreamActivity stream = Robolectric.buildActivity(StreamActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        final TextView count = stream.findViewById(R.id.num);
        // 共3笔 counts the day's two sales plus the 36.50 cash collection; the total 194.50 minus
        // 36.50 leaves 158.00 for the two sales.
        await(() -> "共3笔".equals(count.getText().toString()));
        assertEquals("¥194.50", ((TextView) stream.findViewById(R.id.amout)).getText().toString());
    }

    @Test
    public void aShopManagersScanSellsAGoodsOfHisShopsStorage() throws Exception {
        SignedIn.withRole(1007, SignedIn.menu("收银台", "收银"));
        final TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        final CashierFragment2 page = SignedIn.tab(activity, CashierFragment2.class);
        // Waits until the application's storage value is filled, so ScanSNActivity opens with the
        // shop's storage known.
        await(() -> MaisidiApplication.getInstance().getGlobalData().getStorage().getValue() != null); // 三号店仓
        page.getView().findViewById(R.id.llyt_scan).performClick(); // 收银
        final ScanSNActivity scan = Robolectric.buildActivity(ScanSNActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((TextView) scan.findViewById(R.id.input)).setText("G3001"); // 手机壳
        // Confirming code G3001 adds one goods: total_count becomes 1, and the total amount is
        // matched with contains so text around 29.5 does not matter.
        scan.findViewById(R.id.confirm).performClick();
        final TextView count = scan.findViewById(R.id.total_count);
        await(() -> "1".equals(count.getText().toString()));
        assertTrue(((TextView) scan.findViewById(R.id.total_amount)).getText().toString().contains("29.5"));
    }

    @Test
    public void storeStockOfEitherCashierOpensTheStockPage() throws Exception {
        // Two menus: 旧收银台 with no sub-menu and 收银台 whose only sub-menu is 门店库存, so position 0 of
        // the new grid is the stock entry.
        SignedIn.withRole(1001, SignedIn.menu("旧收银台"), SignedIn.menu("收银台", "门店库存"));
        final TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        final CashierFragment2 page = SignedIn.tab(activity, CashierFragment2.class);
        await(() -> "一号门店".equals(page.shopName.getText().toString()));
        page.store.performItemClick(null, 0, 0);
        String stock = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
        // BackendRule.page gives the HTML served at that URL; the new cashier's stock page lists
        // the shop's storage 一号门店仓 with one phone.
        assertTrue(stock, stock.startsWith(backend.server.baseAddress() + "/h5?rmscode="));
        assertTrue(BackendRule.page(stock).contains("<h3>门店库存</h3><p>一号门店仓</p><p>智能手机 128G 黑色：1 件</p>"));

        // The old tab is CashierFragment; the first child of its grid_money is its stock entry,
        // which opens a different path, /h5/stock.html, with its own content.
        SignedIn.tab(activity, CashierFragment.class).grid_money.getChildAt(0).performClick();
        stock = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
        assertTrue(stock, stock.startsWith(backend.server.baseAddress() + "/h5/stock.html?rmscode="));
        assertTrue(BackendRule.page(stock).contains("<p>蓝牙耳机 白色：20 件</p>"));
    }
}
