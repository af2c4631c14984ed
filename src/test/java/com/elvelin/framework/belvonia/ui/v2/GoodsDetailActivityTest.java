/*
 * Opens GoodsDetailActivity the ways the app does, either from an Intent carrying a GoodsEntity or
 * by tapping the first row of a GoodsListActivity, and checks what it shows and what it starts.
 * Both open() and listed() wait for data that only arrives from the backend after setup before a
 * test clicks anything. The cart test compares the cart badge with cartCount, a sum over the
 * server's cart rows, then follows the started Intent into TrolleyActivity and reads every line of
 * its expandable list. The other tests read the web view's loaded HTML, the share fragment's
 * arguments, and the shop screen started for the vendor. The listed() helpers are package-visible
 * and static so other tests can reach a goods page the same way.
 */
package com.elvelin.framework.belvonia.ui.v2;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.myshop.ui.ShopHomeActivity;
import com.google.gson.JsonElement;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ShareDialog;
import app.util.PrefsManager;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * The goods detail screen: the goods from the backend with its introduction and pictures, a listed goods put into the
 * retail cart (加入购物车) and listed there with its count, the goods shared, the vendor's shop opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class GoodsDetailActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // The cart, the share link and the shop checks are all read for seller 1001.
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    /**
     * Sums the number field over the server's cart rows of user 1001, so a line holding two units
     * counts 2 and an empty cart gives 0; the badge is compared with this unit total, not with the
     * count of lines.
     */
    private int cartCount() {
        int n = 0;
        for (JsonElement e : backend.server.data().findAll("cart", "user_id", "1001")) {
            n += e.getAsJsonObject().get("number").getAsInt();
        }
        return n;
    }

    private GoodsDetailActivity open() throws Exception {
        // as the goods list's rows start it
        GoodsEntity goods = new GoodsEntity();
        // Only the id and the name are set; the price, introduction and vendor checked in the
        // tests are not in the entity, so they must come from the backend.
        goods.good_id = 501;
        goods.good_name = "家用智能电饭煲 4L";
        Intent intent = new Intent(MaisidiApplication.getInstance(), GoodsDetailActivity.class).putExtra("entity", goods);
        final GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        final TextView num = activity.findViewById(R.id.trolley_num);
        // The name, the cart badge and the spec layout's tag are all waited on, so tests start
        // only after every reply has been applied; the tag being set marks the spec data as
        // arrived.
        await(() -> activity.name.getText().length() > 0 && num.getText().length() > 0 && activity.findViewById(R.id.spec_layout).getTag() != null);
        return activity;
    }

    /** The page of the goods that the goods list, as the search screen opens it for this name, lists first, opened from its row. */
    static GoodsDetailActivity listed(String name) throws Exception {
        // The same extras the search screen opens the goods list with: the name as keyword and
        // search_type 0.
        return listed(new Intent(MaisidiApplication.getInstance(), GoodsListActivity.class).putExtra("name", name).putExtra("search_type", 0));
    }

    /** The page of the goods that the goods list opened so lists first, opened from its row. */
    static GoodsDetailActivity listed(Intent search) throws Exception {
        final GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class, search).setup().get();
        final RecyclerView rows = goods.findViewById(android.R.id.list);
        await(() -> rows.getAdapter().getItemCount() > 1); // a goods beside the footer
        // Rows exist only after layout, so the list is measured and laid out before row 0's click
        // area is clicked.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        rows.getChildAt(0).findViewById(R.id.layout).performClick();
        // The detail screen is built from the Intent the row started, so it gets the entity
        // exactly as the list put it there.
        return Robolectric.buildActivity(GoodsDetailActivity.class, shadowOf(goods).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aListedGoodsGoesIntoTheCartWithItsCount() throws Exception {
        final GoodsDetailActivity activity = listed("华为畅享");
        final TextView num = activity.findViewById(R.id.trolley_num);
        // The badge and the specs are waited on before the cart is counted, so the count is
        // compared against a loaded badge.
        await(() -> num.getText().length() > 0 && activity.findViewById(R.id.spec_layout).getTag() != null);
        // The count before adding comes from the server, so the test holds for whatever cart the
        // fixture starts with.
        final int before = cartCount();
        assertEquals(String.valueOf(before), num.getText().toString());

        View add = activity.findViewById(R.id.add_trolley);
        BackendRule.top(add);
        // A finger tap on the add button opens the spec popup, the latest popup the application
        // has seen, whose confirm adds one unit.
        BackendRule.fingerTap(add);
        PopupWindow spec = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        spec.getContentView().findViewById(R.id.confirm).performClick();
        // The badge is waited on to read exactly one more than before.
        await(() -> num.getText().toString().equals(String.valueOf(before + 1)));
        BackendRule.fingerTap(activity.findViewById(R.id.trolley_layout));
        // Tapping the cart area starts TrolleyActivity, built here from that Intent.
        TrolleyActivity cart = Robolectric.buildActivity(TrolleyActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        final ExpandableListView lines = cart.findViewById(R.id.list);
        await(() -> lines.getExpandableListAdapter().getGroupCount() > 0);
        List<String> listed = new ArrayList<>();
        // Every child line of every shop group is rendered and collected as name, then x and its
        // count, so a failing assertion prints all lines the cart holds.
        for (int g = 0; g < lines.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < lines.getExpandableListAdapter().getChildrenCount(g); c++) {
                View line = lines.getExpandableListAdapter().getChildView(g, c, false, null, lines);
                listed.add(((TextView) line.findViewById(R.id.name)).getText() + " x" + ((TextView) line.findViewById(R.id.trolley_sub_item_count)).getText());
            }
        }
        // The count must be exactly 1, so the check also fails if the goods was already in the
        // fixture's cart.
        assertTrue(listed.toString(), listed.contains("华为畅享 20 4+64G x1"));
    }

    @Test
    public void theIntroductionShowsWithItsPictures() throws Exception {
        final WebView intro = open().findViewById(R.id.webview);
        // The introduction is loaded as data rather than by URL; the test waits for that load and
        // then searches its HTML.
        await(() -> shadowOf(intro).getLastLoadData() != null);
        // The picture's source is made absolute against the server's base address, and the text
        // and picture each sit in their own div.
        assertTrue(shadowOf(intro).getLastLoadData().data.contains("<div><p>4L大容量，适合3-6人</p></div><div><img src=\""
                + backend.server.baseAddress() + "/img/goods/501.png\"></div>"));
    }

    @Test
    public void goodsIsSharedWithItsLinkAndPrice() throws Exception {
        final GoodsDetailActivity activity = open();
        // The left option icon shows ShareDialog, looked up below with its class name as the
        // fragment tag.
        activity.findViewById(R.id.option_icon_left).performClick();
        final String tag = ShareDialog.class.getName();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Bundle share = activity.getSupportFragmentManager().findFragmentByTag(tag).getArguments();
        // the seller's own price: the goods is on his shop
        assertEquals("家用智能电饭煲 4L\n¥309.00", share.getString("content"));
        // The shared link carries the seller id as a query parameter after the goods id.
        assertEquals(backend.server.baseAddress() + "/goods/501?seller_id=1001", share.getString("url"));
    }

    @Test
    public void theVendorOpensItsShop() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        // seller_id is set again after signing in, keeping it 1001 for the screen.
        PrefsManager.getInstance().putInt2("seller_id", 1001);
        GoodsDetailActivity activity = open();
        activity.findViewById(R.id.vendor_layout).performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        // The fixture's vendor of goods 501 is 801, passed as a long extra.
        assertEquals(801L, shop.getLongExtra("vid", 0));
        final ShopHomeActivity home = Robolectric.buildActivity(ShopHomeActivity.class, shop).setup().get();
        final ViewGroup hot = home.findViewById(R.id.hot_goods_parent);
        // More than two children are waited for because the third one is read, and it must hold
        // two views.
        await(() -> hot.getChildCount() > 2);
        assertEquals(2, ((ViewGroup) hot.getChildAt(2)).getChildCount());
    }
}
