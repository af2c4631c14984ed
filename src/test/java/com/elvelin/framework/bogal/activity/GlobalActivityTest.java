package com.elvelin.framework.bogal.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvelin.framework.belvonia.ui.v2.SubmitActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.util.PrefsManager;
import backend.BackendRule;

/**
 * Overseas goods: only the overseas goods are listed, a tapped one opens its detail, and 立即购买 shows the goods with
 * its price and goes on to the order form; its other SKU (段数) is picked there with its own price.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class GlobalActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
        // the goods page address, as the start-up keeps it
        PrefsManager.getInstance().putString2("produbasecturl", backend.server.baseAddress() + "/goods");
    }

    /** The buy screen of the one listed overseas goods, as 立即购买 on its detail opens it. */
    private BogalNewGoodsBuy buyScreen() throws Exception {
        final GlobalActivity activity = Robolectric.buildActivity(GlobalActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.gobal_list);
        await(() -> list.getAdapter().getCount() > 1);
        // one goods row and the footer, right under the bar (the hidden progress bar lies over the list)
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(BackendRule.top(activity.findViewById(R.id.toolbar)) + activity.findViewById(R.id.toolbar).getHeight(), BackendRule.top(list));
        GlobalEnty goods = (GlobalEnty) list.getAdapter().getItem(0);
        assertEquals("进口奶粉 3段 800g", goods.good_name);
        // the row shows its prices with two decimals
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("￥238.00", ((TextView) row.findViewById(R.id.belvonia_item_sellingPrice)).getText().toString());
        assertEquals("市场价：￥268.00", ((TextView) row.findViewById(R.id.belvonia_item_marketPrice)).getText().toString());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BogalPutawayDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("502", ((GlobalEnty) detail.getSerializableExtra("GlobalEnty")).good_id);

        BogalPutawayDetailActivity page = Robolectric.buildActivity(BogalPutawayDetailActivity.class, detail).setup().get();
        page.findViewById(R.id.belvonia_putaway_detail_buy).performClick();
        final BogalNewGoodsBuy buy = Robolectric.buildActivity(BogalNewGoodsBuy.class, shadowOf(page).getNextStartedActivity()).setup().get();
        final TextView price = buy.findViewById(R.id.goos_buy_activity_unit_price);
        await(() -> price.length() > 0);
        return buy;
    }

    /** The order line that 确定 hands to the order form. */
    private static ProductCartInfoEntity ordered(BogalNewGoodsBuy buy) {
        buy.buyBtn.performClick();
        Intent order = shadowOf(buy).getNextStartedActivity();
        assertEquals(SubmitActivity.class.getName(), order.getComponent().getClassName());
        return ((ArrayList<TrolleyV2Entity>) order.getSerializableExtra("list")).get(0).ProductCartInfo.get(0);
    }

    @Test
    public void overseasGoodsAreListedOpenedAndBought() throws Exception {
        final BogalNewGoodsBuy buy = buyScreen();
        final TextView price = buy.findViewById(R.id.goos_buy_activity_unit_price);
        assertEquals("进口奶粉 3段 800g", buy.goodsName.getText().toString());
        assertEquals("228.00", price.getText().toString());
        assertEquals("11", ((TextView) buy.findViewById(R.id.goos_buy_activity_taxation_show)).getText().toString());

        ProductCartInfoEntity line = ordered(buy);
        assertEquals(5021, line.products_id);
        assertEquals(228.0, line.cost_price, 0.001);
    }

    @Test
    public void theOtherSkuIsPickedAndBought() throws Exception {
        final BogalNewGoodsBuy buy = buyScreen();
        RadioGroup stage = buy.findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
        assertEquals("2段", ((RadioButton) stage.getChildAt(1)).getText().toString());
        stage.getChildAt(1).performClick();
        assertEquals("218.00", ((TextView) buy.findViewById(R.id.goos_buy_activity_unit_price)).getText().toString());

        ProductCartInfoEntity line = ordered(buy);
        assertEquals(5022, line.products_id);
        assertEquals(218.0, line.cost_price, 0.001);
    }
}
