/*
 * Drives the settlement, collection and result screens under Robolectric, then reads the backend's
 * cashier_orders and member_coupons tables to check what each screen sent. Each test signs in with
 * a shop and builds the screen it starts from, with the extras that screen reads. It waits on a
 * view's text or on the next started activity before asserting, and hands each started intent to
 * the screen it names so the flow can go on. The tear-down idles the main looper so that click
 * work a test queued also runs within that test.
 */
package com.elvelin.framework.cashier.v2;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.cashier.CashierLogin;
import com.elvelin.framework.cashier.v2.fragment.SettlementFragment;
import com.elvelin.framework.cashier.v2.response.entity.ProductEntity;
import com.google.gson.JsonArray;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.Serializable;
import java.util.ArrayList;

import backend.BackendRule;

/**
 * Settling a sale makes an unpaid order and leads to the collection screen, where the order is
 * collected in cash and the result screen follows, or split over two pay ways; a member's best coupon is taken off, and a
 * scanned gift coupon pays for its goods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class SettleAndPayTest {

    /**
     * The rule exposes backend.server.data(), whose tables the tests read once a flow ends to see
     * the order the app created or changed.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        // Every test needs a signed-in shop; the orders checked below carry its shopkeeper id
        // SK001.
        CashierLogin.signInWithShop();
    }

    /** butterknife re-enables clicks through the main looper after each click. */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settlingASaleMakesAnUnpaidOrder() throws Exception {
        // Two earphone units at 99.00 each, as the scan screen would put them in the cart, so the
        // expected total is 2 × 99.00 = 198.00.
        ProductEntity earphones = new ProductEntity();
        earphones.goodsid = "G2001";
        earphones.goodsname = "蓝牙耳机";
        earphones.lotnumber = "L2001";
        earphones.price = 99.0;
        earphones.saleprice = 99.0;
        earphones.count = 2;
        ArrayList<ProductEntity> list = new ArrayList<>();
        list.add(earphones);
        // Empty orderid and memberid are passed, so the settlement screen is given no existing
        // order and no member.
        Intent intent = new Intent(MaisidiApplication.getInstance(), SettlementActivity.class)
                .putExtra("list", (Serializable) list).putExtra("orderid", "").putExtra("memberid", "");
        SettlementActivity activity = Robolectric.buildActivity(SettlementActivity.class, intent).setup().get();

        final TextView promotion = activity.findViewById(R.id.promotion_use);
        // The promotions come in after the screen opens, so their count is awaited before the
        // totals are read; one promotion is offered for these earphones but none is chosen.
        await(() -> "有1个优惠可用".equals(promotion.getText().toString()));
        assertEquals("有1个优惠可用", promotion.getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.total_count)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.pay_amount)).getText().toString().contains("198"));

        // The order is read back by the orderId extra of the started PayActivity3, so it must
        // already be stored when that screen is started.
        activity.findViewById(R.id.pay).performClick();
        final ShadowActivity shadow = shadowOf(activity);
        await(() -> shadow.peekNextStartedActivity() != null);
        Intent pay = shadow.getNextStartedActivity();
        assertEquals(PayActivity3.class.getName(), pay.getComponent().getClassName());
        JsonObject order = backend.server.data().find("cashier_orders", "orderid", pay.getStringExtra("orderId"));
        // State 9 is what this unpaid order is stored with, and acceptmoney holds the full 198.00
        // because no promotion was taken.
        assertEquals("9", order.get("state").getAsString());
        assertEquals(198.0, order.get("acceptmoney").getAsDouble(), 0.001);
        assertEquals("SK001", order.get("shopkeeperid").getAsString());
        assertEquals(2, order.getAsJsonArray("goods").get(0).getAsJsonObject().get("count").getAsInt());
        assertEquals("", order.get("remark").getAsString()); // no remark typed; the row's 备注 is its hint

        // its detail names the seller who made it, not his id
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("orderid", pay.getStringExtra("orderId"))
                .putExtra("state", "9").putExtra("seller", "1001").putExtra("ordersource", "erdj")).setup().get();
        // The detail is given the seller id 1001, and the name replaces it only after its reply
        // lands, so the text is awaited until it is not empty.
        final TextView seller = detail.findViewById(R.id.sales_name);
        await(() -> seller.getText().length() > 0);
        assertEquals("王店长", seller.getText().toString());
    }

    @Test
    public void aMembersBestCouponIsTakenOff() throws Exception {
        // A single phone line carrying its serial number in imei, type 1 and no count set, priced
        // at 1999.00.
        ProductEntity phone = new ProductEntity();
        phone.goodsid = "G1001";
        phone.goodsname = "智能手机 128G";
        phone.lotnumber = "L1001";
        phone.type = 1;
        phone.imei = "860000000000029";
        phone.price = 1999.0;
        phone.saleprice = 1999.0;
        ArrayList<ProductEntity> list = new ArrayList<>();
        list.add(phone);
        // Opening with member VIP0002 brings in his coupons and e-coupons; with the 100.00 coupon
        // taken the pay amount becomes 1999.00 − 100.00 = 1899.00.
        Intent intent = new Intent(MaisidiApplication.getInstance(), SettlementActivity.class)
                .putExtra("list", (Serializable) list).putExtra("orderid", "").putExtra("memberid", "VIP0002");
        SettlementActivity activity = Robolectric.buildActivity(SettlementActivity.class, intent).setup().get();

        final TextView payAmount = activity.findViewById(R.id.pay_amount);
        final TextView ecoupons = activity.findViewById(R.id.ecoupon_amount_use_count);
        // Both texts are awaited together, so neither is read before its own value has come in.
        await(() -> payAmount.getText().toString().contains("1899") && "1张可用".equals(ecoupons.getText().toString()));
        // both coupons fit 1999.00; the larger one is taken
        assertEquals("2张可用", ((TextView) activity.findViewById(R.id.coupon_amount_use_count)).getText().toString());
        assertEquals("已抵扣¥100.00", ((TextView) activity.findViewById(R.id.coupon_amount_use)).getText().toString());
        assertEquals("实付金额：¥1899.00", payAmount.getText().toString());

        View pay = activity.findViewById(R.id.pay); // 确认支付 on the window, under the page it settles
        // The tops on screen of the pay button and of the remark row are compared, so the button
        // must sit lower on the window; it is then tapped through fingerTap rather than
        // performClick.
        assertTrue(BackendRule.top(pay) > BackendRule.top(activity.findViewById(R.id.remark)));
        BackendRule.fingerTap(pay);
        final ShadowActivity shadow = shadowOf(activity);
        await(() -> shadow.peekNextStartedActivity() != null);
        JsonObject order = backend.server.data().find("cashier_orders", "orderid", shadow.getNextStartedActivity().getStringExtra("orderId"));
        assertEquals("VIP0002", order.get("memberid").getAsString());
        // inceptmoney records the 100.00 taken off, the difference between 1999.00 and 1899.00.
        assertEquals(100.0, order.get("inceptmoney").getAsDouble(), 0.001);
        // Only the chosen coupon CP0002 is marked used; CP0001, the smaller one that also fit,
        // stays unused.
        assertEquals("1", backend.server.data().find("member_coupons", "card_code", "CP0002").get("used").getAsString());
        assertEquals("0", backend.server.data().find("member_coupons", "card_code", "CP0001").get("used").getAsString());
    }

    @Test
    public void aScannedGiftCouponIsRedeemed() throws Exception {
        // Granting the camera permission first keeps a permission screen from being the next
        // started intent that the scan screen's result is read from below.
        shadowOf(MaisidiApplication.getInstance()).grantPermissions(android.Manifest.permission.CAMERA);
        ScanSNActivity scan = Robolectric.buildActivity(ScanSNActivity.class, new Intent(MaisidiApplication.getInstance(), ScanSNActivity.class)).setup().get();
        scan.findViewById(R.id.code_type_coupon).performClick();
        // Idling lets the switch to the coupon code type take effect before the code is typed and
        // confirmed.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.widget.EditText) scan.findViewById(R.id.input)).setText("CP0003");
        scan.findViewById(R.id.confirm).performClick();
        final ShadowActivity scanShadow = shadowOf(scan);
        await(() -> scanShadow.peekNextStartedActivity() != null);
        Intent intent = scanShadow.getNextStartedActivity();
        assertEquals(SettlementActivity.class.getName(), intent.getComponent().getClassName());

        // the coupon pays for the earphones it is for
        SettlementActivity activity = Robolectric.buildActivity(SettlementActivity.class, intent).setup().get();
        final TextView payAmount = activity.findViewById(R.id.pay_amount);
        final TextView couponUse = activity.findViewById(R.id.coupon_amount_use);
        // The gift coupon covers the earphones' 99.00 in full, so the pay amount ends at 0.00, and
        // the member VIP0002 is shown with it.
        await(() -> "已抵扣¥99.00".equals(couponUse.getText().toString()));
        assertTrue(payAmount.getText().toString().endsWith("¥0.00"));
        assertTrue(((TextView) activity.findViewById(R.id.vip)).getText().toString().contains("VIP0002"));

        activity.findViewById(R.id.pay).performClick();
        final ShadowActivity shadow = shadowOf(activity);
        await(() -> shadow.peekNextStartedActivity() != null);
        // With nothing left to pay, the flow goes straight to FinishActivity instead of
        // PayActivity3, and the order id comes under orderNo.
        Intent finish = shadow.getNextStartedActivity();
        assertEquals(com.elvelin.framework.cashier.FinishActivity.class.getName(), finish.getComponent().getClassName());
        JsonObject order = backend.server.data().find("cashier_orders", "orderid", finish.getStringExtra("orderNo"));
        // State 3 is what the fully paid order holds, the same as after the cash collection below.
        assertEquals("3", order.get("state").getAsString());
        assertEquals("G2001", order.getAsJsonArray("goods").get(0).getAsJsonObject().get("goodsid").getAsString());
        assertEquals("1", backend.server.data().find("member_coupons", "card_code", "CP0003").get("used").getAsString());
    }

    @Test
    public void anUnpaidOrderIsCollectedInCash() throws Exception {
        // the seed's unpaid order of 59.00, as its detail's pay button opens it
        Intent intent = new Intent(MaisidiApplication.getInstance(), PayActivity3.class).putExtra("orderId", "XS20260003");
        // PayActivity3 is given just the order id; the 59.00 shown later comes from the order it
        // loads.
        PayActivity3 activity = Robolectric.buildActivity(PayActivity3.class, intent).setup().get();
        final RecyclerView rv = activity.findViewById(R.id.rv);
        // the header and the four pay ways
        await(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals(5, rv.getAdapter().getItemCount());
        // Measuring and laying out the list creates its view holders; without this
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 2400);
        // Until a pay way is picked, the confirm button only asks for one.
        assertEquals("请选择收款方式", activity.confirm.getText().toString());

        // the first pay way is cash
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Position 1 was tapped because position 0 of the adapter is the header, and picking cash
        // names it on the button.
        assertEquals("现金收款", activity.confirm.getText().toString());
        activity.confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The amount dialog is found under its simple class name, the tag it is shown with.
        DialogFragment amount = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(Pay3AmountDialog.class.getSimpleName());
        // It offers the whole 59.00 still owed, and confirming takes that sum in cash.
        assertEquals("本次收款：¥59.00", ((TextView) amount.getView().findViewById(R.id.info)).getText().toString());
        amount.getView().findViewById(R.id.confirm).performClick();

        final ShadowActivity shadow = shadowOf(activity);
        await(() -> shadow.peekNextStartedActivity() != null);
        Intent resultIntent = shadow.getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        // The result screen is built from the intent PayActivity3 started, so the texts checked
        // follow from what the collection screen passed on.
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, resultIntent).setup().get();
        assertEquals("收款成功", ((TextView) result.findViewById(R.id.state)).getText().toString());
        assertEquals("当前订单已完成全部收款", ((TextView) result.findViewById(R.id.info)).getText().toString());
        // After one 59.00 cash payment nothing is left to pay, so the outstanding amount reads
        // 0.00.
        assertEquals("0.00", ((TextView) result.findViewById(R.id.to_pay_amount)).getText().toString());
        assertEquals("收款完成", ((TextView) result.findViewById(R.id.finish)).getText().toString());
        JsonObject order = backend.server.data().find("cashier_orders", "orderid", "XS20260003");
        assertEquals("3", order.get("state").getAsString());
        // paydetail holds one entry per payment taken; here a single cash line of 59.00.
        JsonArray paid = order.getAsJsonArray("paydetail");
        assertEquals(1, paid.size());
        assertEquals("现金", paid.get(0).getAsJsonObject().get("payname").getAsString());
        assertEquals(59.0, paid.get(0).getAsJsonObject().get("paymoney").getAsDouble(), 0.001);
    }

    @Test
    public void anUnpaidOrderIsSplitOverTwoPayWays() throws Exception {
        // the seed's unpaid order of 59.00, as the settlement's pay way 组合支付 (B1) opens it
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // startPayActivity chooses the screen by the pay way code; for B1 it starts
        // CombinePayActivity, whose intent is taken from the bare host activity.
        SettlementFragment.startPayActivity(host, "B1", "XS20260003", 59.0);
        CombinePayActivity activity = Robolectric.buildActivity(CombinePayActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final RecyclerView ways = activity.mRecyclerView;
        await(() -> ways.getAdapter().getItemCount() == 2); // 现金, 刷卡: the ways that may share an order
        ways.measure(0, 0);
        ways.layout(0, 0, 1080, 2400);
        // The two amounts add up to the order's 59.00, 30 + 29, and the pay button is expected to
        // be enabled once both are typed.
        String[] amounts = {"30", "29"};
        for (int i = 0; i < 2; i++) {
            // Tapping a row's layout opens its amount input; the list is laid out again so the
            // holder found for typing is the current one.
            ways.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ways.measure(0, 0);
            ways.layout(0, 0, 1080, 2400);
            ((EditText) ways.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.input)).setText(amounts[i]);
        }
        assertTrue(activity.pay.isEnabled());
        activity.pay.performClick();

        final ShadowActivity shadow = shadowOf(activity);
        await(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(com.elvelin.framework.cashier.FinishActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        JsonObject order = backend.server.data().find("cashier_orders", "orderid", "XS20260003");
        assertEquals("3", order.get("state").getAsString());
        // The second paydetail entry is the card payment of 29.00, matching the order in which the
        // ways were filled in.
        assertEquals("刷卡", order.getAsJsonArray("paydetail").get(1).getAsJsonObject().get("payname").getAsString());
        assertEquals(29.0, order.getAsJsonArray("paydetail").get(1).getAsJsonObject().get("paymoney").getAsDouble(), 0.001);
    }
}
