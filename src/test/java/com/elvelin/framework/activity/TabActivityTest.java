package com.elvelin.framework.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.activity.popup.MsgPopupWindow;
import com.elvelin.framework.activity.popup.UpdatePopupWindow;
import com.elvelin.framework.cashier.v2.OrderListActivity;
import com.elvelin.framework.couponcenter.activity.CouponCenterActivity;
import com.elvelin.framework.myshop.ui.ShopHomeActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.zxing.activity.CaptureActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.RuntimeEnvironment;

import app.api.ApiConstants;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * The main tab screen: one tab per menu of the seller's role (unknown menus get none), the start
 * tab is the service menu, and the start-up popups from the backend stand-in come one after
 * another; a closed popup is reported and not offered again. Coming back to the tabs opens the
 * order list, the coupon centre or a tab, as the intent asks. The square tab lists the shops and
 * the hot goods, a shop opens its home; the 主页 tab opens and its scan entry opens the scanner.
 * The web page tabs 玩赚 and 旧广场 load their page as the start page too; 玩赚's 夺宝 link opens
 * the 夺宝 page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class TabActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void tabsFollowTheRoleMenusAndPopupsComeOneAfterAnother() throws Exception {
        MaisidiApplication app = MaisidiApplication.getInstance();
        TabActivity activity = SignedIn.tabs(1001, "文章", "服务", "没有这个菜单");

        // Robolectric's TabHost keeps the tab specs itself, not in the TabWidget
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        ShadowTabHost host = Shadow.extract(activity.mTabHost);
        ShadowTabHost.ShadowTabSpec article = Shadow.extract(host.getSpecByTag("ArticleFragment"));
        ShadowTabHost.ShadowTabSpec service = Shadow.extract(host.getSpecByTag("Service2Fragment"));
        assertEquals(app.getString(R.string.main_bounty), ((TextView) article.getIndicatorAsView().findViewById(R.id.tv_tab)).getText().toString());
        assertEquals(app.getString(R.string.main_service), ((TextView) service.getIndicatorAsView().findViewById(R.id.tv_tab)).getText().toString());
        assertEquals(1, activity.mTabHost.getCurrentTab());

        // First the message popup; closing it tells the backend, then the update popup follows.
        await(() -> latestPopup() instanceof MsgPopupWindow);
        final PopupWindow message = latestPopup();
        assertTrue(message instanceof MsgPopupWindow);
        message.getContentView().findViewById(R.id.close).performClick();
        await(() -> latestPopup() instanceof UpdatePopupWindow && backend.server.data().table("popup_closed").size() == 1);
        assertTrue(latestPopup() instanceof UpdatePopupWindow);
        assertNotNull(backend.server.data().find("popup_closed", "window_type_id", "1"));
        assertEquals("1001", backend.server.data().find("popup_closed", "window_type_id", "1").get("seller_id").getAsString());
    }

    @Test
    public void theStartTabIsTheServiceMenuAfterAMenuWithoutATab() {
        TabActivity activity = SignedIn.tabs(1001, "没有这个菜单", "服务", "文章");
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(0, activity.mTabHost.getCurrentTab());
        assertEquals("Service2Fragment", activity.mTabHost.getCurrentTabTag());
    }

    @Test
    public void comingBackOpensTheOrderListTheCouponCentreOrATab() {
        MaisidiApplication app = MaisidiApplication.getInstance();
        SignedIn.withRole(1001, SignedIn.menu("文章"), SignedIn.menu("服务"));
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
        TabActivity activity = controller.get();

        // After a cashier payment (PayResultActivity): the order list at its first page.
        TabActivity.startAndToOrderList(activity, 0);
        Intent back = shadowOf(activity).getNextStartedActivity();
        controller.newIntent(back);
        Intent orders = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(0, orders.getIntExtra("item", -1));

        controller.newIntent(new Intent(app, TabActivity.class).putExtra("tabNum", 36));
        assertEquals(CouponCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        controller.newIntent(new Intent(app, TabActivity.class).putExtra("tabNum", 0));
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void theSquareListsShopsAndHotGoodsAndAShopOpensItsHome() throws Exception {
        TabActivity activity = SignedIn.tabs(1001, "广场", "服务");
        final SquareNewFragment square = SignedIn.tab(activity, SquareNewFragment.class);
        await(() -> square.squareTopParent.getChildCount() > 0 && square.hotGoodsParent.getChildCount() > 2);

        // the hot goods, most sold first, below their title
        ViewGroup hot = (ViewGroup) square.hotGoodsParent.getChildAt(2);
        assertEquals(10, hot.getChildCount());
        assertEquals("进口奶粉 3段 800g", ((TextView) hot.getChildAt(0).findViewById(R.id.name)).getText().toString());

        View shop = square.squareTopParent.getChildAt(0);
        assertEquals("美家电器 天河店", ((TextView) shop.findViewById(R.id.name)).getText().toString());
        shadowOf(activity).clearNextStartedActivities();
        shop.findViewById(R.id.top).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(801L, home.getLongExtra("vid", 0));
    }

    @Test
    public void theHomePageTabOpensAndItsScanEntryOpensTheScanner() {
        TabActivity activity = SignedIn.tabs(1001, "主页", "服务");
        MainFragment page = SignedIn.tab(activity, MainFragment.class);
        shadowOf(activity).clearNextStartedActivities();
        page.actionBar.findViewById(R.id.actionbar_back).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(TabActivity.class.getName(), scan.getStringExtra("from"));
    }

    @Test
    public void theWebPageTabsLoadTheirPageAsTheStartPage() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        PlayFragment play = SignedIn.tab(SignedIn.tabs(1001, "玩赚"), PlayFragment.class);
        assertEquals(ApiConstants.page("/wanzhuan.html"), shadowOf(play.webView).getLastLoadedUrl());
        shadowOf(play.webView).getWebViewClient().shouldOverrideUrlLoading(play.webView, play.url + "?page_type=21"); // 夺宝
        Intent indiana = shadowOf(play.getActivity()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), indiana.getComponent().getClassName());
        assertTrue(indiana.getStringExtra("url").startsWith(ApiConstants.page("/b_baby/indiana/app.html?seller_id=1001&")));
        SquareFragment square = SignedIn.tab(SignedIn.tabs(1001, "旧广场"), SquareFragment.class);
        assertEquals(square.brandUrl, shadowOf(square.webView).getLastLoadedUrl());
    }
}
