/*
 * Opens the income, subsidy and commission screens with intents that carry the stored user entity.
 * Each test waits for a screen to load and compares its amounts and rows with the seeded data.
 * Every detail screen is built from the intent its parent's click recorded, so the parent must be
 * set up and clicked first. Paging is driven by calling the screen's own onScroll and
 * onScrollStateChanged, as if the list had been scrolled to its footer and left idle. The test
 * then waits for the adapter to grow from 10 to 12 rows. The last test removes a commission plan
 * to check the not-found toast on both commission pages.
 */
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
import org.robolectric.shadows.ShadowToast;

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
        // Stores seller_id 1001 in the preferences before every test. The tests that also call
        // SignedIn.as sign in with the same id.
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds each screen's launch intent with the user entity loaded from the store, under the
     * extra key UserEntity.
     */
    private static Intent open(Class<?> screen) {
        return new Intent(MaisidiApplication.getInstance(), screen).putExtra("UserEntity", UserEntityStore.loadUserEntity());
    }

    @Test
    public void incomeShowsItsSumsByState() throws Exception {
        final MySelfInComeActivity income = Robolectric.buildActivity(MySelfInComeActivity.class, open(MySelfInComeActivity.class)).setup().get();
        // Waits only for the leading ￥, so a wrong sum fails on the exact assertions below rather
        // than as a timeout.
        await(() -> text(income, R.id.yingshou).startsWith("￥"));
        assertEquals("￥150.40", text(income, R.id.yingshou));
        assertEquals("￥25.60", text(income, R.id.wealth));
        assertEquals("￥273.50", text(income, R.id.nojiesuan_yingshou));
        assertEquals("￥12.00", text(income, R.id.nojiesuan_butie));
        // 应收 opens 我的营收, whose 未结算 (the sum of its 未结算 rows) is the same
        income.findViewById(R.id.llyt_yingshou).performClick();
        // Built with buildActivity, so this is an activity. Its intent is the one the click on 应收
        // recorded on the income screen.
        final MyIncomeYingShouFragment earnings = Robolectric.buildActivity(MyIncomeYingShouFragment.class, shadowOf(income).getNextStartedActivity()).setup().get();
        await(() -> text(earnings, R.id.Notsettled_YS).startsWith("￥"));
        assertEquals("￥273.50", text(earnings, R.id.Notsettled_YS));
    }

    @Test
    public void subsidysFiguresAreThoseOfTheRowsItsDetailLists() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        MySelfInComeActivity income = Robolectric.buildActivity(MySelfInComeActivity.class, open(MySelfInComeActivity.class)).setup().get();
        // The click on llyt_cashrecord records the intent that builds the subsidy screen on the
        // next line.
        income.findViewById(R.id.llyt_cashrecord).performClick(); // 补贴
        final MyIncomeWealthFragment subsidy = Robolectric.buildActivity(MyIncomeWealthFragment.class, shadowOf(income).getNextStartedActivity()).setup().get();
        await(() -> text(subsidy, R.id.Used_BT).startsWith("￥"));
        // 可用, 上次结算, 未结算 and 已使用 of the rows 开店补贴 25.60 已结算, 推广补贴 12.00 未结算 and 8.00 已使用
        assertEquals("￥25.60 ￥25.60 ￥12.00 ￥8.00", text(subsidy, R.id.Available_BT) + " " + text(subsidy, R.id.Settled_BT)
                + " " + text(subsidy, R.id.Notsettled_BT) + " " + text(subsidy, R.id.Used_BT));
        // The click records the intent of the subsidy list activity built on the next line.
        subsidy.findViewById(R.id.option_text).performClick(); // 明细
        final MyIncomeWealthListActivity detail = Robolectric.buildActivity(MyIncomeWealthListActivity.class, shadowOf(subsidy).getNextStartedActivity()).setup().get();
        final se.emilsjolander.stickylistheaders.StickyListHeadersListView rows = detail.findViewById(R.id.list);
        // Three rows, one per seeded subsidy row, so all of them are on the first page.
        await(() -> rows.getAdapter().getCount() == 3);
        assertEquals("未结算 已结算 已使用", status(rows, 0) + " " + status(rows, 1) + " " + status(rows, 2)); // newest first
    }

    private static String status(se.emilsjolander.stickylistheaders.StickyListHeadersListView rows, int i) {
        // Builds row i afresh through the adapter, with no view to reuse and the wrapped ListView
        // as parent. This lets a row's state label be read even if it is not on screen.
        return ((TextView) rows.getAdapter().getView(i, null, rows.getWrappedList()).findViewById(R.id.cashreord_state)).getText().toString();
    }

    @Test
    public void commissionPaysInvitedShopsAndSalesUpToTheirMaximum() throws Exception {
        final MySelfCommissionActivity commission = Robolectric.buildActivity(MySelfCommissionActivity.class, open(MySelfCommissionActivity.class)).setup().get();
        await(() -> text(commission, R.id.myself_mycut_total_income).length() > 0);
        // 3 shops × 20, and the sales 12000 counted up to 10000 at 5 %
        assertEquals("60.00", text(commission, R.id.myself_mycut_fixed_income));
        assertEquals("500.00", text(commission, R.id.myself_mycut_dynamic_income));
        // The total is the sum of the two parts: 60.00 + 500.00 = 560.00.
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
        // The first page holds 10 rows.
        await(() -> list.getAdapter().getCount() == 10);
        assertEquals("推广补贴", ((TextView) all.getView().findViewById(R.id.cashreord_account)).getText().toString()); // the newest
        // First visible 1, 10 visible, 11 in all, so the last visible index is 10: the footer
        // after the 10 rows. The idle state change that follows is expected to load the next page,
        // which adds the last 2 rows for 12.
        all.onScroll(list.getWrappedList(), 1, 10, 11); // scrolled to the footer and stopped
        all.onScrollStateChanged(list.getWrappedList(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> list.getAdapter().getCount() == 12);
    }

    @Test
    public void commissionDetailPaysEachMonthUpToItsMaximum() throws Exception {
        MySelfCommissionActivity commission = Robolectric.buildActivity(MySelfCommissionActivity.class, open(MySelfCommissionActivity.class)).setup().get();
        commission.findViewById(R.id.myself_mycut_total_income_detail_ll).performClick();
        final MySelfCommissionDetailActivity detail = Robolectric.buildActivity(MySelfCommissionDetailActivity.class, shadowOf(commission).getNextStartedActivity()).setup().get();
        // Again a first page of 10 rows, one per month, newest first.
        await(() -> detail.adapter.getCount() == 10);
        // 2026-12: 3 shops × 20, and the sales 12000 counted up to 10000 at 5 %
        assertEquals("2026-12", text(detail, R.id.myself_commission_detail_item_month));
        assertEquals("560.00", text(detail, R.id.myself_commission_detail_item_Tc_totalSales));
        ListView list = detail.findViewById(android.R.id.list);
        assertEquals(BackendRule.top(detail.findViewById(R.id.toolbar)) + detail.findViewById(R.id.toolbar).getHeight(), BackendRule.top(list)); // right under the bar
        // Same arguments as the income list: first visible 1, 10 visible, 11 in all, which puts
        // the footer in view.
        detail.onScroll(list, 1, 10, 11); // scrolled to the footer and stopped
        detail.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> detail.adapter.getCount() == 12);
        // Index 11 is the twelfth and last row, the oldest month on the second page.
        assertEquals("2026-01", detail.adapter.getList().get(11).getDates());
    }

    @Test
    public void aSellerWithoutPlanIsToldSoOnBothCommissionPages() throws Exception {
        // Removes the first commission_plans row before either screen loads, so the seller has no
        // plan to compute from.
        backend.server.data().table("commission_plans").remove(0);
        MySelfCommissionActivity commission = Robolectric.buildActivity(MySelfCommissionActivity.class, open(MySelfCommissionActivity.class)).setup().get();
        await(() -> "未找到该用户".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the toasts, so the second wait cannot pass on the toast the first page already
        // showed.
        ShadowToast.reset();
        commission.findViewById(R.id.myself_mycut_total_income_detail_ll).performClick();
        // The screen itself is not kept; only the toast it shows is checked.
        Robolectric.buildActivity(MySelfCommissionDetailActivity.class, shadowOf(commission).getNextStartedActivity()).setup();
        await(() -> "未找到该用户".equals(ShadowToast.getTextOfLatestToast()));
    }
}
