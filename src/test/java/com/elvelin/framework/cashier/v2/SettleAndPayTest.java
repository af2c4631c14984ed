package com.elvelin.framework.cashier.v2;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.cashier.CashierLogin;
import com.elvelin.framework.cashier.v2.response.entity.ProductEntity;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.Serializable;
import java.util.ArrayList;

import backend.BackendRule;

/**
 * Settling a sale makes an unpaid order and leads to the collection screen, where the order is
 * collected in cash and the result screen follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class SettleAndPayTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        CashierLogin.signInWithShop();
    }

    /** butterknife re-enables clicks through the main looper after each click. */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settlingASaleMakesAnUnpaidOrder() throws Exception {
        ProductEntity earphones = new ProductEntity();
        earphones.goodsid = "G2001";
        earphones.goodsname = "蓝牙耳机";
        earphones.lotnumber = "L2001";
        earphones.price = 99.0;
        earphones.saleprice = 99.0;
        earphones.count = 2;
        ArrayList<ProductEntity> list = new ArrayList<>();
        list.add(earphones);
        Intent intent = new Intent(MaisidiApplication.getInstance(), SettlementActivity.class)
                .putExtra("list", (Serializable) list).putExtra("orderid", "").putExtra("memberid", "");
        SettlementActivity activity = Robolectric.buildActivity(SettlementActivity.class, intent).setup().get();

        final TextView promotion = activity.findViewById(R.id.promotion_use);
        await(() -> "有1个优惠可用".equals(promotion.getText().toString()));
        assertEquals("有1个优惠可用", promotion.getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.total_count)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.pay_amount)).getText().toString().contains("198"));

        activity.findViewById(R.id.pay).performClick();
        final ShadowActivity shadow = shadowOf(activity);
        await(() -> shadow.peekNextStartedActivity() != null);
        Intent pay = shadow.getNextStartedActivity();
        assertEquals(PayActivity3.class.getName(), pay.getComponent().getClassName());
        JsonObject order = backend.server.data().find("cashier_orders", "orderid", pay.getStringExtra("orderId"));
        assertEquals("9", order.get("state").getAsString());
        assertEquals(198.0, order.get("acceptmoney").getAsDouble(), 0.001);
        assertEquals("SK001", order.get("shopkeeperid").getAsString());
        assertEquals(2, order.getAsJsonArray("goods").get(0).getAsJsonObject().get("count").getAsInt());
    }

    @Test
    public void anUnpaidOrderIsCollectedInCash() throws Exception {
        // the seed's unpaid order of 59.00, as its detail's pay button opens it
        Intent intent = new Intent(MaisidiApplication.getInstance(), PayActivity3.class).putExtra("orderId", "XS20260003");
        PayActivity3 activity = Robolectric.buildActivity(PayActivity3.class, intent).setup().get();
        final RecyclerView rv = activity.findViewById(R.id.rv);
        // the header and the four pay ways
        await(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals(5, rv.getAdapter().getItemCount());
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 2400);
        assertEquals("请选择收款方式", activity.confirm.getText().toString());

        // the first pay way is cash
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("现金收款", activity.confirm.getText().toString());
        activity.confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment amount = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(Pay3AmountDialog.class.getSimpleName());
        assertEquals("本次收款：¥59.00", ((TextView) amount.getView().findViewById(R.id.info)).getText().toString());
        amount.getView().findViewById(R.id.confirm).performClick();

        final ShadowActivity shadow = shadowOf(activity);
        await(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(PayResultActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        JsonObject order = backend.server.data().find("cashier_orders", "orderid", "XS20260003");
        assertEquals("3", order.get("state").getAsString());
        JsonArray paid = order.getAsJsonArray("paydetail");
        assertEquals(1, paid.size());
        assertEquals("现金", paid.get(0).getAsJsonObject().get("payname").getAsString());
        assertEquals(59.0, paid.get(0).getAsJsonObject().get("paymoney").getAsDouble(), 0.001);
    }
}
