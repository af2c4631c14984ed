package com.elvelin.framework.belvonia.ui.v2;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.myshop.ui.ShopHomeActivity;
import com.google.gson.JsonElement;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.dialog.ShareDialog;
import app.util.PrefsManager;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * The goods detail screen: the goods from the backend with its introduction and pictures, a product put into the
 * retail cart, the goods shared, the vendor's shop opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class GoodsDetailActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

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
        goods.good_id = 501;
        goods.good_name = "家用智能电饭煲 4L";
        goods.is_addcart = 1;
        Intent intent = new Intent(MaisidiApplication.getInstance(), GoodsDetailActivity.class).putExtra("entity", goods);
        final GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        final TextView num = activity.findViewById(R.id.trolley_num);
        await(() -> activity.name.getText().length() > 0 && num.getText().length() > 0 && activity.findViewById(R.id.spec_layout).getTag() != null);
        return activity;
    }

    @Test
    public void detailIsShownAndAProductGoesIntoTheCart() throws Exception {
        final GoodsDetailActivity activity = open();
        final TextView num = activity.findViewById(R.id.trolley_num);
        assertEquals("家用智能电饭煲 4L", activity.name.getText().toString());
        final int before = cartCount();
        assertEquals(String.valueOf(before), num.getText().toString());

        activity.findViewById(R.id.add_trolley).performClick();
        PopupWindow spec = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        spec.getContentView().findViewById(R.id.confirm).performClick();
        await(() -> num.getText().toString().equals(String.valueOf(before + 1)));
        assertEquals(before + 1, cartCount());
        assertEquals(String.valueOf(before + 1), num.getText().toString());
    }

    @Test
    public void theIntroductionShowsWithItsPictures() throws Exception {
        final WebView intro = open().findViewById(R.id.webview);
        await(() -> shadowOf(intro).getLastLoadData() != null);
        assertTrue(shadowOf(intro).getLastLoadData().data.contains("<div><p>4L大容量，适合3-6人</p></div><div><img src=\""
                + backend.server.baseAddress() + "/img/goods/501.png\"></div>"));
    }

    @Test
    public void goodsIsSharedWithItsLinkAndPrice() throws Exception {
        final GoodsDetailActivity activity = open();
        activity.findViewById(R.id.option_icon_left).performClick();
        final String tag = ShareDialog.class.getName();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Bundle share = activity.getSupportFragmentManager().findFragmentByTag(tag).getArguments();
        // the seller's own price: the goods is on his shop
        assertEquals("家用智能电饭煲 4L\n¥309.00", share.getString("content"));
        assertEquals(backend.server.baseAddress() + "/goods/501?seller_id=1001", share.getString("url"));
    }

    @Test
    public void theVendorOpensItsShop() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        PrefsManager.getInstance().putInt2("seller_id", 1001);
        GoodsDetailActivity activity = open();
        activity.findViewById(R.id.vendor_layout).performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(801L, shop.getLongExtra("vid", 0));
        final ShopHomeActivity home = Robolectric.buildActivity(ShopHomeActivity.class, shop).setup().get();
        final ViewGroup hot = home.findViewById(R.id.hot_goods_parent);
        await(() -> hot.getChildCount() > 2);
        assertEquals(2, ((ViewGroup) hot.getChildAt(2)).getChildCount());
    }
}
