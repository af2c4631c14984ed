package com.elvelin.framework.belvonia.ui.v2;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.activity.MainFragmentV2;
import com.elvelin.framework.belvonia.ui.SearchActivity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pay.PayActivityTest;
import com.elvelin.framework.pay.PayResultActivity;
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

import app.util.PrefsManager;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * A card-password goods (vendor 23) found in the goods list and bought with coupon and balance, or, found by 钱店长 with
 * his 首页's search, with his coupon and gold ticket and paid by Alipay; the paid order shows its card. A gold ticket used up
 * by another form's order is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class CardOrderTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** The order form of the card from its page, its phone typed, once it offers the buyer's best coupon. */
    private static SubmitActivity cardForm(final GoodsDetailActivity detail, String best) throws Exception {
        await(() -> detail.findViewById(R.id.spec_layout).getTag() != null);
        detail.findViewById(R.id.buy).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm).performClick();
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        final SubmitActivity submit = Robolectric.buildActivity(SubmitActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        final TextView coupon = submit.findViewById(R.id.submit_coupon);
        final TextView gold = submit.findViewById(R.id.submit_v2_middle_gold_useful);
        // the card's cap of gold tickets reads 10.0 or 10, as the form's two replies come
        await(() -> gold.getText().toString().contains("本单最多可用金券10") && coupon.getText().toString().equals(best));

        EditText phone = submit.findViewById(R.id.cardpwd_phone);
        phone.requestFocus();
        phone.setText("13800000001");
        final TextView carrier = submit.findViewById(R.id.phone_style);
        await(() -> carrier.length() > 0);
        assertEquals("中国移动", carrier.getText().toString());
        return submit;
    }

    /** The pay screen the order form opens on 支付. */
    private static PayActivity pay(final SubmitActivity submit) throws Exception {
        submit.findViewById(R.id.submit_pay).performClick();
        await(() -> shadowOf(submit).peekNextStartedActivity() != null);
        Intent pay = shadowOf(submit).getNextStartedActivity();
        assertEquals(13, pay.getIntExtra("ordertype", 0));
        return Robolectric.buildActivity(PayActivity.class, pay).setup().get();
    }

    /** The card's password that the result screen's 提取 shows. */
    private static String extracted(PayActivity paid) throws Exception {
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, shadowOf(paid).getNextStartedActivity()).setup().get();
        result.findViewById(R.id.btn_right).performClick();
        // the goods page's spec popup was the latest until the cards' one
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cardpwd_list) != null);
        PopupWindow cards = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = cards.getContentView().findViewById(R.id.cardpwd_list);
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.cp_jh_cardpwd)).getText().toString();
    }

    @Test
    public void cardIsPaidAndItsPasswordShown() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        SubmitActivity submit = cardForm(GoodsDetailActivityTest.listed("京东E卡"), "-￥15.00");
        ((CompoundButton) submit.findViewById(R.id.submit_v2_middle_balance_switch)).setChecked(true);
        final PayActivity pay = pay(submit);
        assertEquals(35.5, backend.server.data().find("wallet_accounts", "seller_id", "1001").get("revenue_amount").getAsDouble(), 0.001); // 营收 120.50 paid 85.00
        // nothing left to pay: the pay screen goes straight to the result
        await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals("8842-1937-5520-0416", extracted(pay));
    }

    @Test
    public void cardPaidByAlipayIsExtracted() throws Exception {
        // 钱店长 from his start: 首页's search finds the card (the goods address as the login's GetUrlSerice stores it)
        SignedIn.as(1007, "13900000007", "1");
        PrefsManager.getInstance().putString2("produbasecturl", backend.server.baseAddress() + "/goods/");
        final MainFragmentV2 home = SignedIn.tab(SignedIn.tabsAfterTransition(), MainFragmentV2.class);
        home.getView().findViewById(R.id.ll_layout_edit).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(home.getActivity()).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.ed_search_edit)).setText("京东E卡");
        search.findViewById(R.id.iv_search).performClick();
        SubmitActivity submit = cardForm(GoodsDetailActivityTest.listed(shadowOf(search).getNextStartedActivity()), "-￥5.00");
        String ticket = SubmitActivityTest.pickGoldTicket(submit); // his bound one
        PayActivity pay = pay(submit);
        // the card's 10.00 of the gold ticket picked comes off with the coupon's 5.00, and the ticket is used up
        assertEquals(85.0, backend.server.data().table("recharge_orders").get(0).getAsJsonObject().get("payable_amount").getAsDouble(), 0.001);
        assertEquals("已失效", backend.server.data().find("gold_stamps", "goldSpId", ticket).get("btn_txt").getAsString());
        PayActivityTest.paidByAlipay(pay);
        assertEquals("8842-1937-5520-0416", extracted(pay));
    }

    @Test
    public void aGoldTicketUsedUpOnAnotherFormIsRefused() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        SubmitActivity first = cardForm(GoodsDetailActivityTest.listed("京东E卡"), "-￥15.00");
        SubmitActivity second = cardForm(GoodsDetailActivityTest.listed("京东E卡"), "-￥15.00");
        String ticket = SubmitActivityTest.pickGoldTicket(first);
        assertEquals(ticket, SubmitActivityTest.pickGoldTicket(second));
        first.findViewById(R.id.submit_pay).performClick();
        await(() -> backend.server.data().table("recharge_orders").size() == 1);
        second.findViewById(R.id.submit_pay).performClick();
        await(() -> "金券不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.server.data().table("recharge_orders").size());
    }
}
