package com.elvelin.framework.evlazo.activity;

import static backend.BackendRule.await;
import static backend.BackendRule.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.activity.EvlaZoAllFragment;
import com.elvelin.framework.activity.MajorBusinessBelvoNiaFragment;
import com.elvelin.framework.activity.NewBelvoniaFragment;
import com.elvelin.framework.activity.PickScoreFragment;
import com.elvelin.framework.activity.ScoreshoppingFragment;
import com.elvelin.framework.activity.SubBelvoniaFragment;
import com.elvelin.framework.belvonia.adapter.BelvoNiaAdapter;
import com.elvelin.framework.belvonia.adapter.ShopsBelvoNiaAdapter;
import com.elvelin.framework.belvonia.ui.NewGoodsBuy;
import com.elvelin.framework.belvonia.ui.NewPutawayMoreActivity;
import com.elvelin.framework.service.GetUrlSerice;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.util.PrefsManager;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * 积分商城 (square / home entry): one page per category; the first lists its points goods with their
 * prices under the mall's buttons; a good opens its page (its points) at the goods address the login
 * fetched, and buying one asks for more points than the seller has. The 积分选货 tab holds the goods
 * picking and the mall; as the start page, both load their categories, and the picking's goods show
 * under its banner, the first whole with the words of 上架 and 购买; a shop seller's (type 3) picking lists the goods as shop rows, with their coupon and
 * special-price blocks, a mark on a sold-out goods, 限购 on a limited one and 虚拟商品 on the virtual one; the
 * first row shows whole on a 720×1520 screen, its title beside its picture and 上架 and 购买 with their words,
 * which open the goods' specs to put it on the shop and the goods to buy, both handing on the goods address. The mall's 积分商城 shows the
 * seller's points and their history; 红包专区 exchanges points for a coupon, after which too few are left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ScoreShoppingActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private static RecyclerView firstPageList(FragmentManager pages) {
        for (Fragment f : pages.getFragments()) {
            if (f instanceof EvlaZoAllFragment && f.getView() != null) {
                return f.getView().findViewById(android.R.id.list);
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theFirstCategorysGoodsArePricedUnderTheButtonsAndBuyingOneWantsMorePoints() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        Robolectric.buildService(GetUrlSerice.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        await(() -> PrefsManager.getInstance().getPrefs().getString("produbasecturl", null) != null);
        final ScoreShoppingActivity activity = Robolectric.buildActivity(ScoreShoppingActivity.class).setup().get();
        // the header and the footer, then the two goods of the first category
        await(() -> firstPageList(activity.getSupportFragmentManager()) != null && firstPageList(activity.getSupportFragmentManager()).getAdapter().getItemCount() == 4);
        assertEquals("1", ScoreShoppingActivity.currentId());
        final RecyclerView list = firstPageList(activity.getSupportFragmentManager());
        final LinearLayout buttons = row(list, 0).findViewById(R.id.Scorebutton_Layout);
        await(() -> buttons.getChildCount() == 4);
        assertEquals("赚取积分", ((TextView) buttons.getChildAt(0).findViewById(R.id.evlazo_but_text)).getText().toString());
        View good = row(list, 1);
        assertEquals("500", ((TextView) good.findViewById(R.id.evlazo_score)).getText().toString());
        assertEquals("积分(+10元)", ((TextView) good.findViewById(R.id.evlazo_yuan)).getText().toString());
        assertEquals("800积分", ((TextView) good.findViewById(R.id.evlazo_dui)).getText().toString());

        good.findViewById(R.id.parent).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScoreShoppingPutawayDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(backend.server.baseAddress() + "/goods/", detail.getStringExtra("producturl"));
        ScoreShoppingPutawayDetailActivity page = Robolectric.buildActivity(ScoreShoppingPutawayDetailActivity.class, detail).setup().get();
        String goodsPage = shadowOf((WebView) page.findViewById(R.id.goods_web)).getLastLoadedUrl();
        assertTrue(BackendRule.page(goodsPage).contains("<h3>充电宝 10000mAh</h3><p>800积分+79元</p>"));

        good.findViewById(R.id.evlazo_item_buy).performClick();
        final EvlaZoGoodsBuy buy = Robolectric.buildActivity(EvlaZoGoodsBuy.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        final Button sure = buy.findViewById(R.id.goos_buy_activity_sureBtn);
        await(() -> "积分不足".equals(sure.getText().toString()));
        assertEquals("积分不足", sure.getText().toString());
        assertEquals("100", buy.my_score_tv.getText().toString());

        // with the server gone, the failed spec request still closes the loading dialog
        backend.server.stop();
        good.findViewById(R.id.evlazo_item_buy).performClick();
        Robolectric.buildActivity(EvlaZoGoodsBuy.class, shadowOf(activity).getNextStartedActivity()).setup();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void theScorePickingTabAsTheStartPageLoadsItsCategories() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        PickScoreFragment tab = SignedIn.tab(SignedIn.tabs(1001, "积分选货", "消息"), PickScoreFragment.class);
        final NewBelvoniaFragment pick = (NewBelvoniaFragment) tab.getChildFragmentManager().findFragmentById(R.id.pick_left);
        final ScoreshoppingFragment mall = (ScoreshoppingFragment) tab.getChildFragmentManager().findFragmentById(R.id.pick_right);
        await(() -> pick.pagerAdapter != null && mall.pagerAdapter != null);
        // both halves of the tab build one page per category
        assertEquals(4, pick.pagerAdapter.getCount());
        assertEquals(4, mall.pagerAdapter.getCount());

        // the picking's first category lists its goods under the banner, with room for them on a 720×1520 screen
        final ListView goods = firstPage(pick).getView().findViewById(android.R.id.list);
        await(() -> goods.getAdapter().getCount() > 2); // the banner, the goods and the footer
        View screen = tab.getActivity().getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1520, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1520);
        assertTrue(goods.getChildCount() > 1); // a goods row shows under the banner
        View row = goods.getChildAt(1); // the first shows whole, the words of 上架 and 购买 over their pictures
        assertTrue(row.getGlobalVisibleRect(new Rect()) && row.getBottom() <= goods.getHeight());
        assertEquals("上架 购买", ((TextView) ((ViewGroup) row.findViewById(R.id.belvonia_item_onseller).getParent()).getChildAt(1)).getText() + " " + ((TextView) ((ViewGroup) row.findViewById(R.id.belvonia_item_buy).getParent()).getChildAt(1)).getText());
    }

    private static MajorBusinessBelvoNiaFragment firstPage(NewBelvoniaFragment pick) {
        for (Fragment f : pick.getChildFragmentManager().getFragments()) {
            if (f instanceof MajorBusinessBelvoNiaFragment) {
                return (MajorBusinessBelvoNiaFragment) f;
            }
        }
        return null;
    }

    /** 冯推广, seller type 3: his first tab 积分选货, whose first page (数码家电) lists its five goods as shop rows. */
    private MajorBusinessBelvoNiaFragment shopSellersFirstPage() throws Exception {
        SignedIn.as(1013, "13900000013", "3");
        PrefsManager.getInstance().putString2("produbasecturl", backend.server.baseAddress() + "/goods/"); // as the login's GetUrlSerice stores it
        PickScoreFragment tab = SignedIn.tab(SignedIn.tabsAfterTransition(), PickScoreFragment.class);
        final NewBelvoniaFragment pick = (NewBelvoniaFragment) tab.getChildFragmentManager().findFragmentById(R.id.pick_left);
        await(() -> firstPage(pick) != null && firstPage(pick).adapter.getCount() == 5);
        return firstPage(pick);
    }

    @Test
    public void aShopSellersPickingListsTheGoodsAsShopRows() throws Exception {
        backend.server.data().find("products", "id", "10031").addProperty("store_nums", 0); // OPPO A5 sold out
        BelvoNiaAdapter rows = shopSellersFirstPage().adapter;
        assertTrue(rows instanceof ShopsBelvoNiaAdapter);
        View cooker = rows.getView(0, null, null);
        assertEquals("家用智能电饭煲 4L", ((TextView) cooker.findViewById(R.id.shops_belvonia_item_Merchandise_Title)).getText().toString());
        assertEquals(View.VISIBLE, cooker.findViewById(R.id.shops_belvonia_item_preferential_coupon_ll).getVisibility());
        assertEquals(View.GONE, cooker.findViewById(R.id.shops_belvonia_item_image_state).getVisibility()); // in stock: no mark
        View earphones = rows.getView(1, null, null); // on special price
        assertEquals("特价", ((TextView) earphones.findViewById(R.id.shops_belvonia_item_preferential_name)).getText().toString());
        View oppo = rows.getView(4, null, null).findViewById(R.id.shops_belvonia_item_image_state);
        assertEquals(View.VISIBLE, oppo.getVisibility());
        assertEquals(R.drawable.mark_sold_out_2x, shadowOf(oppo.getBackground()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void aShopSellersFirstGoodsRowShowsWholeOnA720x1520Screen() throws Exception {
        MajorBusinessBelvoNiaFragment page = shopSellersFirstPage();
        View screen = page.getActivity().getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1520, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1520);
        View row = ((ListView) page.getView().findViewById(android.R.id.list)).getChildAt(1); // under the header
        Rect shown = new Rect();
        assertTrue(row.getGlobalVisibleRect(shown));
        assertEquals(row.getHeight(), shown.height());
        View picture = row.findViewById(R.id.shops_belvonia_item_image);
        TextView title = row.findViewById(R.id.shops_belvonia_item_Merchandise_Title);
        assertEquals("家用智能电饭煲 4L", title.getText().toString());
        int[] p = new int[2], t = new int[2];
        picture.getLocationInWindow(p);
        title.getLocationInWindow(t);
        assertTrue(t[0] >= p[0] + picture.getWidth() && t[1] < p[1] + picture.getHeight()); // beside the picture
        for (int id : new int[] {R.id.shops_belvonia_item_onseller, R.id.shops_belvonia_item_buy}) {
            View button = row.findViewById(id);
            ViewGroup bar = (ViewGroup) button.getParent();
            TextView word = (TextView) bar.getChildAt(bar.indexOfChild(button) + 1);
            assertEquals(button.getContentDescription(), word.getText());
            assertTrue(word.getGlobalVisibleRect(shown) && button.getGlobalVisibleRect(shown));
        }
    }

    @Test
    public void aShopRowsPutawayOpensTheGoodsSpecs() throws Exception {
        MajorBusinessBelvoNiaFragment page = shopSellersFirstPage();
        page.adapter.getView(0, null, null).findViewById(R.id.shops_belvonia_item_onseller).performClick(); // 电饭煲, two SKUs
        Intent specs = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(backend.server.baseAddress() + "/goods/", specs.getStringExtra("producturl")); // its 图文详情 opens the goods page
        final NewPutawayMoreActivity putaway = Robolectric.buildActivity(NewPutawayMoreActivity.class, specs).setup().get();
        await(() -> ((ViewGroup) putaway.findViewById(R.id.new_belvonia_putaway_product_category_ll)).getChildCount() == 2);
    }

    @Test
    public void aShopRowsBuyOpensTheGoodsToBuy() throws Exception {
        MajorBusinessBelvoNiaFragment page = shopSellersFirstPage();
        page.adapter.getView(1, null, null).findViewById(R.id.shops_belvonia_item_buy).performClick(); // 蓝牙耳机
        Intent goods = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(backend.server.baseAddress() + "/goods/", goods.getStringExtra("producturl")); // its 商品介绍 opens the goods page
        final NewGoodsBuy buy = Robolectric.buildActivity(NewGoodsBuy.class, goods).setup().get();
        await(() -> buy.unit_priceTv.length() > 0);
        assertEquals("蓝牙耳机 无线降噪", buy.goodsName.getText().toString());
        assertEquals("有货", buy.goodsStore.getText().toString());
    }

    @Test
    public void aShopSellersPickingMarksTheLimitedGoodsAndTheVirtualOne() throws Exception {
        NewBelvoniaFragment pick = (NewBelvoniaFragment) shopSellersFirstPage().getParentFragment();
        NewBelvoniaFragment.pager.setCurrentItem(1); // 母婴用品
        final SubBelvoniaFragment baby = (SubBelvoniaFragment) pick.pagerAdapter.getItem(1);
        await(() -> baby.adapter.getCount() == 1);
        View milk = baby.adapter.getView(0, null, null); // 进口奶粉: limited, on promotion
        assertEquals("促销", ((TextView) milk.findViewById(R.id.shops_belvonia_item_preferential_name)).getText().toString());
        assertEquals(View.VISIBLE, milk.findViewById(R.id.shops_belvonia_item_preferential_restrictions_ll).getVisibility());
        assertEquals(View.GONE, milk.findViewById(R.id.belvonia_item_preferential_private_ll).getVisibility());

        NewBelvoniaFragment.pager.setCurrentItem(3); // 家居日用
        final SubBelvoniaFragment home = (SubBelvoniaFragment) pick.pagerAdapter.getItem(3);
        await(() -> home.adapter.getCount() == 3); // 毛巾, 京东E卡 and the 由票 goods
        View card = home.adapter.getView(1, null, null); // 京东E卡
        assertEquals("京东E卡 100元", ((TextView) card.findViewById(R.id.shops_belvonia_item_Merchandise_Title)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.belvonia_item_preferential_private_ll).getVisibility());
    }

    /** Seller 1001's points mall (100 points): the button of the first page at this index (赚取积分, 积分商城, 幸运抽奖, 红包专区) tapped. */
    private static Intent mallButton(int index) throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        final ScoreShoppingActivity activity = Robolectric.buildActivity(ScoreShoppingActivity.class).setup().get();
        await(() -> firstPageList(activity.getSupportFragmentManager()) != null && firstPageList(activity.getSupportFragmentManager()).getAdapter().getItemCount() == 4);
        final LinearLayout buttons = row(firstPageList(activity.getSupportFragmentManager()), 0).findViewById(R.id.Scorebutton_Layout);
        await(() -> buttons.getChildCount() == 4);
        buttons.getChildAt(index).findViewById(R.id.evlazo_but_linear).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theMallButtonShowsThePointsAndTheirHistory() throws Exception {
        EvlaZoActivity history = Robolectric.buildActivity(EvlaZoActivity.class, mallButton(1)).setup().get();
        final TextView points = history.findViewById(R.id.evlazo_list);
        await(() -> points.length() > 0);
        assertEquals("100", points.getText().toString());
        assertEquals("150", ((TextView) history.findViewById(R.id.evlazo_allscore)).getText().toString());
        assertEquals("50", ((TextView) history.findViewById(R.id.evlazo_usedscore)).getText().toString());
    }

    @Test
    public void aCouponIsExchangedForPointsAndThenTheyAreTooFew() throws Exception {
        EvlaZoCouponListAcitivity coupons = Robolectric.buildActivity(EvlaZoCouponListAcitivity.class, mallButton(3)).setup().get();
        final GridView grid = coupons.findViewById(R.id.evlazo_Gridview);
        await(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        final EvlaZoExchangeCouponActivity detail = Robolectric.buildActivity(EvlaZoExchangeCouponActivity.class, shadowOf(coupons).getNextStartedActivity()).setup().get();
        assertEquals("80", detail.coupon_score.getText().toString());
        assertEquals("立即兑换", detail.exchange_btn.getText().toString());

        detail.exchange_btn.performClick();
        Intent exchange = shadowOf(detail).getNextStartedActivity();
        ExchangeCouponActivity form = Robolectric.buildActivity(ExchangeCouponActivity.class, exchange).setup().get();
        dialog(android.app.AlertDialog.class, 0, () -> form.findViewById(R.id.evlazo_coupon_btn).performClick()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(detail).receiveResult(exchange, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // the seller's points are fetched again: 20 left, too few for another
        await(() -> "积分不足".contentEquals(detail.exchange_btn.getText()) && !detail.exchange_btn.isEnabled());
        assertEquals("积分不足", detail.exchange_btn.getText().toString());
        assertEquals("13件", detail.current_exchangeNum.getText().toString());
        assertEquals("JF10", backend.server.data().findAll("my_coupons", "user_id", "1001").get(6).getAsJsonObject().get("promo_code").getAsString());
    }
}
