/*
 * Opens AdministrationActivity after a sign-in with a shop and follows one seller from the list to
 * SellerDetailActivity and on to StreamActivity. Each screen is built from the Intent the previous
 * one started. setUp moves the seed sale XS20260001 to today so that the day's figures include it.
 * Each RecyclerView is measured and laid out by hand before its rows are read or clicked. The last
 * step checks that a stream row opens OrderDetailActivity for that sale.
 */
package com.elvelin.framework.cashier;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.cashier.v2.OrderDetailActivity;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backend.BackendRule;

/**
 * Seller administration: the shop's sellers with today's takings, one seller's detail, and his
 * cash stream of the day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class SellerAdministrationTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        CashierLogin.signInWithShop();
        // the seed's finished sale was paid today
        JsonObject sale = backend.server.data().find("cashier_orders", "orderid", "XS20260001");
        // The letters in the pattern produce today's date. The digits and colons are not pattern
        // letters and pass through unchanged, so the time is always 10:15:00.
        sale.addProperty("saletime", new SimpleDateFormat("yyyy-MM-dd 10:15:00", Locale.CHINA).format(new Date()));
    }

    /** butterknife re-enables clicks through the main looper after each click. */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sellersTheirTakingsAndCashStream() throws Exception {
        AdministrationActivity list = Robolectric.buildActivity(AdministrationActivity.class).setup().get();
        final RecyclerView sellers = list.findViewById(android.R.id.list);
        // The wait ends once an adapter is attached, and the item count is read only after that.
        await(() -> sellers.getAdapter() != null);
        assertEquals(2, sellers.getAdapter().getItemCount());
        // Without a measure and a layout, the RecyclerView binds no rows and the holder lookups
        // below return null.
        sellers.measure(0, 0);
        sellers.layout(0, 0, 1080, 2400);
        RecyclerView.ViewHolder first = sellers.findViewHolderForAdapterPosition(0);
        // The first seller's row shows today's one sale of ¥1989.00 and the 店长 type; the second
        // seller has no sales.
        assertEquals("收入¥1989.00，销量1", ((TextView) first.itemView.findViewById(R.id.income)).getText().toString());
        assertEquals("店长", ((TextView) first.itemView.findViewById(R.id.sellertype)).getText().toString());
        assertEquals("收入¥0.00，销量0", ((TextView) sellers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.income)).getText().toString());

        assertTrue(first.itemView.findViewById(R.id.content).getHeight() > 0); // the row's tappable block holds its texts
        first.itemView.findViewById(R.id.content).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        SellerDetailActivity detail = Robolectric.buildActivity(SellerDetailActivity.class, detailIntent).setup().get();
        assertEquals("王店长", text(detail, R.id.sellername));
        // The detail repeats the day figures from the list row: the amount without a currency sign
        // and the count as 1笔.
        assertEquals("1989.00", text(detail, R.id.day_amount));
        assertEquals("1笔", text(detail, R.id.day_count));

        detail.findViewById(R.id.steam).performClick();
        Intent streamIntent = shadowOf(detail).getNextStartedActivity();
        StreamActivity stream = Robolectric.buildActivity(StreamActivity.class, streamIntent).setup().get();
        // The stream loads asynchronously, so the count text is awaited before the totals are
        // read.
        await(() -> "共1笔".equals(text(stream, R.id.num)));
        assertEquals("共1笔", text(stream, R.id.num));
        assertEquals("¥1989.00", text(stream, R.id.amout));

        RecyclerView payments = stream.findViewById(android.R.id.list);
        payments.measure(0, 0);
        payments.layout(0, 0, 1080, 2400);
        // The click goes to the row's content block, which must have a height to be tappable.
        View payment = payments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content);
        assertTrue(payment.getHeight() > 0);
        payment.performClick();
        Intent order = shadowOf(stream).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // The stream hands the sale's orderid to the detail screen as a string extra.
        assertEquals("XS20260001", order.getStringExtra("orderid"));
    }
}
