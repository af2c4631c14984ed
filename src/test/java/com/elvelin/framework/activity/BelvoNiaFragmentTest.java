/*
 * Exercises the 选货 tab, BelvoNiaFragment, and the screens it opens. Each test signs a seller in
 * with SignedIn, points the goods address preference at the backend's /goods/ path, and waits for
 * the first load of ten goods. The search, putaway, detail, cart and buy screens are reached by
 * taking the next started intent from an activity's shadow and building that activity with
 * Robolectric. Backend tables are edited before the screens load, for example a sold-out product,
 * a goods taken off the shop or a past order. Assertions read both the views and the backend
 * tables afterwards.
 */
package com.elvelin.framework.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.belvonia.ui.AddGoodsTrolleyActivity;
import com.elvelin.framework.belvonia.ui.BelvoNiaPutawayDetailActivity;
import com.elvelin.framework.belvonia.ui.BelvoniaSearchActivity2;
import com.elvelin.framework.belvonia.ui.NewGoodsBuy;
import com.elvelin.framework.belvonia.ui.NewPutawayMoreActivity;
import com.elvelin.framework.service.GetUrlSerice;
import com.google.gson.JsonParser;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.util.PrefsManager;
import app.util.SignedIn;
import backend.BackendRule;
import com.google.gson.JsonObject;

