/*
 * Follows a seller's mall orders through their screens under Robolectric. Each test starts with a
 * shop signed in through CashierLogin and ends by draining the main looper. Screens are reached by
 * clicking and then building each activity from the intent the previous screen started, so each
 * step waits on the view model, adapter or loaded order it needs before reading. The tests cover
 * the list filtered by state, with a row opening the detail; a price change that passes through
 * two dialogs and is checked in the stored order, the list row and the detail; and a paid order's
 * detail leading to delivery, which needs a serial number, an express company and a number before
 * it updates the order.
 */
package com.elvelin.framework.order;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.cashier.CashierLogin;
import com.elvelin.framework.order.change_price.ChangePriceActivity;
import com.elvelin.framework.order.change_price.ChangePriceConfirmDialog;
import com.elvelin.framework.order.change_price.ChangePriceDialog;
import com.elvelin.framework.order.detail.delivery_goods.DeliveryGoodsActivity;
import com.elvelin.framework.order.detail.delivery_goods.SelectDialog;
import com.elvelin.framework.order.detail.mall_order.OrderDetailActivity;
import com.elvelin.framework.order.list.MallOrderListActivity;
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
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import backend.BackendRule;

/** The seller's mall orders, reached from the cashier's order classes: the list by state, an order's detail, its delivery. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MallOrdersTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own BackendRule.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every order screen opens with a signed-in shop.
        CashierLogin.signInWithShop();
    }

    @After
    public void tearDown() {
        // Drains main-looper tasks still queued when a test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a TextView's text by id; the cast throws ClassCastException if the id names another
     * kind of view.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersAreListedByState() throws Exception {
        // The order classes screen needs no intent, and its layout row starts the mall order list.
        OrderClassActivity classes = Robolectric.buildActivity(OrderClassActivity.class).setup().get();
        classes.findViewById(R.id.layout).performClick();
        Intent opened = shadowOf(classes).getNextStartedActivity();
        final MallOrderListActivity list = Robolectric.buildActivity(MallOrderListActivity.class, opened).setup().get();
        // Orders arrive asynchronously in the view model's LiveData, which stays null until the
        // first load; that load is unfiltered and holds two orders.
        await(() -> list.vm.getOrders().getValue() != null);
        assertEquals(2, list.vm.getOrders().getValue().size());

        // Clicking the tab at adapter position 2 filters the list by that state, leaving one
        // order.
        list.tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
        await(() -> list.vm.getOrders().getValue().size() == 1);
        // Idling lets the RecyclerView bind its new rows; without it,
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.content.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("订单号：M20261212002", ((TextView) row.findViewById(R.id.order_no)).getText().toString());
        // The row's action follows the order's state, and this order offers 发货.
        assertEquals("发货", ((TextView) row.findViewById(R.id.action)).getText().toString());

        row.performClick();
        // The row click starts the detail with the order number under the orderNo extra.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("M20261212002", detail.getStringExtra("orderNo"));
    }

    @Test
    public void thePriceOfAnOrderToPayIsChanged() throws Exception {
        OrderClassActivity classes = Robolectric.buildActivity(OrderClassActivity.class).setup().get();
        classes.findViewById(R.id.layout).performClick();
        final MallOrderListActivity list = Robolectric.buildActivity(MallOrderListActivity.class, shadowOf(classes).getNextStartedActivity()).setup().get();
        await(() -> list.vm.getOrders().getValue() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // In the unfiltered list, the first row is the order to pay, so its action reads 修改价格.
        TextView action = list.content.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action);
        assertEquals("修改价格", action.getText().toString());
        action.performClick();

        final ChangePriceActivity change = Robolectric.buildActivity(ChangePriceActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The change screen loads the order's products, here one item.
        await(() -> change.adapter.getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The product row's action opens ChangePriceDialog, which is found by its class name used
        // as the fragment tag once the looper has run the transaction.
        change.products.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChangePriceDialog dialog = (ChangePriceDialog) change.getSupportFragmentManager().findFragmentByTag(ChangePriceDialog.class.getName());
        // price2 is set to 999 and the dialog is confirmed; the screen's confirm then opens
        // ChangePriceConfirmDialog, whose confirm completes the change.
        dialog.price2.setText("999");
        dialog.getView().findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        change.confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ChangePriceConfirmDialog) change.getSupportFragmentManager().findFragmentByTag(ChangePriceConfirmDialog.class.getName()))
                .getView().findViewById(R.id.confirm).performClick();

        // The screen finishing marks the change as done, and only then is the stored order read.
        await(change::isFinishing);
        JsonObject order = backend.server.data().find("mall_orders", "order_no", "M20261212001");
        // The stored payable amount is compared as a double within 0.001.
        assertEquals(999.0, order.get("payable_amount").getAsDouble(), 0.001);

        // the list's row and the order's detail show the new total
        await(() -> {
            // Each poll idles the looper so refreshed rows are bound before reading; the row shows
            // the count and a two-decimal amount, 共1件商品，¥999.00.
            shadowOf(Looper.getMainLooper()).idle();
            return ((TextView) list.content.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.info)).getText().toString().equals("共1件商品，¥999.00");
        });
        list.content.findViewHolderForAdapterPosition(0).itemView.performClick();
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        await(() -> detail.order != null);
        // The detail prints amounts with one decimal, ¥999.0, unlike the list row's two.
        assertTrue(text(detail, R.id.info).contains("订单金额：¥999.0\n应付金额：¥999.0\n"));
    }

    @Test
    public void aPaidOrderIsShownWithItsDelivery() throws Exception {
        // Opens the detail directly with the orderNo extra, skipping the list.
        Intent intent = new Intent(MaisidiApplication.getInstance(), OrderDetailActivity.class).putExtra("orderNo", "M20261212002");
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        await(() -> detail.order != null);
        assertEquals("待发货", text(detail, R.id.state));
        // Name and phone are joined with four spaces, and the address goes on the next line.
        assertEquals("吴女士    13500000002\n上海市静安区南京西路2号", text(detail, R.id.address));
        assertEquals("微信支付：¥2698.0", text(detail, R.id.pay_info));
        assertEquals("发货", text(detail, R.id.action));
        detail.findViewById(R.id.action).performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(DeliveryGoodsActivity.class.getName(), opened.getComponent().getClassName());
        // The delivery screen's key is orderNO with a capital O, unlike the detail's orderNo; the
        // order number travels under that exact key.
        assertEquals("M20261212002", opened.getStringExtra("orderNO"));
    }

    @Test
    public void goodsAreDeliveredByExpress() throws Exception {
        // Uses the same orderNO key that the detail passes.
        Intent intent = new Intent(MaisidiApplication.getInstance(), DeliveryGoodsActivity.class).putExtra("orderNO", "M20261212002");
        final DeliveryGoodsActivity delivery = Robolectric.buildActivity(DeliveryGoodsActivity.class, intent).setup().get();
        // Both products must be loaded before delivering.
        await(() -> delivery.adapter.getItemCount() == 2);
        // Delivering before a serial number is entered is refused with a toast that names the
        // product needing one.
        delivery.delivery.performClick();
        assertEquals("请录入华为 nova 8 8+128G的串号", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) delivery.findViewById(R.id.products)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action).performClick();
        Intent scan = shadowOf(delivery).getNextStartedActivity();
        shadowOf(delivery).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("data", "861234567890123"));
        // companyName opens SelectDialog, which is found by its class-name tag after the looper
        // runs.
        delivery.companyName.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final SelectDialog dialog = (SelectDialog) delivery.getSupportFragmentManager().findFragmentByTag(SelectDialog.class.getName());
        // The company list loads asynchronously.
        await(() -> dialog.recyclerView.getAdapter().getItemCount() > 0);
        // The dialog's RecyclerView is measured and laid out by hand at 1080×1920 so it creates
        // view holders; otherwise position 0 has no holder to click.
        dialog.recyclerView.measure(0, 0);
        dialog.recyclerView.layout(0, 0, 1080, 1920);
        dialog.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking the first company writes its name into companyName.
        assertEquals("顺丰速运", delivery.companyName.getText().toString());
        delivery.number.setText("SF1234567890");
        delivery.delivery.performClick();

        // The stored order is fetched before the screen finishes and read after; the asserts
        // expect distribution_status 1 and the freight code on it.
        JsonObject order = backend.server.data().find("mall_orders", "order_no", "M20261212002");
        await(() -> delivery.isFinishing());
        assertEquals("发货成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, order.get("distribution_status").getAsInt());
        assertEquals("SF1234567890", order.get("freightcode").getAsString());
    }
}
