/*
 * Follows agent 1012's B2B order from the cart tab through OrderConfirmActivity to the success
 * screen. ProductsPriceRepoTest.pulledDownCart loads the cart, and its confirm button starts the
 * confirm activity, which is built from that started Intent. The test checks the name, count and
 * total shown, confirms, and looks up the filed order in the server's b2b_orders by the orderNo
 * extra passed to the success screen.
 */
package com.elvelin.framework.co_user.order.order_confirm;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;


import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.co_user.repo.ProductsPriceRepoTest;
import com.elvelin.framework.co_user.shop_cart.ShopCartFragment;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import app.util.SignedIn;
import backend.BackendRule;

/** B2B ordering: 郑代理 orders his cart (menu 进货车), confirmed with his default address, and the order is filed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class OrderConfirmActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCartsGoodsAreOrdered() throws Exception {
        SignedIn.as(1012, "13900000012", "1");
        // This TabActivity hosts the cart tab and is also the activity that starts the confirm
        // screen.
        TabActivity tabs = SignedIn.tabsAfterTransition();
        final ShopCartFragment cart = ProductsPriceRepoTest.pulledDownCart(tabs);
        // The summary must exist with a positive count before confirming, or there is nothing to
        // order.
        await(() -> cart.viewModel.getSummary().getValue() != null && cart.viewModel.getSummary().getValue().count > 0);
        cart.confirm.performClick();

        final OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        // The address arrives after setup; an empty name means it has not loaded yet.
        await(() -> confirm.name.getText().length() > 0);
        // Name and phone are joined by four spaces.
        assertEquals("郑代理    13900000012", confirm.name.getText().toString());
        assertEquals("1", confirm.count.getText().toString());
        // One item totalling 1099.00, the same amount the stored order must carry below.
        assertEquals("合计：￥1099.00", confirm.amount2.getText().toString());

        confirm.confirm.performClick();
        // peek leaves the Intent queued, so getNextStartedActivity can take it on the next line.
        await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent success = shadowOf(confirm).getNextStartedActivity();
        assertEquals(OrderConfirmSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The order number travels in the success Intent's orderNo extra, and the stored order is
        // found by it.
        JsonObject order = backend.server.data().find("b2b_orders", "orderid", success.getStringExtra("orderNo"));
        assertEquals("1099.00", order.get("orderAmount").getAsString());
        // The new order is filed with state 0 and storage S001.
        assertEquals("0", order.get("state").getAsString());
        assertEquals("S001", order.get("storage_id").getAsString());
    }
}
