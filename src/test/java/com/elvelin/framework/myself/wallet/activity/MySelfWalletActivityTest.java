/*
 * Checks the wallet screens of seller 1001 against the figures the BackendRule server holds. Each
 * test builds MySelfWalletActivity, taps an entry, and builds the screen that tap started from the
 * recorded intent. All three tests get the seller from the seller_id preference set in setUp, and
 * the gift-account test also signs in. Where a screen loads asynchronously, await polls for one
 * value before the rest are read directly.
 */
package com.elvelin.framework.myself.wallet.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.income.activity.MyIncomeWealthFragment;
import com.elvelin.framework.income.activity.MyIncomeYingShouFragment;
import com.elvelin.framework.myred.activity.MyRedFirstActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.util.PrefsManager;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * The wallet ("我的钱包", opened from the "my" page): its accounts, the balance's detail and the
 * red packets, as the seed seller 1001 has them in the stand-in; the gift account (赠送账户) with its
 * withdrawal-limit packages, a claim and its history; the subsidies (补贴) and earnings (运赏收益).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MySelfWalletActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Runs before each test, so the two tests without a sign-in still load seller 1001's wallet.
     */
    @Before
    public void setUp() {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    /**
     * The view must exist and be a TextView, or the cast or the call throws.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void accountsShowAndTheBalanceAndRedPacketsOpen() throws Exception {
        final MySelfWalletActivity wallet = Robolectric.buildActivity(MySelfWalletActivity.class).setup().get();
        // The coupon count ends the wait; the figures below are read without waiting, so they must
        // be filled no later than it.
        await(() -> text(wallet, R.id.conpou_txt).equals("4张"));
        // 120.50 + 补贴 25.60 (its settled rows, as 补贴's page gives it) + 10 and the opened red packets 8.88 + 1.12
        assertEquals("￥166.10", text(wallet, R.id.yue_txt));
        assertEquals("￥25.60", text(wallet, R.id.butie_txt));
        assertEquals("￥10.00", text(wallet, R.id.redwallet_txt));
        assertEquals("￥66.60", text(wallet, R.id.pmonery_txt));
        assertEquals("￥200.00", text(wallet, R.id.golden_txt));

        // One shadow serves both taps; getNextStartedActivity removes each tap's intent before the
        // next tap.
        final ShadowActivity shadow = shadowOf(wallet);
        wallet.findViewById(R.id.llyt_yue).performClick();
        // peek waits without removing the intent, so the get right after still returns it.
        await(() -> shadow.peekNextStartedActivity() != null);
        Intent balance = shadow.getNextStartedActivity();
        assertEquals(MySelfWalletYuEActivity.class.getName(), balance.getComponent().getClassName());
        // The detail's two amounts are read straight after setup, with no wait.
        MySelfWalletYuEActivity detail = Robolectric.buildActivity(MySelfWalletYuEActivity.class, balance).setup().get();
        assertEquals("￥45.80", text(detail, R.id.nomonery));
        assertEquals("￥88.00", text(detail, R.id.usemonery));

        wallet.findViewById(R.id.llyt_redwallet).performClick();
        await(() -> shadow.peekNextStartedActivity() != null);
        Intent red = shadow.getNextStartedActivity();
        assertEquals(MyRedFirstActivity.class.getName(), red.getComponent().getClassName());
        final MyRedFirstActivity packets = Robolectric.buildActivity(MyRedFirstActivity.class, red).setup().get();
        // Two packets got, worth ￥10.00 together, with one unused.
        await(() -> text(packets, R.id.getRed).equals("2"));
        assertEquals("￥10.00", text(packets, R.id.redMoney));
        assertEquals("1", text(packets, R.id.nouse));
    }

    @Test
    public void giftAccountClaimsAPackageThatItsHistoryShows() throws Exception {
        // Only this test also signs seller 1001 in.
        SignedIn.as(1001, "13800000001", "1");
        MySelfWalletActivity wallet = Robolectric.buildActivity(MySelfWalletActivity.class).setup().get();
        wallet.findViewById(R.id.llyt_zs).performClick();
        final GiveAccountActivity account = Robolectric.buildActivity(GiveAccountActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        await(() -> text(account, R.id.give_used_limit).equals("2个"));
        assertEquals("￥10.00", text(account, R.id.give_yue));
        assertEquals("￥30.00", text(account, R.id.give_usemonery));
        assertEquals("￥20.00", text(account, R.id.use_give));
        assertEquals("￥30.00", text(account, R.id.give_cumulative));

        account.findViewById(R.id.llyt_used_limit).performClick();
        // The packages screen is started for a result, so the request is kept to route the result
        // back.
        ShadowActivity.IntentForResult toPackages = shadowOf(account).getNextStartedActivityForResult();
        final GiveMoneryListActivity packages = Robolectric.buildActivity(GiveMoneryListActivity.class, toPackages.intent).setup().get();
        // The claim button exists only once the package row has loaded.
        await(() -> packages.findViewById(R.id.give_btn) != null);
        assertEquals("提现额度100.00元", text(packages, R.id.give_amount));
        packages.findViewById(R.id.give_btn).performClick(); // 立即领取
        await(() -> text(packages, R.id.give_btn).equals("已领取"));
        packages.findViewById(R.id.actionbar_back).performClick();
        // Robolectric does not deliver results between separately built activities, so the
        // packages screen's result code is handed over by hand, with no data intent.
        shadowOf(account).receiveResult(toPackages.intent, shadowOf(packages).getResultCode(), null);
        // One package remains, 2 - 1 = 1, and the usable amount grows by the claimed 100, from 30
        // to 130.
        await(() -> text(account, R.id.give_used_limit).equals("1个"));
        assertEquals("￥130.00", text(account, R.id.give_usemonery));

        account.findViewById(R.id.llyt_historyrecord).performClick();
        final GiveMoneryHistoryListActivity history = Robolectric.buildActivity(GiveMoneryHistoryListActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        // The history row exists only once the records have loaded.
        await(() -> history.findViewById(R.id.cashreord_account) != null);
        assertEquals("领取提现额度包", text(history, R.id.cashreord_account));
        assertEquals("￥100.00", text(history, R.id.cashreord_amount));
    }

    @Test
    public void subsidiesAndEarningsListTheSellersRows() throws Exception {
        // No sign-in; the seller_id preference from setUp selects the seller.
        MySelfWalletActivity wallet = Robolectric.buildActivity(MySelfWalletActivity.class).setup().get();
        wallet.findViewById(R.id.llyt_butie).performClick();
        // MyIncomeWealthFragment is built with buildActivity from the started intent, so it runs
        // as an activity.
        MyIncomeWealthFragment subsidies = Robolectric.buildActivity(MyIncomeWealthFragment.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        final LinearLayout rows = subsidies.findViewById(R.id.linera_newbt);
        await(() -> rows.getChildCount() == 2);
        // 推广补贴 8 + 12, 开店补贴 25.6
        assertEquals("推广补贴", ((TextView) rows.getChildAt(0).findViewById(R.id.bt_title)).getText().toString());
        // The first row's value is the sum 8 + 12 = 20.00.
        assertEquals("￥20.00", ((TextView) rows.getChildAt(0).findViewById(R.id.bt_value)).getText().toString());
        assertEquals("￥25.60", ((TextView) rows.getChildAt(1).findViewById(R.id.bt_value)).getText().toString());

        wallet.findViewById(R.id.llyt_yshou).performClick();
        final MyIncomeYingShouFragment earnings = Robolectric.buildActivity(MyIncomeYingShouFragment.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        await(() -> earnings.findViewById(R.id.cashreord_account) != null);
        assertEquals("音箱", text(earnings, R.id.cashreord_account)); // the newest of the 9 earnings
        assertEquals("￥40.00", text(earnings, R.id.cashreord_amount));
        // All 9 earnings are in the adapter.
        assertEquals(9, ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) earnings.findViewById(R.id.list)).getAdapter().getCount());
    }
}
