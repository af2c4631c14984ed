package com.elvelin.framework.privatemonery.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.activity.MyselfFragment;
import com.elvelin.framework.activity.NewBelvoniaFragment;
import com.elvelin.framework.activity.PickScoreFragment;
import com.elvelin.framework.activity.SubBelvoniaFragment;
import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.belvonia.ui.NewGoodsBuy;
import com.elvelin.framework.belvonia.ui.v2.SubmitActivity;
import com.elvelin.framework.myself.wallet.activity.MySelfWalletActivity;
import com.elvelin.framework.pay.PayActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.util.SignedIn;
import backend.BackendRule;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 我的钱包 → 私房钱: the totals by state, and 明细 lists the records newest first and leads on to
 * robbing private money. From the 我的 tab:
 * 私房钱明细 marks the records read, and 抢私房钱 robs the day's private money and shares it; the 私房钱 takes a
 * 由票 goods of 积分选货, paid at ￥0.00, and its page and 我的 read what is left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MyPrivateMoneryDetalActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Rect onWindow(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** Whether a shown TextView under {@code view} reads {@code word} with its middle on {@code button}. */
    private static boolean wordOver(View button, View view, String word) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (wordOver(button, ((ViewGroup) view).getChildAt(i), word)) return true;
            }
            return false;
        }
        Rect w = onWindow(view);
        return view instanceof TextView && view.isShown() && word.equals(((TextView) view).getText().toString())
                && onWindow(button).contains(w.centerX(), w.centerY());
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
        assertEquals("私房钱总额", ((TextView) ((ViewGroup) detail.findViewById(R.id.BuTie).getParent()).getChildAt(0)).getText().toString()); // its word beside it
        BackendRule.top(detail.findViewById(R.id.actionbar_title)); // lays the window out at 720×1520
        assertEquals(360, onWindow(detail.findViewById(R.id.actionbar_title)).centerX()); // the title centred on the 720 px window, 明细 beside it

        detail.findViewById(R.id.option_text).performClick();
        final MyPrivateMoneryDetalListActivity list = Robolectric.buildActivity(MyPrivateMoneryDetalListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        final StickyListHeadersListView rows = list.findViewById(R.id.list);
        await(() -> rows.getAdapter().getCount() == 4);
        assertEquals("购物抵扣", ((TextView) rows.getAdapter().getView(0, null, rows.getWrappedList())
                .findViewById(R.id.cashreord_account)).getText().toString());
        // from the records to robbing private money
        list.findViewById(R.id.lly_privatemonery).performClick();
        assertEquals(PrivateMoneyActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void privateMoneyIsRobbedFromTheMyTab() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        TabActivity tabs = SignedIn.tabs(1001, "我的");
        View my = SignedIn.tab(tabs, MyselfFragment.class).getView();
        // 私房钱明细 marks the income records read
        my.findViewById(R.id.linear_myself_subsidies).performClick();
        assertEquals(MyPrivateMoneryDetalActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        await(() -> backend.server.data().findAll("virtual_records", "read", "1").size() == 3);
        assertEquals(3, backend.server.data().findAll("virtual_records", "read", "1").size());

        my.findViewById(R.id.llyt_private_monery).performClick();
        final PrivateMoneyActivity rob = Robolectric.buildActivity(PrivateMoneyActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        await(() -> text(rob, R.id.balance).length() > 0);
        assertEquals("余额：500.0", text(rob, R.id.balance));
        assertEquals("¥66.6", text(rob, R.id.virtual_amount));
        // their pictures are plain placeholders: 规则 and 抢 show their words over them
        assertTrue(wordOver(rob.findViewById(R.id.rules), rob.getWindow().getDecorView(), rob.getString(R.string.private_money_rule)));
        assertTrue(wordOver(rob.findViewById(R.id.rob), rob.getWindow().getDecorView(), "抢"));
        BackendRule.fingerTap(rob.findViewById(R.id.rob)); // 抢, on the window
        final ViewGroup coins = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gold_layout);
        await(() -> coins.getChildCount() == 8);
        for (int i = 0; i < 3; i++) {
            coins.getChildAt(i).performClick();
        }
        // the round's time is up: three coins caught win the day's prize
        await(() -> rob.findViewById(R.id.privatemonery_txt) != null);
        assertEquals("8.88", text(rob, R.id.privatemonery_txt));
        assertEquals(1, backend.server.data().table("virtual_robs_log").size());

        // sharing the win: the share link's QR code is drawn, then WeChat is asked for
        rob.findViewById(R.id.private_share).performClick();
        await(() -> rob.getString(R.string.noweixin).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(rob.getString(R.string.noweixin), ShadowToast.getTextOfLatestToast());

        // 我的, pulled down, reads the 私房钱 with the 8.88 robbed, what 由票 goods may be taken with
        SignedIn.tab(tabs, MyselfFragment.class).initData();
        await(() -> "75.48".equals(((TextView) my.findViewById(R.id.yongjin)).getText().toString()));
        // 积分选货 → 家居日用 lists the 由票 goods (￥5.00): 购买, 确定 and 领取 order it, paid from it
        final NewBelvoniaFragment pick = (NewBelvoniaFragment) SignedIn.tab(SignedIn.tabs(1001, "积分选货"), PickScoreFragment.class)
                .getChildFragmentManager().findFragmentById(R.id.pick_left);
        await(() -> pick.pagerAdapter != null);
        NewBelvoniaFragment.pager.setCurrentItem(3);
        final SubBelvoniaFragment home = (SubBelvoniaFragment) pick.pagerAdapter.getItem(3);
        await(() -> home.adapter.getCount() == 3);
        home.adapter.getView(2, null, null).findViewById(R.id.belvonia_item_buy).performClick();
        final NewGoodsBuy buy = Robolectric.buildActivity(NewGoodsBuy.class, shadowOf(home.getActivity()).getNextStartedActivity()).setup().get();
        await(() -> buy.unit_priceTv.length() > 0);
        assertEquals("确定 true", buy.buyBtn.getText() + " " + buy.buyBtn.isEnabled()); // not 私房钱不足
        assertEquals("75.48", ((TextView) buy.findViewById(R.id.goos_buy_activity_virtual_amount)).getText().toString()); // its 私房钱 line
        buy.buyBtn.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_yp_get).performClick();
        final SubmitActivity form = Robolectric.buildActivity(SubmitActivity.class, shadowOf(buy).getNextStartedActivity()).setup().get();
        await(() -> text(form, R.id.submit_v2_middle_private_useful).equals(form.getString(R.string.submit_v2_middle_private_useful, "5.0")));
        assertEquals("￥0.00 -￥5.00", text(form, R.id.submit_pay_price) + " " + text(form, R.id.submit_virtual)); // all of it from the 私房钱
        await(() -> ((TextView) form.findViewById(R.id.address_added_name)).length() > 0);
        form.findViewById(R.id.submit_pay).performClick();
        await(() -> shadowOf(form).peekNextStartedActivity() != null);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(form).peekNextStartedActivity()).setup().get();
        assertEquals("0.00", text(pay, R.id.amount)); // nothing to pay: settled as paid, and so stored
        assertEquals(2, backend.server.data().table("checkout_orders").get(0).getAsJsonObject().get("state").getAsInt());
        // 私房钱's page and 我的 read the 5.00 drawn once
        SignedIn.tab(tabs, MyselfFragment.class).initData();
        await(() -> "70.48".equals(((TextView) my.findViewById(R.id.yongjin)).getText().toString()));
        my.findViewById(R.id.linear_myself_subsidies).performClick();
        final MyPrivateMoneryDetalActivity page = Robolectric.buildActivity(MyPrivateMoneryDetalActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        await(() -> text(page, R.id.Available_BT).equals("￥70.48"));
    }
}
