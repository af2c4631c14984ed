/*
 * Tests the 我的 tab and the screens it opens, each test signing in a seller and reading views
 * against the server's data. The tab is reached in one of two ways. One is tabsAfterTransition
 * plus paging the ViewPager, where my() finds the view of MyselfFragment among the fragment
 * manager's fragments. The other is SignedIn.tabs naming the tabs, with SignedIn.tab fetching the
 * fragment. Values that come from a reply are waited on with await, and screens opened by a click
 * are built from the intent the click recorded.
 */
package com.elvelin.framework.activity;

import static backend.BackendRule.await;
import static backend.BackendRule.dialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.goldticket.activity.GoldBindFragment;
import com.elvelin.framework.goldticket.activity.GoldTicketActivity;
import com.elvelin.framework.mycoupon.activity.MyDuanHuanActivity;
import com.elvelin.framework.myself.commission.activity.MySelfCommissionActivity;
import com.elvelin.framework.myself.commission.activity.MySelfCommissionCurrentWeeksTableFragment;
import com.elvelin.framework.myself.commission.activity.MySelfCommissionTableCurrentYearFragment;
import com.elvelin.framework.myself.commission.activity.MySelfCommissionTableFragment;
import com.elvelin.framework.myself.guide.activity.MySelfGuideActivity;
import com.elvelin.framework.myself.wallet.activity.MySelfWalletActivity;
import com.elvelin.framework.myself.wallet.activity.MySelfWalletYuEActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.util.SignedIn;
import backend.BackendRule;

