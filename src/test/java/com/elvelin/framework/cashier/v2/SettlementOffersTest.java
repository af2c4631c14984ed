package com.elvelin.framework.cashier.v2;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.cashier.CashierLogin;
import com.elvelin.framework.cashier.v2.fragment.GetECouponFragment;
import com.elvelin.framework.cashier.v2.fragment.SelectECouponFragment;
import com.elvelin.framework.cashier.v2.response.entity.ProductEntity;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.Serializable;
import java.util.ArrayList;

import backend.BackendRule;

/** What a sale's settlement takes off: the member's e-coupons, also those taken from his mobile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class SettlementOffersTest {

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

    private static SettlementActivity settle(String memberId) {
        ProductEntity phone = new ProductEntity();
        phone.goodsid = "G1001";
        phone.goodsname = "智能手机 128G";
        phone.lotnumber = "L1001";
        phone.price = 1999.0;
        phone.saleprice = 1999.0;
        ArrayList<ProductEntity> list = new ArrayList<>();
        list.add(phone);
        Intent intent = new Intent(MaisidiApplication.getInstance(), SettlementActivity.class)
                .putExtra("list", (Serializable) list).putExtra("orderid", "").putExtra("memberid", memberId);
        return Robolectric.buildActivity(SettlementActivity.class, intent).setup().get();
    }

    private static View tap(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 2400);
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        row.performClick();
        return row;
    }

    private static String orderOf(SettlementActivity activity) throws Exception {
        activity.findViewById(R.id.pay).performClick();
        final ShadowActivity shadow = shadowOf(activity);
        await(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity().getStringExtra("orderId");
    }

    @Test
    public void tickedECouponsPayPartOfTheSale() throws Exception {
        SettlementActivity activity = settle("VIP0002");
        final TextView ecoupons = activity.findViewById(R.id.ecoupon_amount_use_count);
        final TextView payAmount = activity.findViewById(R.id.pay_amount);
        await(() -> "1张可用".equals(ecoupons.getText().toString()) && payAmount.getText().toString().contains("1899"));

        activity.findViewById(R.id.ecoupon_amount_use_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(SelectECouponFragment.class.getName());
        tap(dialog.getView().findViewById(android.R.id.list), 0);
        dialog.getView().findViewById(R.id.confirm).performClick();
        assertEquals("实付金额：¥1869.00", payAmount.getText().toString());
        assertEquals("-¥30.00", ((TextView) activity.findViewById(R.id.ecoupon_amount)).getText().toString());

        JsonObject order = backend.server.data().find("cashier_orders", "orderid", orderOf(activity));
        assertEquals(1999.0 - 1869.0, order.get("inceptmoney").getAsDouble(), 0.001);
        assertEquals(0.0, backend.server.data().find("member_ecoupons", "cid", "5001").get("amount").getAsDouble(), 0.001);
    }

    @Test
    public void eCouponsSentToTheMobileAreTakenForTheMember() throws Exception {
        SettlementActivity activity = settle("VIP0002");
        final TextView ecoupons = activity.findViewById(R.id.ecoupon_amount_use_count);
        await(() -> "1张可用".equals(ecoupons.getText().toString()));
        activity.findViewById(R.id.ecoupon_amount_use_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(SelectECouponFragment.class.getName()))
                .getView().findViewById(R.id.get).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(GetECouponFragment.class.getName())).getView();
        ((EditText) dialog.findViewById(R.id.mobile)).setText("13600000002");
        dialog.findViewById(R.id.get).performClick();
        final RecyclerView list = dialog.findViewById(android.R.id.list);
        await(() -> list.getAdapter().getItemCount() == 2);
        tap(list, 0);
        assertEquals("已选1张", ((TextView) dialog.findViewById(R.id.get)).getText().toString());
        dialog.findViewById(R.id.get).performClick();

        await(() -> "2张可用".equals(ecoupons.getText().toString()));
        assertEquals("2张可用", ecoupons.getText().toString());
        assertEquals("VIP0002", backend.server.data().find("ecoupon_logs", "logid", "7001").get("cardno").getAsString());
        assertEquals("", backend.server.data().find("ecoupon_logs", "logid", "7002").get("cardno").getAsString());
    }
}
