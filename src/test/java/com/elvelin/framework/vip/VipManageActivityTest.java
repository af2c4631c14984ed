/*
 * Follows a seller who is not yet a VIP from the user screen to the VIP packages, orders the
 * second package and carries the order onto the pay screen. It then checks that a failed payment's
 * result screen reopens payment for the same order. Each screen is built from the Intent the one
 * before it started. The order is looked up in the backend's vip_pay_orders by the orderNo that
 * the pay Intent carries.
 */
package com.elvelin.framework.vip;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.MyUserActivity;
import com.elvelin.framework.pay.PayActivity;
import com.google.gson.JsonObject;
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

/**
 * VIP packages (个人信息 → 会员, for a seller who is no VIP yet): the packages, and an order to pay
 * for the chosen one, paid (unpaid through Alipay's stand-in) on the pay screen at its amount; a
 * failed payment is paid again from its result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class VipManageActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aChosenPackageIsOrderedAndPaid() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        MyUserActivity user = Robolectric.buildActivity(MyUserActivity.class).setup().get();
        user.findViewById(R.id.llyt_setting_vip).performClick();
        // The packages screen is built from the Intent the user screen's VIP entry started.
        final VipManageActivity vip = Robolectric.buildActivity(VipManageActivity.class, shadowOf(user).getNextStartedActivity()).setup().get();
        final ListView list = vip.findViewById(android.R.id.list);
        // Two packages load after setup; once they are in, the price view shows 30.00 before any
        // package is tapped.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("30.00", ((TextView) vip.findViewById(R.id.price)).getText().toString());

        // No view is passed; position 1 and id 1 pick the second package.
        list.performItemClick(null, 1, 1); // 年度VIP
        vip.findViewById(R.id.pay).performClick();
        // The order is created on the backend before PayActivity is started, so the test waits
        // until a started Intent appears.
        await(() -> shadowOf(vip).peekNextStartedActivity() != null);
        Intent pay = shadowOf(vip).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay Intent carries ordertype 5 and the order number, and that number is the pay_id
        // of the stored order.
        assertEquals(5, pay.getIntExtra("ordertype", 0));
        JsonObject order = backend.server.data().find("vip_pay_orders", "pay_id", pay.getStringExtra("orderNo"));
        assertEquals("2", order.get("vip_type").getAsString());
        // Delta 0: the stored amount must be exactly 158.0.
        assertEquals(158.0, order.get("amount").getAsDouble(), 0);

        // the pay screen shows the package's amount; Alipay (the stand-in) leaves it unpaid
        final PayActivity payScreen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        // The pay screen formats the amount to two places, so 158.0 shows as 158.00.
        assertEquals("158.00", ((TextView) payScreen.findViewById(R.id.amount)).getText().toString());
        final ViewGroup channels = payScreen.findViewById(R.id.pay_channels);
        await(() -> channels.getChildCount() == 2); // 支付宝, 微信支付: Home Credit lends on goods orders only
        channels.getChildAt(0).performClick(); // 支付宝
        await(() -> shadowOf(payScreen).peekNextStartedActivity() != null);
        // The chosen channel ends on VipPayResultActivity, and its payState must not be the
        // success action.
        Intent result = shadowOf(payScreen).getNextStartedActivity();
        assertEquals(VipPayResultActivity.class.getName(), result.getComponent().getClassName());
        assertNotEquals("com.selberix.rms.ACTION_SUCCESS", result.getStringExtra("payState"));
        assertEquals("0", order.get("state").getAsString());
    }

    @Test
    public void anUnpaidOrderIsPaidAgainFromThePayResult() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        // as PayActivity opens it when the VIP payment failed
        Intent failed = new Intent(MaisidiApplication.getInstance(), VipPayResultActivity.class)
                .putExtra("orderId", "VIP000001").putExtra("ordertype", 5).putExtra("payState", "com.selberix.rms.ACTION_FAIL");
        VipPayResultActivity result = Robolectric.buildActivity(VipPayResultActivity.class, failed).setup().get();
        // A failed payState makes the result screen show the pay_fail text.
        assertEquals(result.getString(R.string.pay_fail), ((TextView) result.findViewById(R.id.txt)).getText().toString());
        // The pay button starts PayActivity for the same order number and ordertype, and finishes
        // the result screen.
        result.findViewById(R.id.pay).performClick();
        Intent pay = shadowOf(result).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("VIP000001", pay.getStringExtra("orderNo"));
        assertEquals(5, pay.getIntExtra("ordertype", 0));
        assertTrue(result.isFinishing());
    }
}
