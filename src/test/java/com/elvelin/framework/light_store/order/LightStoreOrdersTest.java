/*
 * Robolectric tests of the light-store order, stock and performance-order screens against
 * BackendRule's fake server. Screens are reached from OrderClassActivity or built directly, and
 * each later screen is built from the intent the one before it started. Taps, dialog buttons and
 * activity results drive each test, which polls with await until view-model LiveData or adapter
 * counts reach the expected state. It then asserts on toasts and on the rows in the server's
 * light_store_orders and light_store_items tables.
 */
package com.elvelin.framework.light_store.order;

import static backend.BackendRule.await;
import static backend.BackendRule.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.cashier.CashierLogin;
import com.elvelin.framework.light_store.order.confirm_delivery.WelbeNixConfirmDeliveryDialog;
import com.elvelin.framework.light_store.order.delivery_goods.WelbeNixDeliveryGoodsActivity;
import com.elvelin.framework.light_store.order.detail.WelbeNixOrderDetailActivity;
import com.elvelin.framework.light_store.order.list.WelbeNixOrderListActivity;
import com.elvelin.framework.light_store.stock.WelbeNixStockActivity;
import com.elvelin.framework.light_store.stock.WelbeNixStockEditActivity;
import com.elvelin.framework.light_store.storeList.SonpreStoreListDialog;
import com.elvelin.framework.order.OrderClassActivity;
import com.elvelin.framework.perfectPerformOrder.activity.PerformOrderDetailActivity;
import com.elvelin.framework.perfectPerformOrder.activity.PerformOrderListActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.dialog.ConfirmDialog;
import backend.BackendRule;
import backend.actions.LightStoreOrderActions;

