/*
 * Walks the counter-collection flow screen by screen under Robolectric. Each activity is built
 * from the Intent the previous one started, read through shadowOf(...).getNextStartedActivity(),
 * and the orders the flow creates are checked in the server's offline_orders table. tap clicks key
 * views in order and text reads a TextView. scanFor keys 50 on CollectActivity, taps a pay way and
 * builds the ScanActivity it starts, with the camera permission granted. chargedScannedCode feeds
 * a decoded code to that scan screen and is shared by the cancel test and the paid test.
 */
package com.elvelin.framework.cashier;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.activity.CashierFragment;
import com.elvelin.framework.activity.TabActivity;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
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

import app.dialog.ConfirmDialog;
import app.util.AppUtil;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * Collecting at the counter without goods, by the seller whose profile names his shop: the shop's
 * payment code is shown, the amount is keyed in as a sum, and it is collected in cash with the
 * change worked out; or paid by a code: the order and its WeChat code, a customer's scanned code
 * charged (the payment stand-in leaves it unpaid) and the collection cancelled, or, once paid, ended
 * as 收款完成; or 花呗分期 with its stages' figures for the amount and its code. 钱店长's code and
 * collection, from his 旧收银台, are his shop's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class CounterCollectionTest {

    /**
     * The assertions that use get(0) and size() == 1 rely on each test starting with no rows in
     * offline_orders.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        // User 1001's shop is the SK001 expected on orders; one test signs in a different user on
        // top of this.
        SignedIn.as(1001, "13800000001", "1");
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Views are clicked in argument order, so a key sequence reads as typed. An id that is not in
     * the layout makes performClick throw NullPointerException.
     */
    private static void tap(android.app.Activity activity, int... keys) {
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anAmountIsCollectedInCash() throws Exception {
        // Built without an Intent; the shop behind the code comes from the signed-in seller's
        // profile.
        CodeActivity code = Robolectric.buildActivity(CodeActivity.class).setup().get();
        final ImageView qr = code.findViewById(R.id.code);
        // the layout's grey placeholder (48 px) until the reply's code, 245 dp wide, replaces it
        final int codeWidth = (int) (245 * AppUtil.getScreenDensity());
        // The cast assumes a BitmapDrawable on every poll, including the placeholder; only the
        // width tells the two apart.
        await(() -> ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == codeWidth);
        assertEquals(codeWidth, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        code.findViewById(R.id.collect).performClick();
        Intent collectIntent = shadowOf(code).getNextStartedActivity();
        assertEquals(CollectActivity.class.getName(), collectIntent.getComponent().getClassName());

        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class, collectIntent).setup().get();
        assertFalse(collect.findViewById(R.id.key_sum).isEnabled()); // no amount typed yet
        // The keys build the expression 88+12.5. The total line shows it summed to two decimals:
        // 88 + 12.5 = 100.50.
        tap(collect, R.id.key_8, R.id.key_8, R.id.key_add, R.id.key_1, R.id.key_2, R.id.key_dot, R.id.key_5);
        assertEquals("88+12.5", text(collect, R.id.input));
        assertEquals("100.50", text(collect, R.id.total));
        // key_sum is enabled now that an amount is typed. The cash action then starts CashActivity
        // with the total as the double extra amount.
        tap(collect, R.id.key_sum, R.id.llyt_collect_action_cash);
        Intent cashIntent = shadowOf(collect).getNextStartedActivity();
        assertEquals(100.5, cashIntent.getDoubleExtra("amount", 0), 0.001);

        CashActivity cash = Robolectric.buildActivity(CashActivity.class, cashIntent).setup().get();
        int[] at = new int[2];
        cash.findViewById(R.id.key_sum).getLocationInWindow(at); // 收款 stands on the window
        // The key must lie fully inside the decor view vertically: its top strictly below the
        // window's top and its bottom no lower than the window's height.
        assertTrue(at[1] > 0 && at[1] + cash.findViewById(R.id.key_sum).getHeight() <= cash.getWindow().getDecorView().getHeight());
        // nothing tendered: 收款 is off and a finger on it collects nothing (one order below)
        assertFalse(cash.findViewById(R.id.key_sum).isEnabled());
        // The tap on the disabled key must not create an order; the final count of exactly one
        // offline order confirms this.
        BackendRule.fingerTap(cash.findViewById(R.id.key_sum));
        tap(cash, R.id.key_1, R.id.key_0, R.id.key_0);
        // not enough tendered yet
        assertTrue(!cash.findViewById(R.id.key_sum).isEnabled());
        tap(cash, R.id.key_add, R.id.key_2, R.id.key_0, R.id.key_0);
        assertEquals("￥99.50", text(cash, R.id.left));
        tap(cash, R.id.key_sum);
        final ShadowActivity shadow = shadowOf(cash);
        // peekNextStartedActivity leaves the intent in the queue. The poll therefore does not
        // consume it, and getNextStartedActivity on the next line still returns it.
        await(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(FinishActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Only the enabled 收款 tap writes an order, so a single row exists.
        assertEquals(1, backend.server.data().table("offline_orders").size());
        JsonObject order = backend.server.data().table("offline_orders").get(0).getAsJsonObject();
        assertEquals(100.5, order.get("amount").getAsDouble(), 0.001);
        assertEquals("现金", order.get("payname").getAsString());
        assertEquals("SK001", order.get("store_id").getAsString());
    }

    /** 50 keyed in on the collection screen, then the pay way tapped: the scan screen it opens. */
    private static ScanActivity scanFor(int payWay) {
        // Built without an Intent, so the input starts empty.
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        // 5, 0 and key_sum commit 50, and payWay is the id of the pay-way action tapped last.
        tap(collect, R.id.key_5, R.id.key_0, R.id.key_sum, payWay);
        // The permission is granted on the application before the scan screen is created, so it is
        // already held when that screen starts.
        shadowOf(MaisidiApplication.getInstance()).grantPermissions(android.Manifest.permission.CAMERA);
        return Robolectric.buildActivity(ScanActivity.class, shadowOf(collect).getNextStartedActivity()).setup().get();
    }

    @Test
    public void anAmountGetsItsOrderAndWeChatCode() throws Exception {
        ScanActivity scan = scanFor(R.id.llyt_collect_action_weixin);
        scan.findViewById(R.id.code).performClick(); // 二维码收款
        // CodeFinishActivity is built from the Intent the scan screen started on the 二维码收款 click.
        final CodeFinishActivity code = Robolectric.buildActivity(CodeFinishActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
        // equals is called on Boolean.TRUE, so a tag that is still null just reads false and the
        // wait goes on.
        await(() -> Boolean.TRUE.equals(code.findViewById(R.id.icon_weixin).getTag()));
        // The order exists by the time the tag is set, so get(0) is the order made for this
        // collection.
        JsonObject order = backend.server.data().table("offline_orders").get(0).getAsJsonObject();
        assertEquals(50.0, order.get("amount").getAsDouble(), 0.001);
        assertEquals("微信", order.get("payname").getAsString());
        assertEquals("0", order.get("state").getAsString()); // the customer has not paid yet
    }

    /** A customer's pay code scanned for 50 by 支付宝: charged, and left unpaid by the payment stand-in. */
    private ScanActivity chargedScannedCode() throws Exception {
        final ScanActivity scan = scanFor(R.id.llyt_collect_action_alipay);
        scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.capture_preview)).getHolder()); // the camera opens
        // The Result carries only its text and format, with no raw bytes or result points, and it
        // comes with an empty Bundle. That text is what the order stores as auth_code.
        scan.handleDecode(new Result("286512345678901234", null, null, BarcodeFormat.QR_CODE), new Bundle()); // the customer's code read
        await(() -> scan.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.class.getName()) != null); // 收款完成 or 取消收款
        JsonObject order = backend.server.data().table("offline_orders").get(0).getAsJsonObject();
        assertEquals(50.0, order.get("amount").getAsDouble(), 0.001);
        assertEquals("支付宝", order.get("payname").getAsString());
        assertEquals("286512345678901234", order.get("auth_code").getAsString());
        assertEquals("SK001", order.get("store_id").getAsString()); // the seller's shop, which the app does not send
        assertEquals("0", order.get("state").getAsString());
        return scan;
    }

    @Test
    public void aScannedPayCodeIsChargedLeftUnpaidAndTheCollectionCancelled() throws Exception {
        final ScanActivity scan = chargedScannedCode();
        // The order is read before the cancel and checked afterwards through this same JsonObject.
        // The final assertion therefore passes only if the server changes the stored row in place.
        JsonObject order = backend.server.data().table("offline_orders").get(0).getAsJsonObject();
        final ConfirmDialog finished = (ConfirmDialog) scan.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.class.getName());
        finished.getView().findViewById(R.id.cancel).performClick(); // 取消收款
        // The first dialog may still be in the manager, so the wait needs a different instance
        // whose view exists before its cancel button is clicked.
        await(() -> {
            Fragment sure = scan.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.class.getName());
            return sure != null && sure != finished && sure.getView() != null;
        });
        scan.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.class.getName()).getView().findViewById(R.id.cancel).performClick(); // 确认取消
        await(scan::isFinishing);
        assertEquals("4", order.get("state").getAsString()); // the latest collection: no orderid is sent
    }

    @Test
    public void aScannedPayCodeOncePaidEndsTheCollectionAsFinished() throws Exception {
        final ScanActivity scan = chargedScannedCode();
        JsonObject order = backend.server.data().table("offline_orders").get(0).getAsJsonObject();
        // Changing the stored row's state directly makes the payment check that 收款完成 triggers see
        // the order as paid.
        order.addProperty("state", "3"); // the customer pays
        ((ConfirmDialog) scan.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.class.getName())).getView().findViewById(R.id.confirm).performClick(); // 收款完成
        final ShadowActivity shadow = shadowOf(scan);
        await(() -> shadow.peekNextStartedActivity() != null);
        Intent finish = shadow.getNextStartedActivity();
        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
        // The finish screen receives the collected 50 as the double extra amount.
        assertEquals(50.0, finish.getDoubleExtra("amount", 0), 0.001);
    }

    @Test
    public void aShopManagersCodeShowsAndHisCollectionCarriesHisShop() throws Exception {
        // Replaces setUp's sign-in with user 1007 before any screen is built.
        SignedIn.as(1007, "13900000007", "1");
        // Tabs opened with 旧收银台 as 1007's menu. The CashierFragment tab holds the llyt_code entry
        // that starts CodeActivity.
        TabActivity tabs = SignedIn.tabs(1007, "旧收银台");
        SignedIn.tab(tabs, CashierFragment.class).getView().findViewById(R.id.llyt_code).performClick(); // 收款码
        CodeActivity code = Robolectric.buildActivity(CodeActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        final ImageView qr = code.findViewById(R.id.code);
        final int codeWidth = (int) (245 * AppUtil.getScreenDensity());
        await(() -> ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == codeWidth);
        code.findViewById(R.id.collect).performClick();
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class, shadowOf(code).getNextStartedActivity()).setup().get();
        // Fifty is keyed and committed, then sent to the cash screen.
        tap(collect, R.id.key_5, R.id.key_0, R.id.key_sum, R.id.llyt_collect_action_cash);
        CashActivity cash = Robolectric.buildActivity(CashActivity.class, shadowOf(collect).getNextStartedActivity()).setup().get();
        // Tendering exactly 50 enables 收款, with nothing left over.
        tap(cash, R.id.key_5, R.id.key_0, R.id.key_sum);
        // The order is written asynchronously, so the row count is awaited before the row is read.
        await(() -> backend.server.data().table("offline_orders").size() == 1);
        // SK003 rather than setUp's SK001 shows that the order carries the shop of the user now
        // signed in.
        assertEquals("SK003", backend.server.data().table("offline_orders").get(0).getAsJsonObject().get("store_id").getAsString());
    }

    @Test
    public void huabeiStagesShowTheirFiguresForTheAmountAndItsCodeFollows() throws Exception {
        final ScanActivity scan = scanFor(R.id.llyt_collect_action_flowers);
        // Choosing 花呗分期 opens the stage sheet without a further tap; it is found by its class-name
        // tag.
        await(() -> scan.getSupportFragmentManager().findFragmentByTag(StageBottomDialogFragment.class.getName()) != null);
        StageBottomDialogFragment stages = (StageBottomDialogFragment) scan.getSupportFragmentManager().findFragmentByTag(StageBottomDialogFragment.class.getName());
        RecyclerView list = stages.getView().findViewById(android.R.id.list);
        // Measuring and laying out to 1080 × 2400 makes the RecyclerView bind its rows. Without
        // this step, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2400);
        assertEquals(3, list.getAdapter().getItemCount());
        assertFalse(stages.getView().findViewById(R.id.confirm).isEnabled()); // 确定 looks off until a stage is picked
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item).performClick(); // 3期 at 2.3%
        stages.getView().findViewById(R.id.confirm).performClick();
        // With 3期 at 2.3%, the amount 50 becomes 50 × 1.023 = 51.15, shown as ￥51.15 once 确定 is
        // tapped.
        assertEquals("￥51.15", text(scan, R.id.amount));

        scan.findViewById(R.id.code).performClick();
        final ShadowActivity shadow = shadowOf(scan);
        // Peeking keeps the intent queued for the read below.
        await(() -> shadow.peekNextStartedActivity() != null);
        Intent code = shadow.getNextStartedActivity();
        assertEquals(HuabeiCodeFinishActivity.class.getName(), code.getComponent().getClassName());
        JsonObject order = backend.server.data().table("offline_orders").get(0).getAsJsonObject();
        // The url extra joins the server's base address, /pay/qr/ and the new order's order_no.
        assertEquals(backend.server.baseAddress() + "/pay/qr/" + order.get("order_no").getAsString(), code.getStringExtra("url"));
        assertEquals("花呗分期", order.get("payname").getAsString());
    }
}
