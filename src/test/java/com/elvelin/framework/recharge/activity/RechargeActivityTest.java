/*
 * Walks the recharge flow from the signed-in home screen. recharge() opens the recharge pager on a
 * given page with a number typed in. A test picks an amount or package and submits, and the submit
 * screen gets a coupon through pickCoupon and creates the order. The pay screen is then built from
 * the intent the submit screen starts. Every screen is built by hand from the intent the one
 * before it recorded, and the waits poll state the backend fills in asynchronously. Screen texts
 * are compared with the order the backend stored, read at index 0 of recharge_orders as the one
 * the test just created.
 */
package com.elvelin.framework.recharge.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.activity.MainFragmentV2;
import com.elvelin.framework.belvonia.ui.SubmitOrderCouponActivity;
import com.elvelin.framework.belvonia.ui.SubmitOrderCouponAvailableFragment;
import com.elvelin.framework.dialog.ImageDialogFragment;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagementFragmentActivity;
import com.elvelin.framework.myshop.order.management.ui.OrderSampleFragment2;
import com.elvelin.framework.pay.PayActivityTest;
import com.elvelin.framework.pay.PayResultActivity;
import com.elvelin.framework.pay.dialog.PayDialogFragment;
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

import java.net.URL;

import javax.imageio.ImageIO;

