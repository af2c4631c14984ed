/*
 * Seeds one unpaid recharge order in the backend's recharge_orders table and opens the records
 * list the way the phone-bill screen does. Both tests work on the list's first row. One goes
 * through the order's detail to cancel and then delete it, checking that the list row and the
 * stored row follow. The other pays the order from the list, then taps 去付款 again and expects the
 * backend to refuse with a toast and open no further screen.
 */
package com.elvelin.framework.recharge.activity;

import static backend.BackendRule.await;
import static backend.BackendRule.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pay.PayActivityTest;
import com.elvelin.framework.pay.PayResultActivity;
import com.google.gson.JsonParser;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;

/**
 * 充值记录 as 钱店长's phone-bill screen's 充值记录 opens it, with an unpaid order as the recharge form leaves it: its detail
 * cancels it, then deletes it; one paid from the list is not paid again there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class PhoneRechargeTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** 充值记录, opened from 钱店长's phone-bill screen, listing his unpaid 100元 order for 13800000001 (no 余额 or coupon used). */
    private RechargeRecordActivity records() throws Exception {
        // The row is added before the records screen opens, so its first load includes it.
        // seller_id 1007 is the user that recharge() signs in, and state 1 is what the row shows
        // as 待付款.
        backend.server.data().table("recharge_orders").add(JsonParser.parseString("{\"orderid\":500001,\"order_no\":\"H202612201000000001\","
                + "\"zpay_orderid\":\"P202612201000000001\",\"seller_id\":1007,\"type\":1,\"mobile\":\"13800000001\",\"carrier\":\"中国移动\","
                + "\"name\":\"中国移动100元话费\",\"denomination\":\"100\",\"order_amount\":99.5,\"payable_amount\":99.5,\"state\":1,"
                + "\"create_time\":\"/Date(1797732000000)/\"}"));
        // Page 0 is the phone-bill tab; recharge() signs in and types the number.
        android.app.Activity recharge = RechargeActivityTest.recharge(RechargeFragment.class, 0).getActivity();
        recharge.findViewById(R.id.option_text).performClick(); // 充值记录
        // The click only records an intent, and the records activity is built from it by hand.
        RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class, shadowOf(recharge).getNextStartedActivity()).setup().get();
        final RecyclerView list = records.findViewById(android.R.id.list);
        // Waits until row 0 has a holder, which every later row() call assumes.
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        return records;
    }

    /** The list's first row's view {@code id}. */
    private static <T extends View> T row(RechargeRecordActivity records, int id) {
        // Row 0's holder is looked up afresh on each call, so a row rebound after a reload is read
        // rather than an old view.
        return ((RecyclerView) records.findViewById(android.R.id.list)).findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    @Test
    public void anUnpaidOrdersDetailCancelsItAndThenDeletesIt() throws Exception {
        final RechargeRecordActivity records = records();
        assertEquals("待付款", ((TextView) row(records, R.id.recharge_record_paystyle)).getText().toString());
        // payable_amount 99.5 is shown with two decimals: 99.50.
        assertEquals("99.50", ((TextView) row(records, R.id.recharge_realpay)).getText().toString());
        row(records, R.id.linear_recharge_parent).performClick();
        final RechargeOrderDetailActivity detail = Robolectric.buildActivity(RechargeOrderDetailActivity.class, shadowOf(records).getNextStartedActivity()).setup().get();
        final TextView state = detail.findViewById(R.id.order_stauts);
        // The detail loads the order asynchronously, and its status text shows when the order has
        // arrived.
        await(() -> "待付款".equals(state.getText().toString()));
        assertEquals("13800000001", ((TextView) detail.findViewById(R.id.order_phone)).getText().toString());

        // Cancel asks through a platform android.app.AlertDialog, while delete below uses the
        // AndroidX AlertDialog, so each dialog() call names its own class.
        dialog(android.app.AlertDialog.class, 0, detail.findViewById(R.id.order_cancel)::performClick).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the detail and the records list must show 已取消, so the cancel also refreshes the
        // list behind it.
        await(() -> "已取消".equals(state.getText().toString()) && "已取消".equals(((TextView) row(records, R.id.recharge_record_paystyle)).getText().toString()));
        View delete = detail.findViewById(R.id.order_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        dialog(AlertDialog.class, 0, delete::performClick).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting closes the detail screen, and the order's row is gone from the backend table.
        await(detail::isFinishing);
        assertNull(backend.server.data().find("recharge_orders", "order_no", "H202612201000000001"));
    }

    @Test
    public void anOrderPaidFromTheRecordsIsNotPaidAgain() throws Exception {
        RechargeRecordActivity records = records();
        // The view is kept and tapped again after the payment, without reloading the list.
        TextView pay = row(records, R.id.recharge_pay); // 去付款
        pay.performClick();
        PayActivity paid = Robolectric.buildActivity(PayActivity.class, shadowOf(records).getNextStartedActivity()).setup().get();
        // Completes the payment through Alipay; success shows as PayResultActivity being started.
        PayActivityTest.paidByAlipay(paid);
        assertEquals(PayResultActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());

        // the list still offers 去付款: the order is refused and nothing is charged
        pay.performClick();
        final PayActivity again = Robolectric.buildActivity(PayActivity.class, shadowOf(records).getNextStartedActivity()).setup().get();
        final LinearLayout channels = again.findViewById(R.id.pay_channels);
        // The pay channels are added after a load, so the test waits for at least one before
        // tapping the first.
        await(() -> channels.getChildCount() > 0);
        channels.getChildAt(0).performClick(); // 支付宝
        // The backend's refusal is shown as a toast, and no other screen is started.
        await(() -> "订单当前状态不能支付".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
