/*
 * Runs the trade-record flow under Robolectric for a signed-in seller. The gold-ticket screen's
 * option text starts the trade-record activity, whose list is awaited and whose first row is
 * tapped. The detail activity is then built from the intent that tap recorded. Each screen is
 * built from the intent the previous one recorded, so the steps must run in this order.
 */
package com.elvelin.framework.goldticket.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.SignedIn;
import backend.BackendRule;

/** 金券 → 交易记录: all the seller's trades, newest first; a tap opens the trade's details. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class TradeRecordActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Returns the list inside the trade-record fragment, or null until a fragment of exactly that
     * class (no subclass) has created its view. Callers must handle null while the screen is still
     * setting up.
     */
    private static ListView allTrades(TradeRecordActivity records) {
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == TradeRecordFragment.class && f.getView() != null) return f.getView().findViewById(android.R.id.list);
        }
        return null;
    }

    @Test
    public void tradesListAndOpen() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        GoldTicketActivity tickets = Robolectric.buildActivity(GoldTicketActivity.class).setup().get();
        tickets.findViewById(R.id.option_text).performClick();
        final TradeRecordActivity records = Robolectric.buildActivity(TradeRecordActivity.class,
                shadowOf(tickets).getNextStartedActivity()).setup().get();
        // The adapter counts one row more than the trades, so 4 − 1 = 3 trades. The null check
        // comes first because the fragment's view may not exist on early polls.
        await(() -> allTrades(records) != null && allTrades(records).getAdapter().getCount() - 1 == 3);
        // The detail activity below is built from the intent this tap records on the records
        // activity.
        shadowOf(allTrades(records)).performItemClick(0);
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        final TextView state = detail.findViewById(R.id.goldticket_orderdetail_state_desc);
        // Waiting on the state text first ensures the detail load has finished before the amount
        // and number are read.
        await(() -> state.getText().toString().equals("交易中"));
        assertEquals("97.0", ((TextView) detail.findViewById(R.id.goldticket_orderdetail_pay_amount)).getText().toString());
        assertEquals("GS9003", ((TextView) detail.findViewById(R.id.goldticket_orderdetail_trade_no)).getText().toString());
    }
}
