/*
 * A Robolectric test that signs a seller in, opens the wallet, taps its coupon entry and builds
 * MyCouPonActivity from the started Intent. It reads the fragments the activity hosts, one list
 * page per tab, and uses rows to count only data rows. It then checks the first page's rows and,
 * for each tab in turn, that the tab's label states its page's count.
 */
package com.elvelin.framework.mycoupon.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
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

import java.util.ArrayList;

import app.util.SignedIn;
import backend.BackendRule;

/** "我的优惠券", opened from the wallet: the first tab lists the seller's usable coupons with their codes; each tab counts its list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MyCouPonActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void usableCouponsAreListed() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        MySelfWalletActivity wallet = Robolectric.buildActivity(MySelfWalletActivity.class).setup().get();
        wallet.findViewById(R.id.llyt_coupon).performClick();
        MyCouPonActivity activity = Robolectric.buildActivity(MyCouPonActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        // The first fragment is the usable-coupon page, and its list is awaited until it holds
        // four data rows.
        MyCouPonUsableActivity usable = (MyCouPonUsableActivity) activity.getSupportFragmentManager().getFragments().get(0);
        final ListView list = usable.getView().findViewById(R.id.myfriend_listView);
        await(() -> rows(list) == 4);
        assertEquals(4, rows(list));
        // Position getHeaderViewsCount is the first data row, because header rows come first in
        // the adapter.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("优惠码：YH301", ((TextView) row.findViewById(R.id.promo_code)).getText().toString());
        // each tab, chosen, counts the coupons that its page lists
        String[] tabs = {"可使用(", "已过期(", "已使用("};
        // Tab i is paired with fragment i; its label is found anywhere in the window by the text
        // it starts with.
        for (int i = 0; i < tabs.length; i++) {
            ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(i);
            ArrayList<View> tab = new ArrayList<>();
            // findViewsWithText matches views whose text contains the given text, and the first
            // match is taken as the tab's label.
            activity.getWindow().getDecorView().findViewsWithText(tab, tabs[i], View.FIND_VIEWS_WITH_TEXT);
            final ListView page = activity.getSupportFragmentManager().getFragments().get(i).getView().findViewById(R.id.myfriend_listView);
            // Waits until the chosen page has loaded rows; a page with no rows would keep this
            // waiting.
            await(() -> rows(page) > 0);
            // For example, a page with 4 data rows must sit under a tab reading "可使用(4)".
            assertEquals(tabs[i] + rows(page) + ")", ((TextView) tab.get(0)).getText().toString());
        }
    }

    /**
     * Counts only data rows: with an adapter of 6 entries, 1 header and 1 footer, it returns 4;
     * with no adapter yet, 0.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