/** The 我的 tab: the shop manager's order counts by state, the private money dot and his 收益; the daily sign-in; 兑换券; his commission's charts; an adviser's shop; a type-0 seller's gifts, wallet (its balance the one 我的 shows), balance and gold tickets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MyselfFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Returns the view of the first MyselfFragment that has one, or null while the pager has not
     * created it; await conditions call it anew each time, since the fragment can appear later.
     */
    private static View my(TabActivity tabs) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyselfFragment && f.getView() != null) return f.getView();
        }
        return null;
    }

    @Test
    public void orderCountsShow() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        final TabActivity tabs = SignedIn.tabsAfterTransition();
        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(3);
        // Waits until daifukuan_num has any text, a sign that the order counts have been filled
        // in.
        await(() -> my(tabs) != null && ((TextView) my(tabs).findViewById(R.id.daifukuan_num)).length() > 0);
        View page = my(tabs);
        assertEquals("1", ((TextView) page.findViewById(R.id.daifukuan_num)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.daifahuo_num)).getText().toString());
        // daishouhuo_num is GONE while the other two counts show 1, and the privatenum dot is
        // shown.
        assertEquals(View.GONE, page.findViewById(R.id.daishouhuo_num).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.privatenum).getVisibility());
        assertEquals("176.00", ((TextView) page.findViewById(R.id.yingshou)).getText().toString()); // 收益: 我的收入's ￥176.00
        assertEquals("私房钱", ((TextView) ((ViewGroup) page.findViewById(R.id.linear_myself_subsidies)).getChildAt(1)).getText().toString()); // the cell of all_virtual_amount, opening 私房钱's page
        BackendRule.top(page); // his level's badge (a shape on a code-made view) has its size
        assertTrue(((ViewGroup) page.findViewById(R.id.level)).getChildAt(0).getWidth() > 0);
    }

    @Test
    public void signInCountsToday() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        final TabActivity tabs = SignedIn.tabsAfterTransition();
        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(3);
        // The sign-in button is the readiness check: the test waits until it is visible before
        // tapping it.
        await(() -> my(tabs) != null && my(tabs).findViewById(R.id.myself_nosign).getVisibility() == View.VISIBLE);
        my(tabs).findViewById(R.id.myself_nosign).performClick();
        // After the tap the button hides; the score then reads 105, the earlier 100 plus the 5
        // points the toast names.
        await(() -> my(tabs).findViewById(R.id.myself_nosign).getVisibility() == View.GONE);
        assertEquals("已签到", ((TextView) my(tabs).findViewById(R.id.mysign_score)).getText().toString());
        assertEquals("105", ((TextView) my(tabs).findViewById(R.id.myself_score_txt)).getText().toString());
        assertEquals("签到成功+5积分", ShadowToast.getTextOfLatestToast());
        // The last integral_water row for 1001 must be the new one; its num and txt are joined
        // with a space for the comparison.
        JsonArray history = backend.server.data().findAll("integral_water", "seller_id", "1001");
        assertEquals("+5 每日签到", history.get(history.size() - 1).getAsJsonObject().get("num").getAsString() + " "
                + history.get(history.size() - 1).getAsJsonObject().get("txt").getAsString()); // the points history's row
    }

    @Test
    public void aSignInMadeElsewhereTodayShowsTheServersMessage() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        final TabActivity tabs = SignedIn.tabsAfterTransition();
        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(3);
        await(() -> my(tabs) != null && my(tabs).findViewById(R.id.myself_nosign).getVisibility() == View.VISIBLE);
        // signed in on another phone after this page loaded
        JsonObject signIn = new JsonObject();
        signIn.addProperty("seller_id", "1001");
        // Today's date in ISO form, as LocalDate.toString gives it, so the row counts as a sign-in
        // made today.
        signIn.addProperty("date", java.time.LocalDate.now().toString());
        signIn.addProperty("score", 5);
        // Holds the data object's lock while adding the row, so the add does not interleave with
        // other code that locks the same object.
        synchronized (backend.server.data()) {
            backend.server.data().table("signins").add(signIn);
        }
        // The page still shows the button, so the tap is sent and the server's refusal comes back
        // as a toast.
        my(tabs).findViewById(R.id.myself_nosign).performClick();
        await(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * dialog is given the tap to run and the Dialog class with the id duihuan_txt, and the text of
     * that view in the dialog it returns is read out.
     */
    private static String redeemed(BackendRule.Tap tap) throws Exception {
        return ((TextView) dialog(Dialog.class, R.id.duihuan_txt, tap).findViewById(R.id.duihuan_txt)).getText().toString();
    }

    @Test
    public void aCouponCodeIsRedeemedAndAnUnknownOneRefused() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        TabActivity tabs = SignedIn.tabs(1001, "我的", "消息");
        SignedIn.tab(tabs, MyselfFragment.class).getView().findViewById(R.id.lly_my_evlazo).performClick();
        MyDuanHuanActivity redeem = Robolectric.buildActivity(MyDuanHuanActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        final TextView rules = redeem.findViewById(R.id.txt);
        // The rules text filling in shows the screen has its reply before any code is entered.
        await(() -> rules.length() > 0);
        EditText code = redeem.findViewById(R.id.edit_duihuan);
        code.setText("DH0000");
        // An unknown code gets 兑换码无效; a known one gets a text starting with 兑换成功, after which its
        // my_coupons row belongs to user 1001.
        assertEquals("兑换码无效", redeemed(() -> redeem.findViewById(R.id.option_text).performClick()));
        code.setText("DH2026A");
        assertTrue(redeemed(() -> redeem.findViewById(R.id.option_text).performClick()).startsWith("兑换成功"));
        assertEquals("1001", backend.server.data().find("my_coupons", "promo_code", "DH2026A").get("user_id").getAsString());
    }

    @Test
    public void commissionChartsTheWeekTheMonthAndTheYear() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        TabActivity tabs = SignedIn.tabs(1001, "我的", "消息");
        SignedIn.tab(tabs, MyselfFragment.class).getView().findViewById(R.id.llyt_myself_tc).performClick(); // 我的提成
        MySelfCommissionActivity commission = Robolectric.buildActivity(MySelfCommissionActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        FragmentManager charts = commission.getSupportFragmentManager();
        // The three charts are fragments found by their ids in the activity's layout, so they
        // exist once setup has run.
        final MySelfCommissionTableFragment month = (MySelfCommissionTableFragment) charts.findFragmentById(R.id.MySelfCommissionTableFragment);
        final MySelfCommissionCurrentWeeksTableFragment week = (MySelfCommissionCurrentWeeksTableFragment) charts.findFragmentById(R.id.MySelfCommissionCurrentWeeksTableFragment);
        final MySelfCommissionTableCurrentYearFragment year = (MySelfCommissionTableCurrentYearFragment) charts.findFragmentById(R.id.MySelfCommissionTableCurrentYearFragment);
        // each chart drawn once its own reply has come
        await(() -> month.tableContainer.getChildCount() == 1 && week.tableContainer.getChildCount() == 1 && year.tableContainer.getChildCount() == 1);
    }

    @Test
    public void anAdvisersShopLoads() throws Exception {
        SignedIn.as(1009, "13900000009", "1");
        final MyselfFragment my = SignedIn.tab(SignedIn.tabs(1009, "我的"), MyselfFragment.class);
        // shopEntity is set once the adviser's shop has loaded, and the latest toast must not be
        // 数据错误.
        await(() -> my.shopEntity != null);
        assertEquals("吴顾问的小店", my.shopEntity.getShopName());
        assertNotEquals("数据错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aType0SellerReachesTheGiftsHisWalletBalanceAndGoldTickets() throws Exception {
        SignedIn.as(1011, "13900000011", "0");
        final TabActivity tabs = SignedIn.tabsAfterTransition(); // 发现, 我的
        final SubDiscoveryFragment gifts = SignedIn.tab(tabs, SubDiscoveryFragment.class);
        // The first tab of a type-0 seller is the gifts list, which holds two gifts with its
        // refresh layout shown.
        await(() -> gifts.adapter.getList().size() == 2);
        assertEquals(View.VISIBLE, gifts.refreshLayout.getVisibility());

        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(1);
        await(() -> my(tabs) != null);
        my(tabs).findViewById(R.id.llyt_myself_wallet).performClick(); // 钱包
        final MySelfWalletActivity wallet = Robolectric.buildActivity(MySelfWalletActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        // The wallet's gold text is the readiness check; its balance of 80.00 then matches yue on
        // 我的, and yingshou on 我的 shows the 300.00 of gold tickets without the ￥.
        await(() -> "￥300.00".equals(((TextView) wallet.findViewById(R.id.golden_txt)).getText().toString()));
        assertEquals("￥80.00", ((TextView) wallet.findViewById(R.id.yue_txt)).getText().toString());
        assertEquals("￥80.00", ((TextView) my(tabs).findViewById(R.id.yue)).getText().toString()); // 我的's balance is the wallet's
        assertEquals("300.00", ((TextView) my(tabs).findViewById(R.id.yingshou)).getText().toString()); // 收益: his gold tickets

        my(tabs).findViewById(R.id.llyt_ye).performClick(); // 余额
        await(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        MySelfWalletYuEActivity balance = Robolectric.buildActivity(MySelfWalletYuEActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        // The balance screen shows 15.00 under nomonery, a separate figure from the wallet's
        // 80.00.
        assertEquals("￥15.00", ((TextView) balance.findViewById(R.id.nomonery)).getText().toString());
        View withdraw = balance.findViewById(R.id.Wallet_quickmoney); // 快速提现, under the chart on the window
        // BackendRule.top is called on the withdraw button before fingerTap taps it where it lies
        // on the window; the tap must start MySelfGuideActivity.
        BackendRule.top(withdraw);
        BackendRule.fingerTap(withdraw);
        assertEquals(MySelfGuideActivity.class.getName(), shadowOf(balance).getNextStartedActivity().getComponent().getClassName());

        my(tabs).findViewById(R.id.linear_myself_revenue).performClick(); // 收益: 金券账户
        GoldTicketActivity tickets = Robolectric.buildActivity(GoldTicketActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        final ListView bound = SignedIn.tab(tickets, GoldBindFragment.class).getView().findViewById(android.R.id.list);
        // Only the rows between the headers and the footers are counted: the bound list must hold
        // three gold tickets.
        await(() -> bound.getAdapter().getCount() - bound.getHeaderViewsCount() - bound.getFooterViewsCount() == 3);
    }
}
