/*
 * Drives the order list and its detail screen under Robolectric, against the backend that
 * BackendRule serves. Each test builds the list and waits until the adapter holds three orders,
 * then either switches tabs or goes through open() to a detail screen. open() builds that detail
 * from the intent the list recorded. Dialog actions go through confirm(), which presses the
 * positive button of the AlertDialog that a tap raises. The tests rely on positions 0, 1 and 2
 * holding the to-be-paid, in-force and cancelled order, as the assertions check. The payment test
 * also reads the row the backend stored.
 */
package com.elvelin.framework.ralvitec.list;

import static backend.BackendRule.await;
import static backend.BackendRule.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.elvelin.framework.ralvitec.detail.NormalItem;
import com.elvelin.framework.ralvitec.detail.RalviTecOrderDetailActivity;
import com.elvelin.framework.ralvitec.other.RalvitecPayDialog;
import com.elvelin.framework.web.WebViewActivity;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.AppUtil;
import backend.BackendRule;

/**
 * 爱保订单 (RalviTecActivity's order entry): the seller's after-sales insurance orders, one tab per
 * status. From its detail an order to be paid is cancelled or paid (Alipay leaves it unpaid, then pays it: it is in
 * force), one in force is refunded, and a cancelled one is deleted (it leaves the list).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class RalvitecOrderListsActivityTest {

    /**
     * Supplies the backend the activities call; the payment test reads its stored rows through
     * backend.server.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // Stores a signed-in user before any activity is built, so the list's request is made as
        // that user.
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
    }

    @Test
    public void ordersOfTheSellerAreListedAndFilteredByTheStatusTab() throws Exception {
        // setup() runs create, start and resume, so the load is already under way when await
        // starts polling the adapter.
        final RalvitecOrderListsActivity activity = Robolectric.buildActivity(RalvitecOrderListsActivity.class).setup().get();
        await(() -> activity.ordersAdapter.getItemCount() == 3);
        assertEquals(3, activity.ordersAdapter.getItemCount());

        // Tab 1 refilters to orders to be paid; of the three orders, only A0001 is one.
        activity.tabs.getTabAt(1).select(); // 待支付
        await(() -> activity.ordersAdapter.getItemCount() == 1);
        assertEquals(1, activity.ordersAdapter.getItemCount());
        assertEquals("A0001", activity.ordersAdapter.orders.get(0).orderId);
        assertEquals("待支付", activity.ordersAdapter.orders.get(0).statusName);
        // A RecyclerView creates no view holders until it is laid out, so a phone-sized layout is
        // forced before findViewHolderForAdapterPosition can return row 0.
        RecyclerView rv = activity.findViewById(R.id.rv);
        rv.layout(0, 0, 1080, 2400);
        // The row's time text is the same string the detail shows as 下单时间 in the cancel test.
        assertEquals("2026-12-01 10:00:00", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.time)).getText().toString());
    }

    /** The order at this place of the list, tapped: its detail, once loaded. */
    private static RalviTecOrderDetailActivity open(int position) throws Exception {
        // A fresh list is built on every call, so each detail test starts from the same three
        // orders.
        final RalvitecOrderListsActivity list = Robolectric.buildActivity(RalvitecOrderListsActivity.class).setup().get();
        await(() -> list.ordersAdapter.getItemCount() == 3);
        RecyclerView rv = list.findViewById(R.id.rv);
        // Laid out by hand for the same reason as in the first test.
        rv.layout(0, 0, 1080, 2400);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click only records an intent on the list's shadow, because Robolectric does not
        // launch activities; the detail is built from that intent here.
        final RalviTecOrderDetailActivity detail = Robolectric.buildActivity(RalviTecOrderDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // data stays null until the detail request returns, and every caller reads data.resData
        // straight away.
        await(() -> detail.data != null);
        return detail;
    }

    private static void confirm(BackendRule.Tap tap) throws Exception {
        // Waits for the first AlertDialog (index 0) that the tap raises, then presses its confirm
        // button.
        dialog(AlertDialog.class, 0, tap).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void anOrderToBePaidIsCancelledFromItsDetail() throws Exception {
        final RalviTecOrderDetailActivity detail = open(0);
        assertEquals("待支付", detail.data.resData.StatusName);
        assertEquals("2026-12-01 10:00:00", ((NormalItem) detail.data.items.get(2)).value); // 下单时间
        // Action 0 of an order to be paid is 取消. The detail reloads after the confirm, so the test
        // waits on resData.status instead of asserting at once.
        confirm(() -> detail.actions.getChildAt(0).performClick()); // 取消
        await(() -> "4".equals(detail.data.resData.status));
        assertEquals("已取消", detail.data.resData.StatusName);
        // A cancelled order has no action buttons left; only the remove button shows, which the
        // delete test taps.
        assertEquals(0, detail.actions.getChildCount());
        assertEquals(View.VISIBLE, detail.remove.getVisibility());
    }

    @Test
    public void anOrderInForceIsRefundedFromItsDetail() throws Exception {
        final RalviTecOrderDetailActivity detail = open(1);
        assertEquals("待生效", detail.data.resData.StatusName);
        confirm(() -> detail.actions.getChildAt(0).performClick()); // 申请退款
        // A refund ends in the same status "4" as a cancel; only StatusName 已退款 and the
        // refund_time it sets tell the two apart.
        await(() -> "4".equals(detail.data.resData.status));
        assertEquals("已退款", detail.data.resData.StatusName);
        assertNotNull(detail.data.resData.refund_time);
    }

    @Test
    public void aCancelledOrderIsDeletedFromItsDetail() throws Exception {
        final RalviTecOrderDetailActivity detail = open(2);
        assertEquals("已取消", detail.data.resData.StatusName);
        confirm(() -> detail.remove.performClick());
        // After the delete, the detail still holds data: it is reloaded with StatusName 已删除 and
        // the same OrderId.
        await(() -> "已删除".equals(detail.data.resData.StatusName)); // reloaded to hand on, as deleted
        assertEquals("A0003", detail.data.resData.OrderId);
        // A newly built list shows the deletion: 2 orders, none of them A0003.
        final RalvitecOrderListsActivity list = Robolectric.buildActivity(RalvitecOrderListsActivity.class).setup().get();
        await(() -> list.ordersAdapter.getItemCount() == 2);
        assertTrue(list.ordersAdapter.orders.stream().noneMatch(o -> "A0003".equals(o.orderId)));
    }

    @Test
    public void theServiceTermsRowOfAnOrderOpensTheTerms() throws Exception {
        final RalviTecOrderDetailActivity detail = open(1);
        // The measure and the 6000 px tall layout give every detail row a view holder, down to the
        // last one, which is the terms row.
        detail.rv.measure(0, 0);
        detail.rv.layout(0, 0, 1080, 6000);
        View terms = detail.rv.findViewHolderForAdapterPosition(detail.adapter.getItemCount() - 1).itemView;
        assertEquals("服务条款", ((TextView) terms.findViewById(R.id.name)).getText().toString());
        terms.performClick();
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // BackendRule.page fetches the page at the intent's url, so its text can be checked.
        assertTrue(BackendRule.page(page.getStringExtra("url")).contains("服务协议"));
    }

    @Test
    public void payingByAlipayLeftUnpaidAndThenPaidReadsAsAnOrderInForce() throws Exception {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registers a package under Alipay's package name with the shadow package manager, so the
        // app finds Alipay installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        final RalviTecOrderDetailActivity detail = open(0);
        detail.actions.getChildAt(1).performClick(); // 去支付
        // Idling the main looper commits the dialog fragment before it is looked up by its class's
        // simple name.
        shadowOf(Looper.getMainLooper()).idle();
        RalvitecPayDialog pay = (RalvitecPayDialog) detail.getSupportFragmentManager().findFragmentByTag(RalvitecPayDialog.class.getSimpleName());
        assertEquals("￥99.00", pay.amount.getText().toString());
        pay.rv.layout(0, 0, 1080, 400);
        // Row 1 of the pay dialog's channel list is Alipay.
        pay.rv.findViewHolderForAdapterPosition(1).itemView.performClick(); // 支付宝
        // This first tap comes before any PayTask result is set. The not-paid outcome shows up as
        // the ACTION_CANCEL broadcast, and the stored order keeps status "1".
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.selberix.rms.ACTION_CANCEL".equals(i.getAction()))); // Alipay: not paid
        assertEquals("1", backend.server.data().find("ralvitec_orders", "OrderId", "A0001").get("status").getAsString());

        // With this result string set, PayTask reports a successful payment.
        PayTask.setResultForTest("resultStatus={9000};memo={};result={}");
        try {
            pay.rv.findViewHolderForAdapterPosition(1).itemView.performClick(); // 支付宝, paid
            await(() -> "2".equals(detail.data.resData.status)); // reloaded on the payment's success
        } finally {
            // Reset in finally, so a failed wait cannot leave the success result in place for a
            // later test.
            PayTask.setResultForTest(null);
        }
        assertEquals("待生效", detail.data.resData.StatusName);
        // Once paid, the reloaded order's first action is 申请退款, the action the refund test drives.
        assertEquals("申请退款", ((TextView) detail.actions.getChildAt(0)).getText().toString());
    }
}