import app.dialog.ShareDialog;
import app.util.PrefsManager;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * Recharges as 钱店长 opens them from his 首页: a phone bill (the typed number's carrier, the amounts on offer, the
 * chosen amount checked by the backend), submitted with a coupon picked on the form and paid (Alipay set to pay), and its
 * result screen lists it at its face value and offers its red packet (picture and page); a data package up to payment
 * the same way, and left unpaid it is under 订单管理's 待付款.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class RechargeActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Prefix match on the button text, so any text after the amount does not matter; returns null
     * when no button matches.
     */
    private static RadioButton amountButton(RadioGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton b = (RadioButton) group.getChildAt(i);
            if (b.getText().toString().startsWith(text)) {
                return b;
            }
        }
        return null;
    }

    /** Picks the buyer's one coupon that fits (满30减5) on a recharge form's coupon row, as its 可用优惠券 tab takes it. */
    private static void pickCoupon(final Activity form) throws Exception {
        await(() -> "-￥5.00".equals(((TextView) form.findViewById(R.id.recharge_use_coupon)).getText().toString())); // the best coupon is applied first
        PrefsManager.getInstance().putLong2("COUPON_CHECKID", 0L); // none picked before (the settings outlive a test)
        // Tapping the coupon row only records an intent; the coupon activity is built from it so
        // that its result can be fed back to the form.
        form.findViewById(R.id.charge_coupon_use).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        SubmitOrderCouponActivity coupons = Robolectric.buildActivity(SubmitOrderCouponActivity.class, pick).setup().get();
        // SignedIn.tab finds the 可用优惠券 fragment inside the coupon activity.
        final SubmitOrderCouponAvailableFragment usable = SignedIn.tab(coupons, SubmitOrderCouponAvailableFragment.class);
        // Exactly one coupon is usable for this order.
        await(() -> usable.adapter.getList().size() == 1);
        // getView binds item 0 with the list as its parent, and a click on its check area selects
        // the coupon.
        usable.adapter.getView(0, null, usable.getView().findViewById(android.R.id.list)).findViewById(R.id.linear_check).performClick();
        // Idling runs what the click posted, so the coupon activity's result code and result
        // intent are set before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Robolectric does not deliver results between hand-built activities, so the coupon
        // screen's result is passed to the form with receiveResult.
        shadowOf(form).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // The same 5.00 discount shows after the explicit pick.
        assertEquals("-￥5.00", ((TextView) form.findViewById(R.id.recharge_use_coupon)).getText().toString());
    }

    /** 钱店长 from his start: 首页's 充值 opens both recharges, its tab of the given fragment chosen and 13800000001 typed. */
    static <T extends Fragment> T recharge(Class<T> tab, int page) throws Exception {
        // Signs in as user 1007; PhoneRechargeTest seeds its order for this seller id.
        SignedIn.as(1007, "13900000007", "1");
        final MainFragmentV2 home = SignedIn.tab(SignedIn.tabsAfterTransition(), MainFragmentV2.class);
        // The 充值 entrance gets its click listener only once home has loaded, so the click waits
        // for it.
        await(() -> home.entranceGrid.findViewById(R.id.entrance4).hasOnClickListeners());
        home.entranceGrid.findViewById(R.id.entrance4).performClick();
        // The activity start is recorded asynchronously, so the test peeks until the intent exists
        // and then takes it.
        await(() -> shadowOf(home.getActivity()).peekNextStartedActivity() != null);
        final NewRechargeAndFlowActivity activity = Robolectric.buildActivity(NewRechargeAndFlowActivity.class,
                shadowOf(home.getActivity()).getNextStartedActivity()).setup().get();
        ((ViewPager) activity.findViewById(R.id.tab_pager)).setCurrentItem(page);
        EditText phone = activity.findViewById(R.id.recharge_phone);
        phone.requestFocus();
        // The number is typed into the focused field; the phone-bill test then waits for the
        // carrier looked up from it.
        phone.setText("13800000001");
        return SignedIn.tab(activity, tab);
    }

    @Test
    public void phoneBillIsRechargedAndPaid() throws Exception {
        final RechargeFragment bills = recharge(RechargeFragment.class, 0);
        final TextView carrier = bills.getActivity().findViewById(R.id.recharge_style);
        // Empty carrier text means the lookup reply has not arrived yet.
        await(() -> carrier.getText().length() > 0);
        assertEquals("中国移动", carrier.getText().toString());
        final RadioGroup amounts = bills.getView().findViewById(R.id.flowRadioGroup);
        // Amount buttons are enabled once the amounts on offer have loaded.
        await(() -> amountButton(amounts, "50元").isEnabled());
        amountButton(amounts, "50元").performClick();
        bills.getView().findViewById(R.id.recharge_sumit).performClick();
        await(() -> shadowOf(bills.getActivity()).peekNextStartedActivity() != null);
        Intent submitIntent = shadowOf(bills.getActivity()).getNextStartedActivity();
        assertEquals(RechargeSubmitActivity.class.getName(), submitIntent.getComponent().getClassName());
        final RechargeSubmitActivity submit = Robolectric.buildActivity(RechargeSubmitActivity.class, submitIntent).setup().get();
        final TextView balance = submit.findViewById(R.id.recharge_banlance_amount); // 可用余额
        await(() -> balance.length() > 0);
        // The chosen amount reaches the submit screen as a product id in its intent.
        assertEquals("80050", submit.getIntent().getStringExtra("product_Id"));
        ((android.widget.CompoundButton) submit.findViewById(R.id.recharge_banlance_switchbut)).setChecked(true);
        ((EditText) submit.findViewById(R.id.submit_v2_middle_balance_use)).setText("10"); // 10.00 of 余额
        // 余额 is switched on with 10 typed in just above, and then the coupon is picked.
        pickCoupon(submit);
        submit.findViewById(R.id.recharge_sumit).performClick();
        // Submitting creates the order on the backend before the pay screen starts, so waiting for
        // the intent also waits for the row.
        await(() -> shadowOf(submit).peekNextStartedActivity() != null);
        Intent pay = shadowOf(submit).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        JsonObject order = backend.server.data().table("recharge_orders").get(0).getAsJsonObject();
        assertEquals("13800000001", order.get("mobile").getAsString().replace(" ", ""));
        assertEquals(34.75, pay.getDoubleExtra("pay_amount", 0), 0.001); // 49.75 less the 余额 and the coupon, as the order is charged
        // 49.75 − 10.00 − 5.00 = 34.75: the backend stores the amount the pay screen was told to
        // charge.
        assertEquals(34.75, order.get("payable_amount").getAsDouble(), 0.001);
        // balance_amount records the 10.00 of 余额 typed on the form.
        assertEquals(10.0, order.get("balance_amount").getAsDouble(), 0.001);

        PayActivity payScreen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        PayActivityTest.paidByAlipay(payScreen);
        assertEquals(2, order.get("state").getAsInt()); // paid: 充值中
        assertNotEquals("订单不存在", ShadowToast.getTextOfLatestToast()); // no Home Credit limit asked for it

        // the result screen lists the recharge at its face value and offers the order's shopping red packet to share:
        // its picture, and the page its share links to
        final PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, shadowOf(payScreen).getNextStartedActivity()).setup().get();
        final LinearLayout rows = result.findViewById(R.id.goods_layout);
        // The order has one item, so there is one row.
        await(() -> rows.getChildCount() == 1);
        assertEquals("中国移动50元话费", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("¥50.00", ((TextView) rows.getChildAt(0).findViewById(R.id.market_price)).getText().toString());
        // The recharge amount shown is the face value 50.00, not the 34.75 paid.
        assertEquals("¥50.00", ((TextView) result.findViewById(R.id.recharge_amount)).getText().toString());
        // The red packet's picture appears as an ImageDialogFragment tagged with its class name,
        // once the result screen's request returns.
        await(() -> result.getSupportFragmentManager().findFragmentByTag(ImageDialogFragment.class.getName()) != null);
        assertNotEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        ImageDialogFragment red = (ImageDialogFragment) result.getSupportFragmentManager().findFragmentByTag(ImageDialogFragment.class.getName());
        // ImageIO.read returns null for bytes it cannot decode, so a non-null result means the url
        // serves a real picture.
        assertNotNull(ImageIO.read(new URL(red.getArguments().getString("url"))));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Tapping the picture opens the share dialog; the following idle commits it so it can be
        // found by its tag.
        red.getView().findViewById(R.id.image).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The share dialog's arguments carry img, the picture, and url, the page the share links
        // to.
        Bundle share = result.getSupportFragmentManager().findFragmentByTag(ShareDialog.class.getName()).getArguments();
        assertNotNull(ImageIO.read(new URL(share.getString("img"))));
        assertTrue(BackendRule.page(share.getString("url")).contains("<p>0.35元红包，一起来抢</p>")); // 1% of the 34.75 paid
    }

    @Test
    public void dataIsRechargedUpToPayment() throws Exception {
        // Page 1 opens the data tab, held by FlowFragment.
        final FlowFragment flow = recharge(FlowFragment.class, 1);
        final RadioGroup packages = flow.getView().findViewById(R.id.flowRadioGroup);
        // The 1G button's tag is set some time after the button appears, so both are awaited
        // before the click.
        await(() -> amountButton(packages, "1G") != null && amountButton(packages, "1G").getTag() != null);
        amountButton(packages, "1G").performClick();
        flow.getView().findViewById(R.id.recharge_sumit).performClick();
        Intent submitIntent = shadowOf(flow.getActivity()).getNextStartedActivity();
        assertEquals(FlowSubmitActivity.class.getName(), submitIntent.getComponent().getClassName());

        final FlowSubmitActivity submit = Robolectric.buildActivity(FlowSubmitActivity.class, submitIntent).setup().get();
        // Runs the form's posted work before pickCoupon reads the coupon row.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pickCoupon(submit);
        submit.findViewById(R.id.recharge_sumit).performClick();
        await(() -> shadowOf(submit).peekNextStartedActivity() != null);
        Intent payIntent = shadowOf(submit).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
        // No 余额 is used here, so only the 5.00 coupon comes off 30.00, giving 25.00.
        JsonObject order = backend.server.data().table("recharge_orders").get(0).getAsJsonObject();
        assertEquals(25.0, order.get("payable_amount").getAsDouble(), 0.001); // 30.00 less the coupon

        // left unpaid (the pay screen's back → 取消), it is under 订单管理's 待付款
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        // Back on the pay screen brings up a PayDialogFragment tagged with PayActivity's class
        // name; the idle commits it so its cancel button can be tapped.
        pay.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((PayDialogFragment) pay.getSupportFragmentManager().findFragmentByTag(PayActivity.class.getName())).getView().findViewById(R.id.cancel).performClick();
        // Cancelling starts order management, which is built from the pay screen's next intent.
        OrderManagementFragmentActivity orders = Robolectric.buildActivity(OrderManagementFragmentActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        final OrderSampleFragment2 toPay = SignedIn.tab(orders, OrderSampleFragment2.class);
        await(() -> toPay.adapter.getList().size() == 1); // his one unpaid order
        // The listed order is the one just created, matched by order_no.
        assertEquals(order.get("order_no").getAsString(), toPay.adapter.getList().get(0).order_no);
        // getView binds row 0 with the list view as its parent, so its carrier and price texts can
        // be read.
        View row = toPay.adapter.getView(0, null, (ListView) toPay.getView().findViewById(android.R.id.list));
        assertEquals("中国移动", ((TextView) row.findViewById(R.id.order_vendor_txt)).getText().toString());
        // ￥25.00 is the payable amount, with the coupon already taken off.
        assertEquals("￥25.00", ((TextView) row.findViewById(R.id.order_realpay)).getText().toString());
    }
}
