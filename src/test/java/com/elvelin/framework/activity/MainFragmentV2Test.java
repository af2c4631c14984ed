/*
 * Drives MainFragmentV2, the 首页 tab, against the server's data and follows each entry to the
 * screen it starts. Most tests go through home(), which signs in seller 1001, opens the tabs 首页
 * and 服务 and waits until the banner adapter exists and guessGrid finds the guess-like grid. Tests
 * that need another seller build the tab themselves. Started activities are read from the shadow
 * of the hosting activity, peeking first when the start comes after a reply. Follow-on screens are
 * built from that intent so they get its extras.
 */
package com.elvelin.framework.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.belvonia.ui.v2.GoodsDetailActivity;
import com.elvelin.framework.belvonia.ui.v2.GoodsListActivity;
import com.elvelin.framework.belvonia.ui.v2.adapter.GoodsListGridAdapter;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.group.GroupActivity;
import com.elvelin.framework.zxing.activity.CaptureActivity;
import com.elvelin.framework.recharge.activity.NewRechargeAndFlowActivity;
import com.elvelin.framework.vip.VipWebActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.welcome.wxqq.activity.UserBandPhoneActivity;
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

import app.util.PrefsManager;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * The home tab (menu 首页): the rolling banners that are on now, the entries and the activity
 * sections that are on now come from the backend stand-in, guess-you-like lists the goods on sale
 * newest first, and an entry opens its screen: a guess-like cell its goods, 分类 the categories
 * with their sub-categories and adverts, 充值 the recharge screen with the recharges that are
 * open (its bar white while 首页's has faded out at its top); a section's goods opens its goods; the scan entry opens the scanner; 分享赚 sends a seller without a mobile
 * (signed in through WeChat) to bind one; 会员 opens a VIP's page and the banner 一元夺宝 the 夺宝 page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MainFragmentV2Test {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Returns the first GridLayout among the direct children of guessLikeParent, or null while
     * none has been added, which lets await conditions use it as a readiness check.
     */
    private static GridLayout guessGrid(MainFragmentV2 page) {
        for (int i = 0; i < page.guessLikeParent.getChildCount(); i++) {
            if (page.guessLikeParent.getChildAt(i) instanceof GridLayout) {
                return (GridLayout) page.guessLikeParent.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void bannersEntriesActivitiesAndGuessLikeShowAndAnEntryOpens() throws Exception {
        final TabActivity activity = SignedIn.tabs(1001, "首页", "服务");
        final MainFragmentV2 page = SignedIn.tab(activity, MainFragmentV2.class);
        // Three parts fill in separately and all are waited for: the banner adapter, the guess
        // grid and at least one activity block.
        await(() -> page.bannerAdapter != null && guessGrid(page) != null && page.mainPageParent.getChildCount() > 0);

        // Two activity blocks; the first without its ended section, its flash sale with two goods.
        assertEquals(2, page.mainPageParent.getChildCount());
        ViewGroup flashBlock = page.mainPageParent.getChildAt(0).findViewById(R.id.content);
        // The flash block's content keeps one child because its ended section is left out; that
        // section's list holds two goods.
        assertEquals(1, flashBlock.getChildCount());
        assertEquals(2, ((RecyclerView) flashBlock.findViewById(R.id.activity_a_1_list)).getAdapter().getItemCount());

        // The banner that has ended is left out; the others in their order.
        assertEquals(2, page.bannerAdapter.getMainPages().size());
        // The first banner that remains is 附近门店, and the banner views and the entry grid are all
        // shown.
        assertEquals("附近门店", page.bannerAdapter.getMainPages().get(0).title);
        assertEquals(View.VISIBLE, page.bannerTemp.getVisibility());
        assertEquals(View.VISIBLE, page.banner3.getVisibility());
        assertEquals(View.VISIBLE, page.entranceGrid.getVisibility());

        GridLayout guess = guessGrid(page);
        // Two guess-like goods, newest first; the first shows its cost price with ￥ and one
        // decimal, as ￥3999.0.
        assertEquals(2, guess.getChildCount());
        assertEquals("小米 11 8+128G", ((TextView) guess.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("￥3999.0", ((TextView) guess.getChildAt(0).findViewById(R.id.cost_price)).getText().toString());

        // entrance0 starts GroupActivity straight away, so the intent is read with no wait.
        page.entranceGrid.findViewById(R.id.entrance0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void theScanEntryOpensTheScannerWhenTheCameraIsAllowed() throws Exception {
        // The camera permission is granted before the tab is built, so the scan click can go
        // straight to CaptureActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TabActivity activity = SignedIn.tabs(1001, "首页", "服务");
        MainFragmentV2 page = SignedIn.tab(activity, MainFragmentV2.class);
        // Clears any intents recorded while the tabs were built, so the next one read is the
        // scan's.
        shadowOf(activity).clearNextStartedActivities();
        page.getView().findViewById(R.id.actionbar_back).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner gets the class name of TabActivity in its from extra.
        assertEquals(TabActivity.class.getName(), scan.getStringExtra("from"));
    }

    /** The home tab of signed-in seller 1001, its entries shown. */
    private static MainFragmentV2 home() throws Exception {
        // Signs in 1001 with a mobile and type "1" before the tab is built; callers still wait on
        // their own for the sections that the shared wait does not cover.
        SignedIn.as(1001, "13800000001", "1");
        final MainFragmentV2 page = SignedIn.tab(SignedIn.tabs(1001, "首页", "服务"), MainFragmentV2.class);
        await(() -> page.bannerAdapter != null && guessGrid(page) != null);
        return page;
    }

    @Test
    public void aGuessLikeCellOpensItsGoods() throws Exception {
        final MainFragmentV2 page = home();
        guessGrid(page).getChildAt(0).performClick();
        await(() -> shadowOf(page.getActivity()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1002, ((GoodsEntity) opened.getSerializableExtra("entity")).good_id);
    }

    @Test
    public void aSectionGoodsOpensItsGoods() throws Exception {
        final MainFragmentV2 page = home();
        await(() -> page.mainPageParent.getChildCount() > 0);
        RecyclerView flash = page.mainPageParent.getChildAt(0).findViewById(R.id.activity_a_1_list);
        flash.getChildAt(0).performClick();
        await(() -> shadowOf(page.getActivity()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(502, ((GoodsEntity) opened.getSerializableExtra("entity")).good_id);
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi") // a phone's window, 720×1520
    public void theCategoryEntryShowsTheSubCategoriesAndAdvertsOfACategory() throws Exception {
        MainFragmentV2 page = home();
        // Stores the goods base address under produbasecturl, pointing at the server's /goods/
        // path, before the category screen opens.
        PrefsManager.getInstance().putString2("produbasecturl", backend.server.baseAddress() + "/goods/");
        page.entranceGrid.findViewById(R.id.entrance3).performClick(); // 分类
        // ClassifySearchActivity is built from the intent the 分类 click recorded.
        ClassifySearchActivity categories = Robolectric.buildActivity(ClassifySearchActivity.class,
                shadowOf(page.getActivity()).getNextStartedActivity()).setup().get();
        final ListView menu = categories.findViewById(R.id.lv_list_menu);
        final GridView children = categories.findViewById(R.id.classify_content_gv);
        await(() -> children.getAdapter() != null);
        // The left menu holds four categories; the selected one shows three sub-categories in the
        // grid.
        assertEquals(4, menu.getAdapter().getCount());
        assertEquals(3, children.getAdapter().getCount()); // 数码家电: 厨房电器, 影音耳机, 手机
        await(() -> ((ViewPager) categories.findViewById(R.id.advertisement_vp)).getAdapter() != null);
        View search = categories.findViewById(R.id.ll_classify_search);
        // The advert pager's top must equal the search bar's top plus its height, so the hidden
        // spinner takes no room between them.
        assertEquals(BackendRule.top(search) + search.getHeight(), BackendRule.top(categories.findViewById(R.id.advertisement_vp))); // the hidden spinner keeps no band
        View phone = children.getChildAt(2); // the third, whole beside the left menu
        int[] at = new int[2];
        phone.getLocationInWindow(at);
        // The third child must start at or right of the menu's width, have a width, and end within
        // the window height of 1520 pixels, which is 760dp at xhdpi's factor of 2.
        assertTrue(at[0] >= menu.getWidth() && phone.getWidth() > 0 && BackendRule.top(phone) + phone.getHeight() <= 1520);

        // Position 2 is 手机; the goods list receives its brand_id 13 and its name.
        children.performItemClick(null, 2, 0);
        Intent goods = shadowOf(categories).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("13", goods.getStringExtra("brand_id"));
        assertEquals("手机", goods.getStringExtra("name"));

        // its goods in stock show no 售罄, and their pictures as thumbnails
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, goods).setup().get();
        final RecyclerView rows = list.findViewById(android.R.id.list);
        // Waits for three items in the grid adapter, then lays the list out in a 480 by 2000 box
        // so the first row has views to read.
        await(() -> ((GoodsListGridAdapter) rows.getAdapter()).getItems().size() == 3);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        // The first goods is in stock, so its sold-out flag is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.flag).getVisibility()); // 华为畅享 20, 30 in stock
        // Its picture has been set as a drawable on img0.
        assertNotNull(((ImageView) rows.getChildAt(0).findViewById(R.id.img0)).getDrawable());
    }

    @Test
    public void theRechargeEntryOpensTheRechargesThatAreOpen() throws Exception {
        final MainFragmentV2 page = home();
        page.entranceGrid.findViewById(R.id.entrance4).performClick(); // 充值
        await(() -> shadowOf(page.getActivity()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(NewRechargeAndFlowActivity.class.getName(), opened.getComponent().getClassName());
        // Both recharge kinds come through as "1" in the intent extras.
        assertEquals("1", opened.getStringExtra("UyouRecharge"));
        assertEquals("1", opened.getStringExtra("FlowRecharge"));
        // 首页 at its top has faded its bar out; the recharge screen's bar stays white
        assertEquals(0, page.getView().findViewById(R.id.actionbar_view).getBackground().getAlpha());
        NewRechargeAndFlowActivity recharge = Robolectric.buildActivity(NewRechargeAndFlowActivity.class, opened).setup().get();
        assertEquals(255, recharge.findViewById(R.id.toolbar).getBackground().getAlpha());
    }

    @Test
    public void theVipEntryAndTheIndianaBannerOpenTheirPages() throws Exception {
        SignedIn.as(1007, "13900000007", "1");
        final MainFragmentV2 page = SignedIn.tab(SignedIn.tabs(1007, "首页", "服务"), MainFragmentV2.class);
        // The 会员 entry gets its listener only once its data are in, so the test waits on
        // hasOnClickListeners before clicking.
        await(() -> page.entranceGrid.findViewById(R.id.entrance7).hasOnClickListeners());
        page.entranceGrid.findViewById(R.id.entrance7).performClick(); // 会员; 1007 is a VIP
        Intent vip = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(VipWebActivity.class.getName(), vip.getComponent().getClassName());
        // For a VIP the URL is exactly the shop_vip page with seller_id=1007 and no other
        // parameter, and the page served there names his VIP period.
        assertEquals(backend.server.baseAddress() + "/h5/vip/shop_vip.html?seller_id=1007", vip.getStringExtra("url"));
        assertTrue(BackendRule.page(vip.getStringExtra("url")).contains("<p>钱店长，您的VIP有效期至 2027-12-31</p>"));

        page.banner3.performClick(); // 一元夺宝
        String indiana = shadowOf(page.getActivity()).getNextStartedActivity().getStringExtra("url");
        // The banner's URL carries seller_id=1007 followed by more parameters, so only its start
        // is compared.
        assertTrue(indiana, indiana.startsWith(backend.server.baseAddress() + "/h5/b_baby/indiana/app.html?seller_id=1007&"));
        assertTrue(BackendRule.page(indiana).contains("<h3>一元夺宝</h3>"));
    }

    @Test
    public void aSellerWithoutAMobileIsSentToBindOne() throws Exception {
        // Adds seller 1010 with no mobile straight into the sellers table, so the sign-in below
        // finds such a seller.
        backend.server.data().table("sellers").add(JsonParser.parseString("{\"id\": 1010, \"mobile\": \"\", \"seller_type\": \"1\", \"is_pass\": \"1\", \"seller_name\": \"微信用户\"}"));
        SignedIn.as(1010, "", "1");
        final MainFragmentV2 page = SignedIn.tab(SignedIn.tabs(1010, "首页", "服务"), MainFragmentV2.class);
        await(() -> page.bannerAdapter != null);
        // entrance5 is 分享赚; for a seller without a mobile it leads to the binding screen after a
        // wait.
        page.entranceGrid.findViewById(R.id.entrance5).performClick(); // 分享赚
        await(() -> shadowOf(page.getActivity()).peekNextStartedActivity() != null);
        Intent bind = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(UserBandPhoneActivity.class.getName(), bind.getComponent().getClassName());
        // The binding screen receives page_id "20" from this entry.
        assertEquals("20", bind.getStringExtra("page_id"));
    }
}