/**
 * The goods-picking tab (menu 选货): the goods addresses fetched after the login (GetUrlSerice)
 * open its search; its goods, narrowed to the categories and the price band chosen on the search screen; the search's
 * empty field, and the goods named by a keyword typed into it; a
 * special-price row with its dates; a row's stock word (none in stock, 无货 when its SKUs have none);
 * checked goods put on the shop at the shop's pricing (one_key), or, once 我的 has handed on the shop with its default pricing, at the rate chosen in the
 * pricing dialog, which becomes the shop's; a goods taken off the shop shows 上架 and is put back on; a
 * goods' detail shows its page from the stand-in; a goods limited to 6 a buyer, of which the seller has
 * ordered 6, can be neither put in the cart nor bought again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class BelvoNiaFragmentTest {

    /**
     * The rule's server answers the requests these screens make and holds the tables the
     * assertions read back.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Signs seller 1001 in and stores the goods address the fragment requests from, which after a
     * real login comes from GetUrlSerice. It returns only when the adapter holds ten goods, so
     * callers can index rows straight away.
     */
    private BelvoNiaFragment tab() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        PrefsManager.getInstance().putString2("produbasecturl", backend.server.baseAddress() + "/goods/");
        final BelvoNiaFragment tab = SignedIn.tab(SignedIn.tabs(1001, "选货"), BelvoNiaFragment.class);
        await(() -> tab.adapter.getList().size() == 10);
        return tab;
    }

    @Test
    public void goodsOfTheCategoriesAndPriceBandChosenOnTheSearchScreenAreListed() throws Exception {
        final BelvoNiaFragment tab = tab();
        // The option icon opens the search screen; its intent is taken from the shadow of the
        // fragment's activity.
        tab.getView().findViewById(R.id.option_icon).performClick();
        BelvoniaSearchActivity2 search = Robolectric.buildActivity(BelvoniaSearchActivity2.class,
                shadowOf(tab.getActivity()).getNextStartedActivity()).setup().get();
        final ListView categories = search.findViewById(R.id.classify_list);
        // Four categories are awaited before the list is measured and laid out, because
        // performItemClick is given row 0's laid-out child view.
        await(() -> categories.getCount() == 4);
        categories.measure(0, 0);
        categories.layout(0, 0, 480, 2000);
        categories.performItemClick(categories.getChildAt(0), 0, 0); // 数码家电
        ((EditText) search.findViewById(R.id.price_min)).setText("100");
        ((EditText) search.findViewById(R.id.price_max)).setText("1500");
        // the load may read the filters as soon as it starts: here it runs at once, on the filter's arrival
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Tapping classify applies the chosen category and price band; the tab's list is then
        // polled until it shrinks.
        search.findViewById(R.id.classify).performClick();

        await(() -> tab.adapter.getList().size() == 4); // all but 小米 11 at 3999
        assertEquals("家用智能电饭煲 4L", tab.adapter.getList().get(0).getShopTitle());
        assertEquals("OPPO A5 3+32G", tab.adapter.getList().get(3).getShopTitle());
    }

    @Test
    public void aKeywordTypedOnTheSearchScreenListsTheGoodsNamedByIt() throws Exception {
        final BelvoNiaFragment tab = tab();
        tab.getView().findViewById(R.id.option_icon).performClick();
        final BelvoniaSearchActivity2 search = Robolectric.buildActivity(BelvoniaSearchActivity2.class,
                shadowOf(tab.getActivity()).getNextStartedActivity()).setup().get();
        EditText keyword = search.findViewById(R.id.option_search);
        assertEquals("", keyword.getText().toString()); // the field starts empty
        // "装" matches two titles. The results are read from the search screen's own
        // shoppingAdapter, not from the tab's adapter.
        keyword.setText("装");
        search.findViewById(R.id.option_search_icon).performClick();
        await(() -> search.shoppingAdapter.getList().size() == 2);
        assertEquals("赣南脐橙 5斤装", search.shoppingAdapter.getList().get(0).getShopTitle());
        assertEquals("纯棉毛巾 三条装", search.shoppingAdapter.getList().get(1).getShopTitle());
    }

    @Test
    public void theGoodsStartRightUnderTheSortEntry() throws Exception {
        BelvoNiaFragment tab = tab();
        // The list's top must equal the sort entry's top plus its height, both measured with
        // BackendRule.top, so the goods neither overlap the entry nor leave a gap below it.
        assertEquals(BackendRule.top(tab.comprehensive_rankingTv) + tab.comprehensive_rankingTv.getHeight(), BackendRule.top(tab.getView().findViewById(android.R.id.list)));
    }

    @Test
    public void aSpecialPriceRowShowsItsDays() throws Exception {
        BelvoNiaFragment tab = tab();
        ListView list = tab.getView().findViewById(android.R.id.list);
        // the third goods, 蓝牙耳机, is on special price
        TextView days = tab.adapter.getView(2, null, list).findViewById(R.id.new_belvonia_item_special_price_date);
        // Row 2 is built through the adapter's getView with no recycled view, so its date text
        // comes from that goods' own data.
        assertEquals("2025/12/01~2027/01/01", days.getText().toString());
    }

    @Test
    public void aRowReadsNothingInStockAndNoStockWhenItsSkusHaveNone() throws Exception {
        // Product 10031's stock is set to 0 before the first load, so the list is built with it
        // sold out. Row 0, which is in stock, shows an empty stock word, and the sixth row shows
        // 无货.
        backend.server.data().find("products", "id", "10031").addProperty("store_nums", 0); // OPPO A5 sold out
        BelvoNiaFragment tab = tab();
        ListView list = tab.getView().findViewById(android.R.id.list);
        assertEquals("", ((TextView) tab.adapter.getView(0, null, list).findViewById(R.id.new_belvonia_item_storeState)).getText().toString());
        assertEquals("无货", ((TextView) tab.adapter.getView(5, null, list).findViewById(R.id.new_belvonia_item_storeState)).getText().toString());
    }

    @Test
    public void theLoginFetchesTheGoodsAddressAndTheSearchIconOpensTheSearch() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        // Signing in starts GetUrlSerice on the application. The test takes that intent, runs the
        // service by hand with create and startCommand, and polls until the goods address is
        // stored.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(GetUrlSerice.class, started).create().startCommand(0, 1);
        await(() -> PrefsManager.getInstance().getPrefs().getString("produbasecturl", null) != null);

        BelvoNiaFragment tab = SignedIn.tab(SignedIn.tabs(1001, "选货"), BelvoNiaFragment.class);
        tab.getView().findViewById(R.id.option_icon).performClick();
        Intent opened = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(BelvoniaSearchActivity2.class.getName(), opened.getComponent().getClassName());
        // The search intent carries the stored goods address as its producturl extra.
        assertEquals(backend.server.baseAddress() + "/goods/", opened.getStringExtra("producturl"));
    }

    @Test
    public void checkedGoodsGoOnTheShopAtTheShopsRate() throws Exception {
        final BelvoNiaFragment tab = tab();
        View page = tab.getView();
        page.findViewById(R.id.actionbar_back).performClick(); // 多选
        ListView list = page.findViewById(android.R.id.list);
        ((CheckBox) tab.adapter.getView(2, null, list).findViewById(R.id.new_belvonia_item_check)).setChecked(true); // 蓝牙耳机
        page.findViewById(R.id.option_text).performClick(); // 加入店铺
        // Row 2 is marked on sale once the put-on answer arrives; the seller_goods row for goods
        // 503 must then belong to seller 1001.
        await(() -> "true".equals(tab.adapter.getList().get(2).getOnseller()));
        JsonObject row = backend.server.data().find("seller_goods", "goods_id", "503");
        assertEquals("1001", row.get("seller_id").getAsString());
        // The 0.001 tolerance absorbs floating-point error in 149 × 1.1.
        assertEquals(163.9, row.getAsJsonArray("products").get(0).getAsJsonObject().get("price").getAsDouble(), 0.001); // cost 149 + the shop's 10%
    }

    @Test
    public void aShopWithDefaultPricingIsAskedForTheRateAndKeepsTheOneChosen() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        PrefsManager.getInstance().putString2("produbasecturl", backend.server.baseAddress() + "/goods/");
        // Both tabs are built because the shop with default pricing reaches this fragment only
        // through 我的.
        TabActivity tabs = SignedIn.tabs(1001, "选货", "我的");
        final BelvoNiaFragment tab = SignedIn.tab(tabs, BelvoNiaFragment.class);
        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(1); // 我的 loads the shop, and hands it on
        // The test waits for both the shop and the ten goods, because the pricing dialog is
        // expected only once myShopEntity is set.
        await(() -> tab.myShopEntity != null && tab.adapter.getList().size() == 10);
        View page = tab.getView();
        page.findViewById(R.id.actionbar_back).performClick(); // 多选
        ((CheckBox) tab.adapter.getView(2, null, (ListView) page.findViewById(android.R.id.list)).findViewById(R.id.new_belvonia_item_check)).setChecked(true); // 蓝牙耳机
        page.findViewById(R.id.option_text).performClick(); // 加入店铺: the pricing dialog offers the shop's 10%
        // Idling the main looper lets the pricing dialog show before its fields are read through
        // aBuilder.
        shadowOf(Looper.getMainLooper()).idle();
        EditText rate = tab.aBuilder.findViewById(R.id.belvonia_dialog_modify_price_opinion_percentageEv);
        assertEquals("10", rate.getText().toString());
        rate.setText("20");
        // Confirming 20 prices goods 503 at 149 × 1.2 = 178.8, and the shop's profit value then
        // reads 20.
        tab.aBuilder.findViewById(R.id.belvonia_dialog_modify_price_opinion_percentage_sureBtn).performClick();
        await(() -> "20".equals(tab.myShopEntity.getProfit_value())); // the shop asked for again after the put-on
        JsonObject row = backend.server.data().find("seller_goods", "goods_id", "503");
        assertEquals(178.8, row.getAsJsonArray("products").get(0).getAsJsonObject().get("price").getAsDouble(), 0.001); // cost 149 + 20%
    }

    @Test
    public void aGoodsTakenOffTheShopIsShownOffItAndPutBackOn() throws Exception {
        backend.server.data().find("seller_goods", "id", "8001").addProperty("state", "2"); // 电饭煲, taken off sale in 店铺商品
        final BelvoNiaFragment tab = tab();
        ListView list = tab.getView().findViewById(android.R.id.list);
        // With state "2" on seller_goods row 8001, row 0 offers 上架 again instead of reading as on
        // the shop.
        TextView onShop = tab.adapter.getView(0, null, list).findViewById(R.id.new_belvonia_item_onseller);
        assertEquals("上架", onShop.getText().toString());
        onShop.performClick();
        final NewPutawayMoreActivity putaway = Robolectric.buildActivity(NewPutawayMoreActivity.class, shadowOf(tab.getActivity()).getNextStartedActivity()).setup().get();
        // Two category rows on the putaway screen show that its data has loaded; only then is the
        // add button tapped.
        await(() -> ((ViewGroup) putaway.findViewById(R.id.new_belvonia_putaway_product_category_ll)).getChildCount() == 2);
        putaway.findViewById(R.id.new_belvonia_putaway_addmyShopBtn).performClick();
        // Putting the goods back turns the existing row 8001 to state "0" instead of adding a
        // second seller_goods row for goods 501, which the count of 1 checks.
        await(() -> "0".equals(backend.server.data().find("seller_goods", "id", "8001").get("state").getAsString()));
        assertEquals(1, backend.server.data().findAll("seller_goods", "goods_id", "501").size());
    }

    /** The detail of 进口奶粉 (limited to 6 a buyer) opened from seller 1007's 选货 tab, after 1007 has ordered 6 of it. */
    private BelvoNiaPutawayDetailActivity limitedGoodsOf1007() throws Exception {
        // A checkout order of 6 units of goods 502 (product 5021) in state 2 for seller 1007
        // places that seller at the limit of 6.
        backend.server.data().table("checkout_orders").add(JsonParser.parseString("{\"orderNo\":\"D20261201001\",\"seller_id\":\"1007\","
                + "\"state\":2,\"goods\":[{\"goods_id\":502,\"product_id\":5021,\"goods_price\":238.0,\"goods_nums\":6}]}"));
        SignedIn.as(1007, "13900000007", "1");
        PrefsManager.getInstance().putString2("produbasecturl", backend.server.baseAddress() + "/goods/");
        final BelvoNiaFragment tab = SignedIn.tab(SignedIn.tabs(1007, "选货"), BelvoNiaFragment.class);
        await(() -> tab.adapter.getList().size() == 10);
        ListView list = tab.getView().findViewById(android.R.id.list);
        // A null view at position 1 runs the list's item listener for the second goods without a
        // laid-out row.
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(tab.getActivity()).getNextStartedActivity();
        return Robolectric.buildActivity(BelvoNiaPutawayDetailActivity.class, detail).setup().get();
    }

    @Test
    public void theDetailShowsTheGoodsPage() throws Exception {
        BelvoNiaPutawayDetailActivity detail = limitedGoodsOf1007();
        // The WebView shadow gives the last URL the detail loaded: the goods address followed by
        // the id 502.
        String page = shadowOf((WebView) detail.findViewById(R.id.belvonia_putaway_detail_webView)).getLastLoadedUrl();
        assertEquals(backend.server.baseAddress() + "/goods/502", page);
        // The page text fetched through BackendRule.page must hold the goods' heading, its note
        // and its price 238.00.
        assertTrue(BackendRule.page(page).contains("<h3>进口奶粉 3段 800g</h3><p>海外直邮</p><p>售价 ￥238.00</p>"));
    }

    @Test
    public void aGoodsBoughtUpToItsLimitCanNotBePutInTheCart() throws Exception {
        BelvoNiaPutawayDetailActivity detail = limitedGoodsOf1007();
        detail.findViewById(R.id.belvonia_putaway_detail_addshopping_trolley).performClick();
        final AddGoodsTrolleyActivity add = Robolectric.buildActivity(AddGoodsTrolleyActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // restrictions_numtv is filled only when the limit data arrives, so the test polls its
        // length.
        await(() -> add.restrictions_numtv.length() > 0);
        assertEquals("您已购6台", add.addTrolley.getText().toString());
        assertEquals("(每人限购6台)", add.restrictions_numtv.getText().toString());
        // With six already bought, the add button reads 您已购6台 and is disabled.
        assertEquals(false, add.addTrolley.isEnabled());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi") // a phone's window, 720×1520
    public void aGoodsGoneFromTheCatalogueBeforeItsCartScreenLoadsCanNotBeCounted() throws Exception {
        BelvoNiaPutawayDetailActivity detail = limitedGoodsOf1007();
        // The goods row is removed after the detail is open, so the cart screen's own load finds
        // it gone and shows 商品不存在.
        backend.server.data().table("goods").remove(backend.server.data().find("goods", "good_id", "502"));
        detail.findViewById(R.id.belvonia_putaway_detail_addshopping_trolley).performClick();
        final AddGoodsTrolleyActivity add = Robolectric.buildActivity(AddGoodsTrolleyActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        await(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        BackendRule.fingerTap(add.addButton); // no spec loaded: the plus must not count
        assertEquals(false, add.addButton.isEnabled());
        // With no spec loaded, both the plus button and the add-to-cart button stay disabled.
        assertEquals(false, add.addTrolley.isEnabled());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi") // a phone's window, 720×1520
    public void aGoodsBoughtUpToItsLimitCanNotBeBoughtAgain() throws Exception {
        BelvoNiaPutawayDetailActivity detail = limitedGoodsOf1007();
        detail.findViewById(R.id.belvonia_putaway_detail_buy).performClick();
        final NewGoodsBuy buy = Robolectric.buildActivity(NewGoodsBuy.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        await(() -> buy.restrictions_numtv.length() > 0);
        // As on the cart screen, reaching the limit turns the buy button's text into the count
        // already bought.
        assertEquals("您已购6台", buy.buyBtn.getText().toString());
        // the limit stands under the count, whose field is wide enough for its number
        assertTrue(BackendRule.top(buy.restrictions_numtv) >= BackendRule.top(buy.numEdt) + buy.numEdt.getHeight());
        // The count field's inner width, its width minus the left and right padding, must be at
        // least the measured width of its number's text.
        assertTrue(buy.numEdt.getWidth() - buy.numEdt.getTotalPaddingLeft() - buy.numEdt.getTotalPaddingRight() >= buy.numEdt.getPaint().measureText(buy.numEdt.getText().toString()));
        // The buy button is disabled once the seller has bought the limit.
        assertEquals(false, buy.buyBtn.isEnabled());
    }
}
