package com.elvelin.framework.light_store.order;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.cashier.CashierLogin;
import com.elvelin.framework.light_store.order.delivery_goods.WelbeNixDeliveryGoodsActivity;
import com.elvelin.framework.light_store.order.detail.WelbeNixOrderDetailActivity;
import com.elvelin.framework.light_store.order.list.WelbeNixOrderListActivity;
import com.elvelin.framework.light_store.storeList.SonpreStoreListDialog;
import com.elvelin.framework.order.OrderClassActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendRule;

/** Light-store (轻店) orders from the cashier's order classes: a paid order waiting to be taken is taken;
 * switching the store type filters the list;
 * a taken order is delivered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class LightStoreOrdersTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        CashierLogin.signInWithShop();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.content.findViewHolderForAdapterPosition(0).itemView;
        TextView action = row.findViewById(R.id.action);
        assertEquals("接单", action.getText().toString());

        action.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> list.vm.getOrders().getValue().isEmpty());
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", backend.server.data().find("light_store_orders", "order_no", "LS20261210001").get("is_handle").getAsString());
    }

    @Test
    public void switchingStoreTypeFiltersOrders() throws Exception {
        final WelbeNixOrderListActivity list = openList();
        assertEquals(1, list.vm.getOrders().getValue().size());
        list.findViewById(R.id.switchstore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((SonpreStoreListDialog) list.getSupportFragmentManager()
                .findFragmentByTag(SonpreStoreListDialog.class.getName())).getView();
        View row = ((RecyclerView) dialog.findViewById(R.id.recyle_view)).findViewHolderForAdapterPosition(2).itemView;
        assertEquals("加盟店", ((TextView) row.findViewById(R.id.name_text)).getText().toString());
        row.findViewById(R.id.store_info_layout).performClick();
        dialog.findViewById(R.id.confirm_click).performClick();
        await(() -> list.vm.getOrders().getValue().isEmpty());
        assertTrue(list.vm.getOrders().getValue().isEmpty());
    }

    @Test
    public void aTakenOrderIsDelivered() throws Exception {
        final WelbeNixOrderDetailActivity detail = Robolectric.buildActivity(WelbeNixOrderDetailActivity.class,
                new Intent().putExtra("orderNO", "LS20261212003")).setup().get();
        await(() -> detail.vm.getOrder().getValue() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("发货", detail.action.getText().toString());
        detail.action.performClick();
        WelbeNixDeliveryGoodsActivity delivery = Robolectric.buildActivity(WelbeNixDeliveryGoodsActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        delivery.findViewById(R.id.store).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        delivery.findViewById(R.id.delivery).performClick();
        JsonObject order = backend.server.data().find("light_store_orders", "order_no", "LS20261212003");
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return delivery.isFinishing();
        });
        assertEquals(7, order.get("status").getAsInt());
        assertEquals(2, order.get("delivery_type").getAsInt());
        assertTrue(delivery.isFinishing());
    }
}
