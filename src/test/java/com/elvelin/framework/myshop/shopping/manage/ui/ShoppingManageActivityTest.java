package com.elvelin.framework.myshop.shopping.manage.ui;

import static backend.BackendRule.await;
import static backend.BackendRule.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.activity.MyselfFragment;
import com.elvelin.framework.activity.TabActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.util.SignedIn;
import backend.BackendRule;

/**
 * 店铺商品 (the 我的 tab, here the first tab of the role): the goods on sale in the seller's shop;
 * one is taken off sale through its row menu and leaves the list; the bottom add button goes
 * back to the first tab. In edit mode a checked goods goes to the top and the order is saved
 * (goods_sort), and checked goods are taken off sale together (one_key). A shop with no goods on sale says
 * 暂无数据 under its centred title, and the edit bar shows only on 编辑; a checked goods recommended (推荐) shows the badge, the other none. Its search shows no 推荐 on goods
 * not recommended, and after a word that finds nothing shows the saved searches again over the empty word once the field is cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ShoppingManageActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void goodsOnSaleAreListedAndOneIsTakenOffSale() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        TabActivity tabs = SignedIn.tabs(1001, "我的", "消息");
        final View my = SignedIn.tab(tabs, MyselfFragment.class).getView();
        // the page loads when shown first: the count of orders to pay arrives
        final TextView unpaid = my.findViewById(R.id.daifukuan_num);
        await(() -> unpaid.length() > 0);
        assertEquals("1", unpaid.getText().toString());
        my.findViewById(R.id.lly_my_shopmanger).performClick();
        final ShoppingManageActivity activity = Robolectric.buildActivity(ShoppingManageActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        await(() -> activity.adapter.getList().size() == 2);
        assertEquals(2, activity.adapter.getList().size());
        ListView list = activity.findViewById(android.R.id.list);
        View row = activity.adapter.getView(0, null, list);
        assertEquals("家用智能电饭煲 4L", ((TextView) row.findViewById(R.id.shopping_manage_sellinggoods_item_goodsDetail_Title)).getText().toString());

        row.findViewById(R.id.shopping_manage_sellinggoods_item_menu).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        dialog(AlertDialog.class, 0, () -> menu.getContentView().findViewById(R.id.shop_manager_popupeindow_soldOutTv).performClick()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> activity.adapter.getList().size() == 1);
        assertEquals(1, activity.adapter.getList().size());
        assertEquals("进口奶粉 3段 800g", activity.adapter.getList().get(0).getShopTitle());
        assertEquals("2", backend.server.data().find("seller_goods", "id", "8001").get("state").getAsString());

        // the bottom add button goes back to the tab screen's first tab
        activity.findViewById(R.id.shopping_manager_bottom_addbtn).performClick();
        assertTrue(activity.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent tab = sent.get(sent.size() - 1);
        assertEquals("com.selberix.rms.ACTION_TAB_CURRENTITEM", tab.getAction());
        assertEquals(0, tab.getIntExtra("item", -1));
    }

    private static void checkRow(ShoppingManageActivity activity, int position) {
        View row = activity.adapter.getView(position, null, activity.findViewById(android.R.id.list));
        ((CheckBox) row.findViewById(R.id.shopping_manage_sellinggoods_item_check)).setChecked(true);
    }

    private static void confirm(BackendRule.Tap tap) throws Exception {
        dialog(AlertDialog.class, 0, tap).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aNewOrderIsSavedAndCheckedGoodsAreTakenOffSale() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        TabActivity tabs = SignedIn.tabs(1001, "我的", "消息");
        SignedIn.tab(tabs, MyselfFragment.class).getView().findViewById(R.id.lly_my_shopmanger).performClick();
        final ShoppingManageActivity activity = Robolectric.buildActivity(ShoppingManageActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        await(() -> activity.adapter.getList().size() == 2);
        activity.findViewById(R.id.option_text).performClick(); // 编辑
        checkRow(activity, 1); // 进口奶粉
        activity.findViewById(R.id.shopping_manager_totop).performClick();
        confirm(() -> activity.findViewById(R.id.option_text).performClick()); // 完成
        await(() -> activity.getString(R.string.myshop_shoppingManage_goods_sort_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("502", backend.server.data().findAll("seller_goods", "seller_id", "1001").get(0).getAsJsonObject().get("goods_id").getAsString());

        activity.findViewById(R.id.option_text).performClick(); // 编辑
        checkRow(activity, 1); // 家用智能电饭煲
        confirm(() -> activity.findViewById(R.id.shopping_manager_undercarriage).performClick());
        await(() -> activity.adapter.getList().size() == 1);
        assertEquals("2", backend.server.data().find("seller_goods", "id", "8001").get("state").getAsString());
        assertEquals("进口奶粉 3段 800g", activity.adapter.getList().get(0).getShopTitle());
    }

    /** 店铺商品 of seller 1001 opened from 我的. */
    private static ShoppingManageActivity shop() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        TabActivity tabs = SignedIn.tabs(1001, "我的", "消息");
        SignedIn.tab(tabs, MyselfFragment.class).getView().findViewById(R.id.lly_my_shopmanger).performClick();
        return Robolectric.buildActivity(ShoppingManageActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aCheckedGoodsRecommendedShowsTheBadgeAfterTheReloadAndTheOtherNone() throws Exception {
        final ShoppingManageActivity activity = shop();
        await(() -> activity.adapter.getList().size() == 2);
        activity.findViewById(R.id.option_text).performClick(); // 编辑
        checkRow(activity, 1); // 进口奶粉
        confirm(() -> activity.findViewById(R.id.shopping_manager_recommend).performClick());
        await(() -> activity.adapter.getList().size() == 2 && "4".equals(activity.adapter.getList().get(1).getCommend_id()));
        ListView list = activity.findViewById(android.R.id.list);
        BackendRule.top(list);
        View badge = list.getChildAt(1).findViewById(R.id.shopping_manage_sellinggoods_item_image_recommend);
        assertTrue(badge.isShown() && badge.getWidth() > 0 && badge.getHeight() > 0);
        assertEquals(false, list.getChildAt(0).findViewById(R.id.shopping_manage_sellinggoods_item_image_recommend).isShown());
    }

    @Test
    public void aShopWithNoGoodsSaysSoAndShowsItsEditBarOnlyOnEdit() throws Exception {
        for (com.google.gson.JsonElement row : backend.server.data().findAll("seller_goods", "seller_id", "1001")) {
            row.getAsJsonObject().addProperty("state", "2"); // off sale
        }
        ShoppingManageActivity activity = shop();
        final TextView empty = activity.findViewById(R.id.emptyview);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", empty.getText().toString());
        View editBar = activity.findViewById(R.id.shopping_manager_bottom);
        assertEquals(false, editBar.isShown());
        BackendRule.top(activity.findViewById(R.id.option_text));
        View title = activity.findViewById(R.id.actionbar_title);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        assertEquals(360, at[0] + title.getWidth() / 2); // 店铺商品 centred on the 720 px window, its search icon shown beside 返回
        BackendRule.fingerTap(activity.findViewById(R.id.option_text)); // 编辑
        assertEquals(true, editBar.isShown());
    }

    @Test
    public void aSearchThatFindsNothingGivesWayToTheSavedSearchesOnceCleared() throws Exception {
        ShoppingManageActivity shop = shop();
        shop.findViewById(R.id.option_icon_left).performClick();
        final ShoppingManageSearchActivity search = Robolectric.buildActivity(ShoppingManageSearchActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.option_search)).setText("奶粉");
        search.findViewById(R.id.option_search_icon).performClick();
        final ListView found = search.findViewById(android.R.id.list);
        await(() -> found.getAdapter().getCount() == 2); // 进口奶粉, not recommended, and the footer
        BackendRule.top(found);
        assertEquals(false, found.getChildAt(0).findViewById(R.id.shopping_manage_sellinggoods_item_image_recommend).isShown()); // no 推荐
        ((EditText) search.findViewById(R.id.option_search)).setText("没有这种商品");
        search.findViewById(R.id.option_search_icon).performClick();
        final View empty = search.findViewById(R.id.emptyview);
        await(() -> empty.getVisibility() == View.VISIBLE);
        BackendRule.top(empty);
        BackendRule.fingerTap(search.findViewById(R.id.option_del)); // 清除
        View saved = search.findViewById(R.id.record);
        ViewGroup area = (ViewGroup) saved.getParent();
        // the saved searches' list shows, its ground opaque, over the empty word
        assertTrue(saved.isShown() && area.indexOfChild(saved) > area.indexOfChild(empty));
        assertEquals(android.graphics.PixelFormat.OPAQUE, saved.getBackground().getOpacity());
    }
}
