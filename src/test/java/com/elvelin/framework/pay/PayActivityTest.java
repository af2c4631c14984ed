/*
 * Exercises the pay screen under Robolectric against the backend rule's server, whose
 * checkout_orders table gets one order for seller 1001 before each test. Each test opens
 * PayActivity with the extras a submitted order brings, then waits for the pay channels to be
 * added as rows under pay_channels: Alipay first, WeChat Pay second, and a third credit channel.
 * Alipay and WeChat results are set through setResultForTest and cleared in finally, so a failing
 * test does not leave a result behind for the next one. WeChat's answer is delivered by building
 * WXPayEntryActivity from the intent the pay screen started.
 */
package com.elvelin.framework.pay;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.SubmitEntity;
import com.elvelin.framework.web.WebViewStagePayActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.asdsellerapk.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

import app.util.PrefsManager;
import app.util.SignedIn;
import backend.BackendRule;
import backend.WeChat;

/**
 * Paying a submitted order: the backend's pay channels are offered, Alipay gets the order's pay
 * data, and its stand-in answers "not paid", which the screen tells and stays on; WeChat's answer comes back
 * through WXPayEntryActivity: not paid the screen stays, paid the order reads paid; Home Credit shows the
 * buyer's limit and opens its pay page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class PayActivityTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own BackendRule.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // Only the seller id is stored under seller_id; there is no full sign-in.
        PrefsManager.getInstance().putInt2("seller_id", 1001);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", 100001);
        order.addProperty("orderNo", "D20261219001");
        order.addProperty("pay_orderId", "P20261219001");
        order.addProperty("seller_id", "1001");
        order.addProperty("pay_amount", 707.0);
        order.addProperty("state", 1);
        order.add("order", new JsonObject());
        // One goods line of 353.5 × 2, which gives the order's pay_amount of 707.0.
        order.add("goods", JsonParser.parseString("[{\"goods_id\": 5002, \"goods_price\": 353.5, \"goods_nums\": 2}]"));
        // The order is stored with state 1, the state the WeChat test later expects to be
        // unchanged after a refused payment.
        backend.server.data().table("checkout_orders").add(order);
    }

    /**
     * Builds and sets up the pay screen; totalPrice is the display string and pay_amount the
     * double, both for 707.
     */
    private PayActivity open() {
        // as SubmitActivity's SubmitOrderTask starts it
        Intent intent = new Intent(MaisidiApplication.getInstance(), PayActivity.class)
                .putExtra("totalPrice", "707.00")
                .putExtra("orderNo", "D20261219001")
                .putExtra("pay_orderId", "P20261219001")
                .putExtra("ordertype", 0)
                .putExtra("pay_amount", 707.0);
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    /** Pays on this pay screen with Alipay, set to pay (it notifies the order's notify_url first); returns once the screen has gone on. */
    public static void paidByAlipay(final PayActivity pay) throws Exception {
        // Waits for any channel row, then taps the first one, Alipay.
        final LinearLayout channels = pay.findViewById(R.id.pay_channels);
        await(() -> channels.getChildCount() > 0);
        PayTask.setResultForTest("resultStatus={9000};memo={};result={}");
        // The result is cleared in finally, so a failed wait does not leave it set for later
        // tests.
        try {
            channels.getChildAt(0).performClick(); // 支付宝
            // Returns only once the pay screen is finishing.
            await(pay::isFinishing);
        } finally {
            PayTask.setResultForTest(null);
        }
    }

    @Test
    public void alipayAnswersNotPaid() throws Exception {
        final PayActivity activity = open();
        // The amount view shows the totalPrice extra as it was passed, 707.00.
        assertEquals("707.00", ((TextView) activity.findViewById(R.id.amount)).getText().toString());
        final LinearLayout channels = activity.findViewById(R.id.pay_channels);
        // The three channels come from the backend.
        await(() -> channels.getChildCount() == 3);
        assertEquals("支付宝", ((TextView) channels.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("微信支付", ((TextView) channels.getChildAt(1).findViewById(R.id.name)).getText().toString());

        // With no PayTask result set, this tap ends in the pay_cancel toast.
        channels.getChildAt(0).performClick();
        final String notPaid = activity.getString(R.string.pay_cancel);
        await(() -> notPaid.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(notPaid, ShadowToast.getTextOfLatestToast());
        // No next screen is started, so the pay screen stays.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** WeChat (its stand-in) answers the payment handed to it at WXPayEntryActivity, started as WeChat starts it. */
    private static void wechatAnswers(PayActivity activity) throws Exception {
        // WeChat is started asynchronously; peek leaves the intent in place for the
        // getNextStartedActivity call below.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // create() runs only onCreate, which is enough for the answer to reach the pay screen, as
        // the toast and finish checks below show.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(activity).getNextStartedActivity()).create();
    }

    @Test
    public void wechatAnswersNotPaidAndThenPaidAndTheOrderReadsPaid() throws Exception {
        // The tab screen is opened first, so the result screen's 返回首页 has a screen to return to.
        final TabActivity tabs = SignedIn.tabs(1001, "首页", "服务");
        final PayActivity activity = open();
        final LinearLayout channels = activity.findViewById(R.id.pay_channels);
        await(() -> channels.getChildCount() == 3);
        // The api field is replaced by reflection with the WeChat API built on the backend's
        // server.
        ReflectionHelpers.setField(activity, "api", WeChat.api(backend.server)); // WeChat (out of reach here) takes the PayReq that passes the SDK's check

        // The first tap has no result set, so the answer is not paid.
        channels.getChildAt(1).performClick(); // 微信支付
        wechatAnswers(activity);
        final String notPaid = activity.getString(R.string.pay_cancel);
        await(() -> notPaid.equals(ShadowToast.getTextOfLatestToast()));
        // After the refused payment, the stored order still has state 1.
        assertEquals(1, backend.server.data().find("checkout_orders", "orderNo", "D20261219001").get("state").getAsInt());

        // ERR_OK makes the next answer paid; it is reset in finally.
        WeChat.setResultForTest(BaseResp.ErrCode.ERR_OK);
        try {
            channels.getChildAt(1).performClick();
            wechatAnswers(activity);
        } finally {
            WeChat.setResultForTest(null);
        }
        // A paid answer finishes the pay screen and starts PayResultActivity.
        await(activity::isFinishing);
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        final TextView state = result.findViewById(R.id.state_desc);
        await(() -> state.length() > 0);
        assertEquals("订单已支付，我们会尽快为您处理", state.getText().toString());
        // the buttons say where they go: the order's detail, and 首页 (the tabs' first page)
        assertEquals("查看订单", ((TextView) result.findViewById(R.id.btn_left)).getText().toString());
        assertEquals("返回首页", ((TextView) result.findViewById(R.id.btn_right)).getText().toString());
        // 返回首页 leaves the tab screen alive and moves its pager to item 0.
        result.findViewById(R.id.btn_right).performClick();
        // the tab screen stays, on 首页's tab
        final ViewPager pager = tabs.findViewById(R.id.pager);
        await(() -> pager.getCurrentItem() == 0);
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void homeCreditShowsTheLimitAndOpensItsPayPage() throws Exception {
        final PayActivity activity = open();
        final LinearLayout channels = activity.findViewById(R.id.pay_channels);
        // The wait also needs the third row's arrow text, which fills in once the limit arrives.
        await(() -> channels.getChildCount() == 3 && ((TextView) channels.getChildAt(2).findViewById(R.id.arrow)).length() > 0);
        // The limit is shown with two decimals after 可用额度¥.
        assertEquals("可用额度¥3000.00", ((TextView) channels.getChildAt(2).findViewById(R.id.arrow)).getText().toString());

        channels.getChildAt(2).performClick();
        // The web pay page is started asynchronously.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewStagePayActivity.class.getName(), web.getComponent().getClassName());
        // The expected URL joins the backend's base address, the pay path and the order number as
        // order_no, read from the serializable urlEntity extra.
        assertEquals(backend.server.baseAddress() + "/page/homecredit/pay?order_no=D20261219001", ((SubmitEntity.WebpayUrlEntity) web.getSerializableExtra("urlEntity")).webpay_url);
    }
}
