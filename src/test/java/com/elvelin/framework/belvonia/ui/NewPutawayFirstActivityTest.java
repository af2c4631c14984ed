/*
 * Drives adding a goods to the seller's shop from the putaway detail screen, which is opened with
 * a goods row built as the search screen builds one. For the one-SKU goods 503, the test builds
 * NewPutawayFirstActivity from the intent the add button starts. It waits for the price band and
 * confirms through the guide popup's button, then reads the stored seller_goods row. For the
 * two-SKU goods 501, the test builds NewPutawayMoreActivity instead. It checks a spec's price
 * after the "+" button and after confirming the profit dialog.
 */
package com.elvelin.framework.belvonia.ui;

import static backend.BackendRule.await;
import static backend.BackendRule.dialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.google.gson.JsonObject;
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
import app.util.UserEntityStore;
import backend.BackendRule;

/**
 * From the goods page, "加入我的小店": the price band loads, the new seller follows the guide and puts it on the shop;
 * a goods of several specs is priced per spec, also by the seller's profit setting (设置利润).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class NewPutawayFirstActivityTest {

    /**
     * JUnit applies a new rule for each test, so the seller_goods row stored by the first test is
     * absent in the second.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /** The putaway detail of a goods of seller 1001, opened with a row of the goods search as BelvoniaSearchActivity builds it. */
    private BelvoNiaPutawayDetailActivity putawayDetail(String goodsId, String title, String store, String skuNums) {
        // The row is for seller 1001 and is marked onseller "false", so the goods is not yet on
        // the shop; title, store and sku_nums come from the caller.
        GlobalEnty goods = new GlobalEnty();
        goods.setSeller_id("1001");
        goods.setGoods_id(goodsId);
        goods.setShopTitle(title);
        goods.setStore(store);
        goods.setSku_nums(skuNums);
        goods.setOnseller("false");
        Intent intent = new Intent(MaisidiApplication.getInstance(), BelvoNiaPutawayDetailActivity.class)
                .putExtra("UserEntity", UserEntityStore.loadUserEntity())
                .putExtra("producturl", backend.server.baseAddress() + "/goods/")
                .putExtra("MerchandiseEntity", goods);
        return Robolectric.buildActivity(BelvoNiaPutawayDetailActivity.class, intent).setup().get();
    }

    @Test
    public void goodsGoesOnTheShopAtTheSuggestedPrice() throws Exception {
        // Only the seller_id preference is set here; the second test signs in through SignedIn
        // instead.
        PrefsManager.getInstance().putInt2("seller_id", 1001);
        BelvoNiaPutawayDetailActivity detail = putawayDetail("503", "蓝牙耳机 无线降噪", "100", "1");
        detail.findViewById(R.id.belvonia_putaway_detail_addmyshopBtn).performClick();

        final NewPutawayFirstActivity putaway = Robolectric.buildActivity(NewPutawayFirstActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        final TextView band = putaway.findViewById(R.id.new_belvonia_putaway_one_suggestions_price);
        // The band arrives asynchronously, so the test waits for the text view to be filled before
        // reading it.
        await(() -> band.length() > 0);
        // The shown band matches the 149.0 and 199.0 returned by getgood_specs, and the preset
        // sales price of 159.00 lies inside it.
        assertEquals("¥149.00-199.00", band.getText().toString());
        assertEquals("¥159.00", ((TextView) putaway.findViewById(R.id.new_belvonia_putaway_one_sales_price)).getText().toString());
        assertEquals("加入店铺", ((TextView) putaway.findViewById(R.id.new_belvonia_putaway_one_addmyshopBtn)).getText().toString());
        // a new seller's guide points at the button
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Pressing the guide's own button, not the screen's, adds the goods and closes the screen.
        guide.getContentView().findViewById(R.id.press).performClick();
        await(putaway::isFinishing);
        JsonObject row = backend.server.data().find("seller_goods", "goods_id", "503");
        assertEquals("1001", row.get("seller_id").getAsString());
        // The stored price is the preset 159.00 shown on the screen.
        assertEquals(159.0, row.getAsJsonArray("products").get(0).getAsJsonObject().get("price").getAsDouble(), 0.001);
    }

    @Test
    public void aGoodsOfSeveralSpecsIsPricedPerSpecAndByTheProfitSetting() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        BelvoNiaPutawayDetailActivity detail = putawayDetail("501", "家用智能电饭煲 4L", "25", "2");
        detail.findViewById(R.id.belvonia_putaway_detail_addmyshopBtn).performClick();

        final NewPutawayMoreActivity putaway = Robolectric.buildActivity(NewPutawayMoreActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        final LinearLayout specs = putaway.findViewById(R.id.new_belvonia_putaway_product_category_ll);
        // One child row per spec; goods 501 was opened with two.
        await(() -> specs.getChildCount() == 2);
        assertEquals("加入店铺", ((TextView) putaway.findViewById(R.id.new_belvonia_putaway_addmyShopBtn)).getText().toString());
        // 白色: cost 279.00, sold at 299.00; "+" adds a yuan of profit
        final TextView price = specs.getChildAt(0).findViewById(R.id.new_belvonia_putaway_more_sales_price);
        // This screen writes prices with the full-width "￥", unlike the "¥" of the one-SKU screen.
        specs.getChildAt(0).findViewById(R.id.new_belvonia_putaway_more_set_sales_price_addbtn).performClick();
        // One tap on the white spec's "+" takes 299.00 to 300.00.
        assertEquals("￥300.00", price.getText().toString());

        // the seller's profit setting: 10 per cent
        Dialog dialog = dialog(Dialog.class, R.id.belvonia_dialog_modify_price_opinion_percentageEv,
                () -> putaway.findViewById(R.id.new_belvonia_putaway_setProfitBtn).performClick());
        // The profit dialog opens holding the seller's setting of 10.
        assertEquals("10", ((EditText) dialog.findViewById(R.id.belvonia_dialog_modify_price_opinion_percentageEv)).getText().toString());
        dialog.findViewById(R.id.belvonia_dialog_modify_price_opinion_percentage_sureBtn).performClick();
        // Confirming the profit setting replaces the 300.00 from the "+" tap with 306.00.
        assertEquals("￥306.00", price.getText().toString());
    }
}
