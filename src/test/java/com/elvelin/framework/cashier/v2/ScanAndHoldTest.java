package com.elvelin.framework.cashier.v2;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.cashier.CashierLogin;
import com.elvelin.framework.cashier.v2.fragment.SelectProductFragment;
import com.elvelin.framework.order.detail.mall_order.OrderDetailActivity;
import com.google.gson.JsonArray;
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

import app.dialog.ConfirmDialog;
import backend.BackendRule;

/**
 * The cashier's scan screen: a typed serial number puts its phone into the cart, a goods code with
 * several lots offers them to pick from, an unknown code shows the backend's message, a pickup code
 * opens the order it was issued for, the cart
 * screen's edits come back to the scan screen, and leaving with a full cart holds the sale as an
 * order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ScanAndHoldTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private ScanSNActivity activity;

    @Before
    public void setUp() throws Exception {
        CashierLogin.signInWithShop();
        activity = Robolectric.buildActivity(ScanSNActivity.class, new Intent(MaisidiApplication.getInstance(), ScanSNActivity.class)).setup().get();
    }

    private void scan(String code) {
        ((EditText) activity.findViewById(R.id.input)).setText(code);
        activity.findViewById(R.id.confirm).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** butterknife re-enables clicks through the main looper after each click. */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a reply that changes nothing land. */
    private static void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scannedGoodsGoIntoTheCart() throws Exception {
        assertFalse(activity.findViewById(R.id.settlement).isEnabled());
        scan("860000000000029");
        await(() -> "1".equals(text(R.id.total_count)));
        assertEquals("1", text(R.id.total_count));
        assertTrue(activity.findViewById(R.id.settlement).isEnabled());
        assertTrue(text(R.id.total_amount).contains("1999"));

        // the same serial number again is not counted twice
        scan("860000000000029");
        settle();
        assertEquals("1", text(R.id.total_count));

        // a goods code with two lots in stock offers both
        scan("G2001");
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(SelectProductFragment.class.getName()) != null);
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(SelectProductFragment.class.getName());
        RecyclerView lots = picker.getView().findViewById(android.R.id.list);
        assertEquals(2, lots.getAdapter().getItemCount());
        lots.measure(0, 0);
        lots.layout(0, 0, 1080, 1200);
        // the black lot at 109.00
        lots.findViewHolderForAdapterPosition(1).itemView.performClick();
        picker.getView().findViewById(R.id.confirm).performClick();
        assertEquals("2", text(R.id.total_count));
        assertTrue(text(R.id.total_amount).contains("2108"));

        // settlement takes the cart along
        activity.findViewById(R.id.settlement).performClick();
        Intent settle = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettlementActivity.class.getName(), settle.getComponent().getClassName());
        assertEquals(2, ((java.util.List<?>) settle.getSerializableExtra("list")).size());
    }

    @Test
    public void aPickupCodeOpensItsOrder() throws Exception {
        // the camera permission asked for on opening
        shadowOf(activity).getNextStartedActivity();
        BackendRule.top(activity.findViewById(R.id.code_type_pickup));
        BackendRule.fingerTap(activity.findViewById(R.id.code_type_pickup)); // 提货码, where it is drawn
        scan("80261212");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("M20261212002", detail.getStringExtra("orderNo"));
    }

    @Test
    public void theCartIsEditedAndTheScanScreenFollows() throws Exception {
        scan("G3001");
        await(() -> "未找到该商品".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        scan("860000000000029");
        await(() -> "1".equals(text(R.id.total_count)));
        activity.findViewById(R.id.cart).performClick();
        Intent cartIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), cartIntent.getComponent().getClassName());
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, cartIntent).setup().get();
        RecyclerView lines = cart.findViewById(android.R.id.list);
        lines.measure(0, 0);
        lines.layout(0, 0, 1080, 2400);
        assertEquals(1, lines.getAdapter().getItemCount());

        lines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric hands every receiver the broadcast's list object itself (a device parcels a
        // copy), so only the scan screen, which takes it first, is checked.
        assertEquals("2", text(R.id.total_count));
        assertTrue(text(R.id.total_amount).contains("3998"));
    }

    @Test
    public void leavingWithAFullCartHoldsTheSale() throws Exception {
        scan("860000000000029");
        await(() -> "1".equals(text(R.id.total_count)));
        final int before = backend.server.data().table("cashier_orders").size();

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialog dialog = (ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.class.getName());
        dialog.getView().findViewById(R.id.confirm).performClick();
        await(() -> backend.server.data().table("cashier_orders").size() == before + 1);

        JsonArray orders = backend.server.data().table("cashier_orders");
        JsonObject held = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("0", held.get("state").getAsString());
        assertEquals("SK001", held.get("shopkeeperid").getAsString());
        assertEquals("ST001", held.get("storageid").getAsString());
        assertEquals("860000000000029", held.getAsJsonArray("goods").get(0).getAsJsonObject().get("imei").getAsString());
        assertEquals(1999.0, held.get("acceptmoney").getAsDouble(), 0.001);
    }
}
