package com.elvelin.framework.goldticket.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.activity.MyselfFragment;
import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.myself.wallet.activity.MySelfWalletActivity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pay.PayActivityTest;
import com.google.gson.JsonArray;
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

import app.util.PrefsManager;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * The gold tickets ("金券账户"): the bound ones come a page of ten at a time, "more" adds the rest.
 * A bound ticket is put up for trade to a buyer found by mobile; the buyer (郑分销, whose 我的 → 收益 opens his
 * 金券账户) finds it frozen in his own and declines it, or pays the trade's amount (Alipay set to pay): the ticket
 * and its value are his, and the seller's 实收 his income.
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
        assertEquals(BackendRule.top(bound.getView()), BackendRule.top(list)); // the hidden progress bar lies over the list
        bound.getView().findViewById(R.id.more_text).performClick();
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 12);
        assertEquals(12, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The seller's gold tickets from his wallet, and the trade screen the first ticket's 交易/去支付 button on this tab opens. */
    private static TradeActivity trade(int seller, String mobile, int page, Class<? extends Fragment> tab, final int tickets) throws Exception {
        SignedIn.as(seller, mobile, "1");
        MySelfWalletActivity wallet = Robolectric.buildActivity(MySelfWalletActivity.class).setup().get();
        wallet.findViewById(R.id.llyt_golden).performClick();
        return trade(Robolectric.buildActivity(GoldTicketActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get(), page, tab, tickets);
    }

    /** The trade screen of the ticket offered to 郑分销 (seller type 0): 我的 → 收益 (his 金券账户) → 冻结 → 去支付. */
    private static TradeActivity offered() throws Exception {
        SignedIn.as(1011, "13900000011", "0");
        TabActivity tabs = SignedIn.tabs(1011, "我的");
        SignedIn.tab(tabs, MyselfFragment.class).getView().findViewById(R.id.linear_myself_revenue).performClick();
        return trade(Robolectric.buildActivity(GoldTicketActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get(), 1, GoldFreezeFragment.class, 1);
    }

    private static TradeActivity trade(GoldTicketActivity activity, int page, Class<? extends Fragment> tab, final int tickets) throws Exception {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page);
        final ListView list = SignedIn.tab(activity, tab).getView().findViewById(android.R.id.list);
        await(() -> rows(list) == tickets);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.activity_goldticket_state_txt).performClick();
        return Robolectric.buildActivity(TradeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aBoundTicketIsPutUpForTrade() throws Exception {
        final TradeActivity trade = trade(1001, "13800000001", 0, GoldBindFragment.class, 10);
        assertEquals("实收金额", ((TextView) trade.findViewById(R.id.goldticket_trade_order_amount_title)).getText().toString()); // the seller's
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
        JsonObject order = backend.server.data().find("gold_stamp_orders", "orderId", "9005");
        assertEquals(5001, order.get("goldSpId").getAsInt());
        assertEquals(1002, order.get("tradeId").getAsInt());
        assertEquals(99.0, order.get("real_amount").getAsDouble(), 0);
        assertEquals(1, backend.server.data().find("gold_stamps", "goldSpId", "5001").get("type").getAsInt());
        assertEquals("1002", backend.server.data().find("gold_stamp_orders", "orderId", "9006").get("seller_id").getAsString()); // the buyer's row
    }

    @Test
    public void aPendingTradeIsDeclinedByItsBuyer() throws Exception {
        final TradeActivity trade = offered(); // 王店长 offers him 5013
        final View cancel = trade.findViewById(R.id.goldticket_trade_cancel);
        await(() -> cancel.getTag() != null); // the ticket's pending order
        assertEquals("王店长（编号：1001）", ((TextView) trade.findViewById(R.id.goldticket_trade_other_name)).getText().toString());
        cancel.performClick();
        await(trade::isFinishing);
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(trade).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, backend.server.data().find("gold_stamp_orders", "orderId", "9002").get("state").getAsInt());
        assertEquals(0, backend.server.data().find("gold_stamps", "goldSpId", "5013").get("type").getAsInt());
    }

    @Test
    public void aPendingTradeIsPaidByItsBuyer() throws Exception {
        final TradeActivity trade = offered();
        final View confirm = trade.findViewById(R.id.goldticket_trade_confirm);
        await(() -> confirm.getTag() != null); // the ticket's pending order
        assertEquals("实付金额", ((TextView) trade.findViewById(R.id.goldticket_trade_order_amount_title)).getText().toString()); // the buyer's
        confirm.performClick();
        Intent pay = shadowOf(trade).getNextStartedActivity();
        assertEquals(8, pay.getIntExtra("ordertype", 0));
        assertEquals(96.0, pay.getDoubleExtra("pay_amount", 0), 0); // the trade's amount, not the seller's 实收 (95.00)
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        PayActivityTest.paidByAlipay(activity);
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        JsonObject sold = backend.server.data().find("gold_stamp_orders", "orderId", "9002"); // the seller's row
        assertEquals("已卖出 支付宝", sold.get("state_desc").getAsString() + " " + sold.get("pay_type_name").getAsString());
        JsonObject ticket = backend.server.data().find("gold_stamps", "goldSpId", "5013");
        assertEquals("1011 0", ticket.get("seller_id").getAsString() + " " + ticket.get("type").getAsInt()); // the buyer's, bound
        assertEquals(100.0, backend.server.data().find("wallet_accounts", "seller_id", "1001").get("gold_amount").getAsDouble(), 0); // 200, less the ticket
        assertEquals(400.0, backend.server.data().find("wallet_accounts", "seller_id", "1011").get("gold_amount").getAsDouble(), 0); // 300, and the ticket
        JsonArray income = backend.server.data().findAll("income_records", "seller_id", "1001");
        assertEquals(95.0, income.get(income.size() - 1).getAsJsonObject().get("amount").getAsDouble(), 0); // his 实收, usable
    }
}
