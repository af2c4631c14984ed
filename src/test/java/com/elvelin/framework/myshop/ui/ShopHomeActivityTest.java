package com.elvelin.framework.myshop.ui;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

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

/** A shop's home page (opened from the square with the shop's vid): its banners and hot goods. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ShopHomeActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theShopsBannersAndHotGoodsAreShown() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopHomeActivity.class).putExtra("vid", 801L).putExtra("name", "美家电器 天河店");
        final ShopHomeActivity activity = Robolectric.buildActivity(ShopHomeActivity.class, intent).setup().get();
        final ViewGroup hot = activity.findViewById(R.id.hot_goods_parent);
        final ViewPager pager = activity.findViewById(R.id.pager);
        await(() -> hot.getChildCount() > 2 && pager.getAdapter() != null);
        ViewGroup grid = (ViewGroup) hot.getChildAt(2);
        assertEquals(2, grid.getChildCount());
        assertEquals("进口奶粉 3段 800g", ((TextView) grid.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("￥299.0", ((TextView) grid.getChildAt(1).findViewById(R.id.cost_price)).getText().toString());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.llyt_dots)).getChildCount());
    }
}