/** Light-store (轻店) orders from the cashier's order classes: a paid order waiting to be taken is taken, then delivered with its 串号;
 * a delivered order is confirmed with the customer's pickup code and then shows no action;
 * switching the store type filters the list; the light store's stock is synced from the shop and edited;
 * a performance order (履约订单) is stocked up for the courier and its detail shows address and delivery time;
 * one stocked up is picked up with the picture of the courier's slip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class LightStoreOrdersTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        // Every test starts signed in through CashierLogin with a shop set. The last test re-emits
        // that shop from the application's global data.
        CashierLogin.signInWithShop();
    }

    @After
    public void tearDown() {
        // Idles after each test so callbacks still posted to the main looper run before
        // Robolectric tears the test down.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The layout2 entry opens the light-store list. The wait covers both the orders LiveData and
     * storeTypeList, since the store-switch test uses both.
     */
    private WelbeNixOrderListActivity openList() throws Exception {
        OrderClassActivity classes = Robolectric.buildActivity(OrderClassActivity.class).setup().get();
        classes.findViewById(R.id.layout2).performClick();
        final WelbeNixOrderListActivity list = Robolectric.buildActivity(WelbeNixOrderListActivity.class,
                shadowOf(classes).getNextStartedActivity()).setup().get();
        await(() -> list.vm.getOrders().getValue() != null && list.storeTypeList != null);
        return list;
    }

    @Test
    public void aWaitingOrderIsTaken() throws Exception {
        final WelbeNixOrderListActivity list = openList();
        assertEquals(1, list.vm.getOrders().getValue().size());
        // Idling lets the RecyclerView bind the rows from LiveData, so the view holder at position
        // 0 exists.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.content.findViewHolderForAdapterPosition(0).itemView;
        TextView action = row.findViewById(R.id.action);
        assertEquals("接单", action.getText().toString());

        dialog(AlertDialog.class, 0, action::performClick).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A taken order leaves the waiting tab, and the server marks it with is_handle 1.
        await(() -> list.vm.getOrders().getValue().isEmpty());
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", backend.server.data().find("light_store_orders", "order_no", "LS20261210001").get("is_handle").getAsString());

        // 待发货's 发货 opens its detail: the phone's 串号 typed, it is delivered, and the detail, reloaded, shows the 串号
        list.tabs.findViewHolderForAdapterPosition(1).itemView.performClick(); // 待发货
        // Tab 1 is 待发货. The wait also checks the first order number, so the list cannot still be
        // showing the previous tab's rows.
        await(() -> !list.vm.getOrders().getValue().isEmpty() && "LS20261210001".equals(list.vm.getOrders().getValue().get(0).order_no));
        shadowOf(Looper.getMainLooper()).idle();
        TextView deliver = list.content.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action);
        assertEquals("发货", deliver.getText().toString());
        deliver.performClick();
        final WelbeNixOrderDetailActivity detail = Robolectric.buildActivity(WelbeNixOrderDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        await(() -> detail.vm.getOrder().getValue() != null);
        BackendRule.top(detail.products); // laid out
        detail.products.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action).performClick(); // 录入串号
        // Hands the scanned 串号 back under the data extra to the scan screen that the row's button
        // started.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", "860000000000123"));
        detail.action.performClick(); // 发货
        WelbeNixDeliveryGoodsActivity delivery = Robolectric.buildActivity(WelbeNixDeliveryGoodsActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // A store is picked first, then after idling the delivery button sends the order.
        delivery.findViewById(R.id.store).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        delivery.findViewById(R.id.delivery).performClick();
        // The detail reloads after delivery, and status 7 is polled for before the row's 串号 is
        // read.
        await(() -> detail.vm.getOrder().getValue().status == 7);
        BackendRule.top(detail.products);
        TextView code = detail.products.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.code);
        assertEquals("串号：860000000000123", code.getText().toString());
    }

    @Test
    public void aDeliveredOrderIsConfirmedWithThePickupCodeAndListedAsDone() throws Exception {
        final WelbeNixOrderListActivity list = openList();
        // Tab 2 holds delivered orders awaiting confirmation.
        list.tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
        await(() -> !list.vm.getOrders().getValue().isEmpty() && "LS20261211002".equals(list.vm.getOrders().getValue().get(0).order_no));
        shadowOf(Looper.getMainLooper()).idle();
        TextView action = list.content.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action);
        assertEquals("确认送达", action.getText().toString());
        action.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WelbeNixConfirmDeliveryDialog dialog = (WelbeNixConfirmDeliveryDialog) list.getSupportFragmentManager()
                .findFragmentByTag(WelbeNixConfirmDeliveryDialog.class.getSimpleName());
        // Requests a pickup code. LightStoreOrderActions.sentCode reads the code the fake server
        // recorded for this order, and is polled until one exists.
        dialog.get_code.performClick();
        await(() -> LightStoreOrderActions.sentCode(backend.server, "LS20261211002") != null);
        // No button is pressed after the code is typed. The wait below shows that entering the
        // code alone confirms the delivery and removes the order from this tab.
        dialog.et.setText(LightStoreOrderActions.sentCode(backend.server, "LS20261211002"));
        await(() -> list.vm.getOrders().getValue().isEmpty());
        // Status 8 is the state the order takes once the pickup code confirms it.
        assertEquals(8, backend.server.data().find("light_store_orders", "order_no", "LS20261211002").get("status").getAsInt());

        // done, it has no action left on its row
        list.tabs.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Tab 3 lists done orders, where this one is the only row.
        await(() -> list.vm.getOrders().getValue().size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.content.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action).isShown());
    }

    @Test
    public void stockIsSyncedFromTheShopAndEdited() throws Exception {
        final WelbeNixStockActivity stock = Robolectric.buildActivity(WelbeNixStockActivity.class).setup().get();
        // Waits for the stock items to load, then idles so row 0 is bound.
        await(() -> stock.vm.getOuterItems().getValue() != null);
        shadowOf(Looper.getMainLooper()).idle();
        View row = stock.content.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("库存：5", ((TextView) row.findViewById(R.id.stock)).getText().toString());
        // Syncing row 0 with the shop's stock raises its Quantity, and the wait below polls for 7.
        row.findViewById(R.id.sync).performClick();
        // the black one takes the shop's 5
        await(() -> stock.vm.getOuterItems().getValue().get(0).Quantity == 7);
        assertEquals("同步成功", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idle();
        stock.content.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit).performClick();
        final WelbeNixStockEditActivity edit = Robolectric.buildActivity(WelbeNixStockEditActivity.class,
                shadowOf(stock).getNextStartedActivity()).setup().get();
        // measure and layout give the edit list view holders, so position 1 can be clicked.
        edit.rv.measure(0, 0);
        edit.rv.layout(0, 0, 1080, 1920);
        // One tap on add at position 1 changes the second SKU, which is read back as sku_items
        // index 1.
        edit.rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.add).performClick();
        edit.findViewById(R.id.confirm).performClick();
        await(() -> "库存修改成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject white = backend.server.data().find("light_store_items", "ItemId", "T1001").getAsJsonArray("sku_items").get(1).getAsJsonObject();
        assertEquals(3, white.get("Quantity").getAsInt());
    }

    @Test
    public void aPerformanceOrderIsStockedUpForTheCourier() throws Exception {
        OrderClassActivity classes = Robolectric.buildActivity(OrderClassActivity.class).setup().get();
        // The layout0 entry opens the performance-order list rather than the light-store list.
        classes.findViewById(R.id.layout0).performClick();
        ActivityController<PerformOrderListActivity> screen = Robolectric.buildActivity(PerformOrderListActivity.class,
                shadowOf(classes).getNextStartedActivity()).setup();
        final RecyclerView orders = screen.get().findViewById(R.id.recycleview);
        await(() -> orders.getAdapter().getItemCount() == 2);
        // the list is given its orders again every second: lay it out before reading a row
        orders.measure(0, 0);
        orders.layout(0, 0, 1080, 1920);
        View row = orders.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("WM20261213001", ((TextView) row.findViewById(R.id.order_no)).getText().toString());
        TextView stockUp = row.findViewById(R.id.click_button);
        assertEquals("备货完成", stockUp.getText().toString());
        // Idling shows the ConfirmDialog, which is found by its class-name tag before its confirm
        // button is pressed.
        stockUp.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ConfirmDialog) screen.get().getSupportFragmentManager().findFragmentByTag(ConfirmDialog.class.getName()))
                .getView().findViewById(R.id.confirm).performClick();
        // The stocked-up order leaves this tab, so the count drops from 2 to 1.
        await(() -> orders.getAdapter().getItemCount() == 1);
        assertEquals("备货完成，请等待取件员 上门取件", ShadowToast.getTextOfLatestToast());

        // waiting for the courier now, beside the one stocked up before
        screen.get().findViewById(R.id.wait_collect).performClick();
        await(() -> orders.getAdapter().getItemCount() == 3);

        // its detail: the address with the region's names, the package's delivery time
        orders.measure(0, 0);
        // The list is laid out again because the tab switch brought in new rows.
        orders.layout(0, 0, 1080, 1920);
        row = orders.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("查看详情", ((TextView) row.findViewById(R.id.click_button)).getText().toString());
        row.findViewById(R.id.click_button).performClick();
        final PerformOrderDetailActivity detail = Robolectric.buildActivity(PerformOrderDetailActivity.class,
                shadowOf(screen.get()).getNextStartedActivity()).setup().get();
        // A non-empty order number shows that the detail has loaded, before the address and time
        // texts are read.
        await(() -> detail.orderNoText.getText().length() > 0);
        assertEquals("上海市市辖区浦东新区祖冲之路9号", detail.acceptAddressText.getText().toString());
        assertEquals("钱女士 13600000004", detail.acceptNameText.getText().toString());
        assertEquals("预计2026-12-13 12:30:00送达", detail.sendTimeText.getText().toString());
        // Destroying the list activity ends it here rather than leaving it running past the test.
        screen.destroy();
    }

    @Test
    public void aStockedUpOrderIsPickedUpWithThePictureOfItsSlip() throws Exception {
        OrderClassActivity classes = Robolectric.buildActivity(OrderClassActivity.class).setup().get();
        classes.findViewById(R.id.layout0).performClick();
        ActivityController<PerformOrderListActivity> screen = Robolectric.buildActivity(PerformOrderListActivity.class,
                shadowOf(classes).getNextStartedActivity()).setup();
        final RecyclerView orders = screen.get().findViewById(R.id.recycleview);
        await(() -> orders.getAdapter().getItemCount() == 2); // the first tab's order, whose late answer would join the next tab's
        screen.get().findViewById(R.id.wait_collect).performClick();
        // This tab's rows are awaited, then laid out so row 0's 查看详情 button can be clicked.
        await(() -> orders.getAdapter().getItemCount() == 2);
        orders.measure(0, 0);
        orders.layout(0, 0, 1080, 1920);
        orders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.click_button).performClick(); // 查看详情
        final PerformOrderDetailActivity detail = Robolectric.buildActivity(PerformOrderDetailActivity.class,
                shadowOf(screen.get()).getNextStartedActivity()).setup().get();
        // The bottom button's text is polled until it reads 揽件完成, which shows that the detail has
        // loaded this order.
        await(() -> "揽件完成".equals(detail.bottomButton.getText().toString()));
        detail.bottomButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a slip picture the tap only shows this toast, and the order stays in the detail.
        assertEquals("请上传快递单号图片", ShadowToast.getTextOfLatestToast());

        // the slip's picture, picked from the album
        detail.expressImgsRecycleView.measure(0, 0);
        detail.expressImgsRecycleView.layout(0, 0, 1080, 400);
        dialog(AlertDialog.class, 0, () -> detail.expressImgsRecycleView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.express_image).performClick())
                .getListView().performItemClick(null, 1, 1); // 相册
        File slip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "slip.png");
        try (FileOutputStream out = new FileOutputStream(slip)) {
            // A real 40 by 40 PNG is written so the album result points to a readable file.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the album intent with the file's Uri as the result data.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(slip)));
        detail.bottomButton.performClick();
        await(detail::isFinishing);
        JsonObject order = backend.server.data().find("light_store_orders", "order_no", "WM20261213002");
        assertEquals(5, order.get("status").getAsInt());
        // The stored name ends with express.png, not the picked slip.png, so the upload is stored
        // under its own name.
        assertTrue(order.get("pickup_pic").getAsString().endsWith("express.png"));

        // the list, told so, shows it picked up
        await(() -> {
            orders.measure(0, 0);
            orders.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder row = orders.findViewHolderForAdapterPosition(0);
            TextView button = row == null ? null : row.itemView.findViewById(R.id.click_button); // none while it reloads
            return button != null && "已揽件".equals(button.getText().toString());
        });
        screen.destroy();
    }

    @Test
    public void switchingStoreTypeFiltersOrders() throws Exception {
        final WelbeNixOrderListActivity list = openList();
        assertEquals(1, list.vm.getOrders().getValue().size());
        list.findViewById(R.id.switchstore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((SonpreStoreListDialog) list.getSupportFragmentManager()
                .findFragmentByTag(SonpreStoreListDialog.class.getName())).getView();
        // Position 2 of the store dialog is 加盟店. Picking it and confirming filters the list down
        // to no orders.
        View row = ((RecyclerView) dialog.findViewById(R.id.recyle_view)).findViewHolderForAdapterPosition(2).itemView;
        assertEquals("加盟店", ((TextView) row.findViewById(R.id.name_text)).getText().toString());
        row.findViewById(R.id.store_info_layout).performClick();
        dialog.findViewById(R.id.confirm_click).performClick();
        await(() -> list.vm.getOrders().getValue().isEmpty());
        assertTrue(list.vm.getOrders().getValue().isEmpty());
    }

    @Test
    public void theShopEmittingAgainReloadsTheList() throws Exception {
        final WelbeNixOrderListActivity list = openList();
        assertEquals(1, list.vm.getOrders().getValue().size());
        // taken meanwhile on another device
        backend.server.data().find("light_store_orders", "order_no", "LS20261210001").addProperty("is_handle", "1");
        // the current shop emits again, as when the user picks a shop
        androidx.lifecycle.MutableLiveData<com.elvelin.framework.cashier.v2.response.entity.ShopsEntity> shop =
                ((MaisidiApplication) list.vm.getApplication()).getGlobalData().getShop();
        // LiveData's setValue notifies observers even when the value is unchanged, so passing the
        // same shop makes the list reload.
        shop.setValue(shop.getValue());
        await(() -> list.vm.getOrders().getValue().isEmpty());
        assertTrue(list.vm.getOrders().getValue().isEmpty());
    }
}
