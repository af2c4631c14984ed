package com.elvelin.framework.income.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.myself.commission.activity.MySelfCommissionActivity;
import com.elvelin.framework.myself.commission.activity.MySelfCommissionDetailActivity;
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
import app.util.UserEntityStore;
import backend.BackendRule;

/**
 * "我的收入" and "我的提成", opened from the "my" page with the logged-in user: the income's sums
 * by state, and the commission computed from the seller's plan; their details, a page of 10 at a
 * time, the next page when the list is scrolled to its end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class IncomeAndCommissionTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent open(Class<?> screen) {
        return new Intent(MaisidiApplication.getInstance(), screen).putExtra("UserEntity", UserEntityStore.loadUserEntity());
    }

    @Test
    public void incomeShowsItsSumsByState() throws Exception {
        final MySelfInComeActivity income = Robolectric.buildActivity(MySelfInComeActivity.class, open(MySelfInComeActivity.class)).setup().get();
        await(() -> text(income, R.id.yingshou).startsWith("￥"));
        assertEquals("￥150.40", text(income, R.id.yingshou));
        assertEquals("￥25.60", text(income, R.id.wealth));
        assertEquals("￥40.00", text(income, R.id.nojiesuan_yingshou));
        assertEquals("￥12.00", text(income, R.id.nojiesuan_butie));
    }

    @Test
    public void commissionPaysInvitedShopsAndSalesUpToTheirMaximum() throws Exception {
        final MySelfCommissionActivity commission = Robolectric.buildActivity(MySelfCommissionActivity.class, open(MySelfCommissionActivity.class)).setup().get();
        await(() -> text(commission, R.id.myself_mycut_total_income).length() > 0);
        // 3 shops × 20, and the sales 12000 counted up to 10000 at 5 %
        assertEquals("60.00", text(commission, R.id.myself_mycut_fixed_income));
        assertEquals("500.00", text(commission, R.id.myself_mycut_dynamic_income));
        assertEquals("560.00", text(commission, R.id.myself_mycut_total_income));
        assertEquals("店铺销售额（上限10000元）", text(commission, R.id.myself_mycut_shops_partner_f));
    }

    @Test
    @Config(qualifiers = "h800dp") // a phone's height: the 全部 tab's totals leave its list no room on the default 470dp
    public void incomeDetailListsEveryIncomeRowPageByPage() throws Exception {
        MySelfInComeActivity income = Robolectric.buildActivity(MySelfInComeActivity.class, open(MySelfInComeActivity.class)).setup().get();
        income.findViewById(R.id.option_text).performClick(); // 明细
        MyInComeFragmentActivity tabs = Robolectric.buildActivity(MyInComeFragmentActivity.class, shadowOf(income).getNextStartedActivity()).setup().get();
        final MyIncomeAllFragment all = SignedIn.tab(tabs, MyIncomeAllFragment.class);
        final se.emilsjolander.stickylistheaders.StickyListHeadersListView list = all.getView().findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == 10);
        assertEquals("推广补贴", ((TextView) all.getView().findViewById(R.id.cashreord_account)).getText().toString()); // the newest
        all.onScroll(list.getWrappedList(), 1, 10, 11); // scrolled to the footer and stopped
        all.onScrollStateChanged(list.getWrappedList(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> list.getAdapter().getCount() == 12);
    }

    @Test
    public void commissionDetailPaysEachMonthUpToItsMaximum() throws Exception {
        MySelfCommissionActivity commission = Robolectric.buildActivity(MySelfCommissionActivity.class, open(MySelfCommissionActivity.class)).setup().get();
        commission.findViewById(R.id.myself_mycut_total_income_detail_ll).performClick();
        final MySelfCommissionDetailActivity detail = Robolectric.buildActivity(MySelfCommissionDetailActivity.class, shadowOf(commission).getNextStartedActivity()).setup().get();
        await(() -> detail.adapter.getCount() == 10);
        // 2026-12: 3 shops × 20, and the sales 12000 counted up to 10000 at 5 %
        assertEquals("2026-12", text(detail, R.id.myself_commission_detail_item_month));
        assertEquals("560.00", text(detail, R.id.myself_commission_detail_item_Tc_totalSales));
        ListView list = detail.findViewById(android.R.id.list);
        detail.onScroll(list, 1, 10, 11); // scrolled to the footer and stopped
        detail.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> detail.adapter.getCount() == 12);
        assertEquals("2026-01", detail.adapter.getList().get(11).getDates());
    }
}
