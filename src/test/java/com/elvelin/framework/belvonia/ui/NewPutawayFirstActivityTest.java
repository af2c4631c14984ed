package com.elvelin.framework.belvonia.ui;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import app.util.UserEntityStore;
import backend.BackendRule;

/** From the goods page, "加入我的小店": the price band loads, the new seller follows the guide and puts it on the shop. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class NewPutawayFirstActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void goodsGoesOnTheShopAtTheSuggestedPrice() throws Exception {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
        // a row of the goods search, as BelvoniaSearchActivity builds it
        GlobalEnty goods = new GlobalEnty();
        goods.setSeller_id("1001");
        goods.setGoods_id("503");
        goods.setShopTitle("蓝牙耳机 无线降噪");
        goods.setStore("100");
        goods.setSku_nums("1");
        goods.setOnseller("false");
        Intent intent = new Intent(MaisidiApplication.getInstance(), BelvoNiaPutawayDetailActivity.class)
                .putExtra("UserEntity", UserEntityStore.loadUserEntity())
                .putExtra("producturl", "http://127.0.0.1:8089/goods/")
                .putExtra("MerchandiseEntity", goods);
        BelvoNiaPutawayDetailActivity detail = Robolectric.buildActivity(BelvoNiaPutawayDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.belvonia_putaway_detail_addmyshopBtn).performClick();

        final NewPutawayFirstActivity putaway = Robolectric.buildActivity(NewPutawayFirstActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        final TextView band = putaway.findViewById(R.id.new_belvonia_putaway_one_suggestions_price);
        await(() -> band.length() > 0);
        assertEquals("¥149.00-199.00", band.getText().toString());
        assertEquals("¥159.00", ((TextView) putaway.findViewById(R.id.new_belvonia_putaway_one_sales_price)).getText().toString());
        // a new seller's guide points at the button
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        guide.getContentView().findViewById(R.id.press).performClick();
        await(putaway::isFinishing);
        JsonObject row = backend.server.data().find("seller_goods", "goods_id", "503");
        assertEquals("1001", row.get("seller_id").getAsString());
        assertEquals(159.0, row.getAsJsonArray("products").get(0).getAsJsonObject().get("price").getAsDouble(), 0.001);
    }
}
