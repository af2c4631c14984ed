package com.elvelin.framework.goldticket.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.myself.wallet.activity.MySelfWalletActivity;
import com.elvelin.framework.pay.PayActivity;
import com.google.gson.JsonObject;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.util.PrefsManager;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * The gold tickets ("金券账户"): the bound ones come a page of ten at a time, "more" adds the rest.
 * A bound ticket is put up for trade to a buyer found by mobile; a frozen one's pending trade is
 * cancelled, or paid (Alipay gets its pay data and answers "not paid").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class GoldTicketActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    @Test
    public void boundTicketsComeByPages() throws Exception {
        GoldTicketActivity activity = Robolectric.buildActivity(GoldTicketActivity.class).setup().get();
        final GoldBindFragment bound = (GoldBindFragment) activity.getSupportFragmentManager().getFragments().get(0);
        final ListView list = bound.getView().findViewById(android.R.id.list);
        // the list holds a header and a footer besides the tickets
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10);
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        bound.getView().findViewById(R.id.more_text).performClick();
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 12);
        assertEquals(12, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The gold tickets from the wallet, and the trade screen the first ticket's 交易/冻结中 button on this tab opens. */
    private static TradeActivity trade(int page, Class<? extends Fragment> tab, final int tickets) throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        MySelfWalletActivity wallet = Robolectric.buildActivity(MySelfWalletActivity.class).setup().get();
        wallet.findViewById(R.id.llyt_golden).performClick();
        GoldTicketActivity activity = Robolectric.buildActivity(GoldTicketActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page);
        final ListView list = SignedIn.tab(activity, tab).getView().findViewById(android.R.id.list);
        await(() -> rows(list) == tickets);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.activity_goldticket_state_txt).performClick();
        return Robolectric.buildActivity(TradeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aBoundTicketIsPutUpForTrade() throws Exception {
        final TradeActivity trade = trade(0, GoldBindFragment.class, 10);
        final TextView charge = trade.findViewById(R.id.goldticket_trade_charge);
        await(() -> charge.length() > 0); // the fee rules
        ((EditText) trade.findViewById(R.id.goldticket_trade_pay_amount)).setText("100");
        // 0.6% of 100 is below the least fee of 1
        assertEquals("1.0", charge.getText().toString());
        assertEquals("99.00", ((TextView) trade.findViewById(R.id.goldticket_trade_order_amount)).getText().toString());
        ((EditText) trade.findViewById(R.id.goldticket_trade_buyer_mobile)).setText("13800000002");
        final TextView buyer = trade.findViewById(R.id.goldticket_trade_other_name);
        await(() -> buyer.getTag() != null);
        assertEquals("李会员（编号：1002）", buyer.getText().toString());

        trade.findViewById(R.id.goldticket_trade_confirm).performClick();
        await(trade::isFinishing);
        JsonObject order = backend.server.data().find("gold_stamp_orders", "orderId", "9004");
        assertEquals(5001, order.get("goldSpId").getAsInt());
        assertEquals(1002, order.get("tradeId").getAsInt());
        assertEquals(99.0, order.get("real_amount").getAsDouble(), 0);
        assertEquals(1, backend.server.data().find("gold_stamps", "goldSpId", "5001").get("type").getAsInt());
    }

    @Test
    public void aPendingTradeIsCancelled() throws Exception {
        final TradeActivity trade = trade(1, GoldFreezeFragment.class, 1);
        final View cancel = trade.findViewById(R.id.goldticket_trade_cancel);
        await(() -> cancel.getTag() != null); // the ticket's pending order
        assertEquals("李会员（编号：1002）", ((TextView) trade.findViewById(R.id.goldticket_trade_other_name)).getText().toString());
        cancel.performClick();
        await(trade::isFinishing);
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(trade).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, backend.server.data().find("gold_stamp_orders", "orderId", "9002").get("state").getAsInt());
        assertEquals(0, backend.server.data().find("gold_stamps", "goldSpId", "5013").get("type").getAsInt());
    }

    @Test
    public void aPendingTradeIsPaid() throws Exception {
        final TradeActivity trade = trade(1, GoldFreezeFragment.class, 1);
        final View confirm = trade.findViewById(R.id.goldticket_trade_confirm);
        await(() -> confirm.getTag() != null); // the ticket's pending order
        confirm.performClick();
        Intent pay = shadowOf(trade).getNextStartedActivity();
        assertEquals(8, pay.getIntExtra("ordertype", 0));
        final PayActivity activity = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        final LinearLayout channels = activity.findViewById(R.id.pay_channels);
        await(() -> channels.getChildCount() > 0);
        // Alipay gets the order's pay data; its stand-in answers "not paid"
        channels.getChildAt(0).performClick();
        final String notPaid = activity.getString(R.string.pay_cancel);
        await(() -> notPaid.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(notPaid, ShadowToast.getTextOfLatestToast());
    }
}
