package com.elvelin.framework.privatemonery.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.elvelin.framework.myself.wallet.activity.MySelfWalletActivity;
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
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** 我的钱包 → 私房钱: the totals by state, and 明细 lists the records newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MyPrivateMoneryDetalActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void totalsAndRecordsShow() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        MySelfWalletActivity wallet = Robolectric.buildActivity(MySelfWalletActivity.class).setup().get();
        wallet.findViewById(R.id.llyt_pmonery).performClick();
        final MyPrivateMoneryDetalActivity detail = Robolectric.buildActivity(MyPrivateMoneryDetalActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        await(() -> text(detail, R.id.Available_BT).equals("￥66.60"));
        assertEquals("￥20.00", text(detail, R.id.Notsettled_BT));
        assertEquals("￥12.00", text(detail, R.id.Used_BT));
        assertEquals("￥98.60", text(detail, R.id.Settled_BT));
        assertEquals("￥86.60", text(detail, R.id.BuTie));

        detail.findViewById(R.id.option_text).performClick();
        final MyPrivateMoneryDetalListActivity list = Robolectric.buildActivity(MyPrivateMoneryDetalListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        final StickyListHeadersListView rows = list.findViewById(R.id.list);
        await(() -> rows.getAdapter().getCount() == 4);
        assertEquals("购物抵扣", ((TextView) rows.getAdapter().getView(0, null, rows.getWrappedList())
                .findViewById(R.id.cashreord_account)).getText().toString());
    }
}
