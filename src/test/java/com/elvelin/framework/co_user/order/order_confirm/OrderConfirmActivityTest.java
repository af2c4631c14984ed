package com.elvelin.framework.co_user.order.order_confirm;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.co_user.products_prices.BrandProducts;
import com.elvelin.framework.co_user.products_prices.Product;
import com.elvelin.framework.co_user.shop_cart.CartProduct;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.SignedIn;
import backend.BackendRule;

/** B2B ordering: the agent confirms the goods the cart hands on, with the default address, and the order is filed. */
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
        SignedIn.as(1003, "13900000003", "1");
        final TabTransitionActivity transition = Robolectric.buildActivity(TabTransitionActivity.class).setup().get();
        await(() -> shadowOf(transition).peekNextStartedActivity() != null);
        shadowOf(transition).getNextStartedActivity();

        List<Product> goods = Collections.<Product>singletonList(new CartProduct(new Product("P001", "华为畅享 20 4+64G", "1099.00", "2", "5", true)));
        ArrayList<BrandProducts> cart = new ArrayList<>(Collections.singletonList(new BrandProducts("B01", "", "", "华为", goods)));
        Intent intent = new Intent(MaisidiApplication.getInstance(), OrderConfirmActivity.class).putExtra("data", cart);
        final OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
        await(() -> confirm.name.getText().length() > 0);
        assertEquals("赵报价    13900000003", confirm.name.getText().toString());
        assertEquals("2", confirm.count.getText().toString());
        assertEquals("合计：￥2198.00", confirm.amount2.getText().toString());

        confirm.confirm.performClick();
        await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent success = shadowOf(confirm).getNextStartedActivity();
        assertEquals(OrderConfirmSuccessActivity.class.getName(), success.getComponent().getClassName());
        JsonObject order = backend.server.data().find("b2b_orders", "orderid", success.getStringExtra("orderNo"));
        assertEquals("2198.00", order.get("orderAmount").getAsString());
        assertEquals("0", order.get("state").getAsString());
        assertEquals("S001", order.get("storage_id").getAsString());
    }
}
