/*
 * Tests the instalment home tab inside TabActivity. Both tests wait until the fragment's
 * dotsLayout holds two children: the banner section at index 0 and the goods section at index 1.
 * The first test checks the banner data, the first goods' price text and the intent the goods
 * banner starts. The second clicks the first goods and checks the three serialized extras of the
 * detail intent.
 */
package com.elvelin.framework.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.belvonia.ui.v2.GoodsDetailActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.stage.entity.StageAmountEntity;
import com.elvelin.framework.stage.entity.StageEntity;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.shared.core.banner.BannerPagerAdapter;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * The instalment home tab (menu 分期): loaded when its tab is chosen or as the start page, it shows
 * the banners and the instalment goods with their monthly payment from the backend stand-in; the
 * goods banner opens its page, and a goods opens for instalments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class StageV2FragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void bannersAndInstalmentGoodsShowAndTheGoodsBannerOpens() throws Exception {
        // With 服务 also listed, the tabs start on the service tab, as TabActivityTest checks. Tab 0
        // is therefore chosen explicitly, which loads the instalment page.
        final TabActivity activity = SignedIn.tabs(1001, "分期", "服务");
        final StageV2Fragment page = SignedIn.tab(activity, StageV2Fragment.class);
        activity.mTabHost.setCurrentTab(0);
        // Both sections are added only after the backend replies, so the child count is polled
        // before anything is read from them.
        await(() -> page.dotsLayout.getChildCount() == 2);
        assertEquals(2, page.dotsLayout.getChildCount());

        // The banner section pages through both banners, in their order.
        View banners = page.dotsLayout.getChildAt(0);
        BannerPagerAdapter pages = (BannerPagerAdapter) ((ViewPager) banners.findViewById(R.id.pager)).getAdapter();
        assertEquals(2, pages.getData().size());
        assertEquals("0首付分期", pages.getData().get(0).title);

        // The goods section: the two goods on sale, with their monthly payment.
        View goods = page.dotsLayout.getChildAt(1);
        RecyclerView list = goods.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        // RecyclerView creates view holders only during layout. Without this measure and a
        // 2000x600 layout, findViewHolderForAdapterPosition(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 600);
        TextView price = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_price);
        assertEquals("月供￥91.59×12期", price.getText().toString());

        // The banner inside the goods section is clicked. Its intent must target WebViewActivity
        // with the rules address on the running server.
        goods.findViewById(R.id.banner_img).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(backend.server.baseAddress() + "/stage/rules", opened.getStringExtra("url"));
    }

    @Test
    public void anInstalmentGoodsOpensWithAnInstalmentPlan() throws Exception {
        // Signs in seller 1001 before the tabs are built, which the first test does not do.
        SignedIn.as(1001, "13800000001", "1");
        // 分期 as the start page
        final TabActivity activity = SignedIn.tabs(1001, "分期");
        final StageV2Fragment page = SignedIn.tab(activity, StageV2Fragment.class);
        await(() -> page.dotsLayout.getChildCount() == 2);
        RecyclerView list = page.dotsLayout.getChildAt(1).findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 600);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The detail screen is started asynchronously after the click. peekNextStartedActivity is
        // polled because it leaves the intent in place for getNextStartedActivity below.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The three extras are read back as their own entity types: the goods, the plan and the
        // chosen amount with its 12 instalments.
        assertEquals(1001, ((GoodsEntity) opened.getSerializableExtra("entity")).good_id);
        assertEquals("乐分期", ((StageEntity) opened.getSerializableExtra("stageEntity")).name);
        assertEquals(12, ((StageAmountEntity) opened.getSerializableExtra("stageAmountEntity")).installment_Num);
    }
}
