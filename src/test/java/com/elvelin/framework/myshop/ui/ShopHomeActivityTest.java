/*
 * Drives a shop's home page under Robolectric against the BackendRule's server. Each test signs a
 * user in, starts ShopHomeActivity with an intent carrying the shop's vid 801 and its display
 * name, and waits with await for the page's asynchronous loads before asserting. The first test
 * checks what the page renders and where its views sit. The other two follow the page's exits:
 * each takes the intent the home page started from its shadow and builds that activity from it,
 * the search screen for a keyword or the details screen from the popup menu.
 */
package com.elvelin.framework.myshop.ui;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.belvonia.ui.CopyOfBelvoniaSearchActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.SignedIn;
import backend.BackendRule;

/**
 * A shop's home page (opened from the square with the shop's vid): its banners and hot goods; its search lists the
 * shop's goods whose name holds the keyword typed; 店铺详情 in its menu shows the shop's details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ShopHomeActivityTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own BackendRule.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theShopsBannersAndHotGoodsAreShown() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        // The shop is addressed by the vid extra, put as a long, together with the name the page
        // is opened with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopHomeActivity.class).putExtra("vid", 801L).putExtra("name", "美家电器 天河店");
        final ShopHomeActivity activity = Robolectric.buildActivity(ShopHomeActivity.class, intent).setup().get();
        final ViewGroup hot = activity.findViewById(R.id.hot_goods_parent);
        final ViewPager pager = activity.findViewById(R.id.pager);
        // Hot goods and banners both load asynchronously, so the wait needs a third child under
        // the hot-goods parent and an adapter on the pager before either is read.
        await(() -> hot.getChildCount() > 2 && pager.getAdapter() != null);
        // The child at index 2 is taken as the goods grid, after the two views that precede it;
        // two goods give two cells.
        ViewGroup grid = (ViewGroup) hot.getChildAt(2);
        assertEquals(2, grid.getChildCount());
        assertEquals("进口奶粉 3段 800g", ((TextView) grid.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The second cell's cost price keeps one decimal, 299.0, after the ￥ sign.
        assertEquals("￥299.0", ((TextView) grid.getChildAt(1).findViewById(R.id.cost_price)).getText().toString());
        // The dots row holds two indicators for the loaded banners.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.llyt_dots)).getChildCount());
        // the page reads top down in its scroll view: header, banners, then the hot goods, 查看全部商品 under them
        assertTrue(BackendRule.top(activity.findViewById(R.id.bottom_txt)) >= BackendRule.top(hot) + hot.getHeight());
        // The banner pager must sit strictly above the hot goods.
        assertTrue(BackendRule.top(pager) < BackendRule.top(hot));
        // the bar reads its title between ← and the menu icon, both whole; the banners' dots have their shape's size
        ImageView back = activity.findViewById(R.id.actionbar_back), more = activity.findViewById(R.id.option_icon);
        // The title is read as the bar's second child, so the bar's layout must keep it between
        // the back and menu icons.
        ViewGroup bar = (ViewGroup) back.getParent();
        assertEquals("门店主页", ((TextView) bar.getChildAt(1)).getText().toString());
        // Same top for both icons, the back icon ending before the menu starts, and the menu
        // ending inside the bar's width, so neither is pushed off or overlapped.
        assertTrue(back.getTop() == more.getTop() && back.getRight() <= more.getLeft() && more.getRight() <= bar.getWidth());
        // Each icon must be at least as tall as its drawable's intrinsic height, so neither is
        // clipped.
        assertTrue(back.getHeight() >= back.getDrawable().getIntrinsicHeight() && more.getHeight() >= more.getDrawable().getIntrinsicHeight());
        ImageView dot = (ImageView) ((ViewGroup) activity.findViewById(R.id.llyt_dots)).getChildAt(0);
        // An intrinsic height above 1 rules out a drawable with no real size, and the dot view
        // must be at least that tall.
        assertTrue(dot.getDrawable().getIntrinsicHeight() > 1 && dot.getHeight() >= dot.getDrawable().getIntrinsicHeight());
    }

    /**
     * Opens shop 801's home as user 1008 rather than 1001; both tests below start from it.
     */
    private static ShopHomeActivity shop801() throws Exception {
        SignedIn.as(1008, "13900000008", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopHomeActivity.class).putExtra("vid", 801L).putExtra("name", "美家电器 天河店");
        return Robolectric.buildActivity(ShopHomeActivity.class, intent).setup().get();
    }

    @Test
    public void theShopsSearchListsItsGoodsOfTheKeyword() throws Exception {
        ShopHomeActivity home = shop801();
        // Tapping the search box starts the search screen, which is built from the intent taken
        // from the home page's shadow.
        home.findViewById(R.id.ll_layout_edit).performClick();
        CopyOfBelvoniaSearchActivity search = Robolectric.buildActivity(CopyOfBelvoniaSearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // keyEdt is the search screen's own field, written directly; the keyword is one character.
        search.keyEdt.setText("米");
        search.findViewById(R.id.option_search_icon).performClick();
        final ListView list = search.findViewById(android.R.id.list);
        // More than one item means the results have arrived, since the footer alone already counts
        // as one.
        await(() -> list.getAdapter().getCount() > 1);
        // 小米 11 of this shop (with the list's footer); the shop doesn't sell 五常有机大米
        assertEquals(2, list.getAdapter().getCount());
        // The adapter's first item is cast to GoodsEntity to read its name.
        assertEquals("小米 11 8+128G", ((GoodsEntity) list.getAdapter().getItem(0)).good_name);
    }

    @Test
    public void theShopsDetailsAreShown() throws Exception {
        ShopHomeActivity home = shop801();
        // The menu icon opens a PopupWindow; Robolectric's shadow application keeps the latest
        // one, and its content view holds the detail entry.
        home.findViewById(R.id.option_icon).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.detail).performClick();
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final TextView name = detail.findViewById(R.id.name);
        // A non-empty name shows that the details load has arrived, so the other fields can be
        // read after it.
        await(() -> name.length() > 0);
        assertEquals("美家电器 天河店", name.getText().toString());
        // The goods count is formatted into 共N件商品; this shop holds 6.
        assertEquals("共6件商品", ((TextView) detail.findViewById(R.id.goods_num)).getText().toString());
        assertEquals("天河路385号", ((TextView) detail.findViewById(R.id.address)).getText().toString());
        assertEquals("020-38880001", ((TextView) detail.findViewById(R.id.telephone)).getText().toString());
    }
}
