/*
 * Checks what the settlement screen takes off a sale and how each reduction reaches the order the
 * backend stores. Helpers build a SettlementActivity for one product line, lay out a list so a
 * row's holder can be tapped, open the promotions and tap the first one, pass a code through a
 * scan screen's result, and pay to get the new order's id. Most tests await the loaded coupon or
 * promotion text, apply one reduction through its dialog, then read the backend's cashier_orders,
 * member_ecoupons or ecoupon_logs rows. A scanned code takes two hops: the scan screen's camera
 * result, then that screen's own result handed back to the settlement screen.
 */
package com.elvelin.framework.cashier.v2;

import static backend.BackendRule.await;
import static backend.BackendRule.dialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.cashier.CashierLogin;
import com.elvelin.framework.cashier.v2.adapter.PromotionListAdapter;
import com.elvelin.framework.cashier.v2.fragment.ConfirmDialogFragment;
import com.elvelin.framework.cashier.v2.fragment.GetECouponFragment;
import com.elvelin.framework.cashier.v2.fragment.PromotionSelectDialog;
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

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;

import backend.BackendRule;

/**
 * What a sale's settlement takes off: the member's e-coupons, also those taken from his mobile (used
 * once the mobile's owner confirms through the code shown), and
 * the coupons of a member whose card is scanned there; the shop's full reduction, and a maker's gift
 * that needs the maker's coupon code scanned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class SettlementOffersTest {

    /**
     * The rule exposes backend.server.data(), whose rows each test reads once its flow has run.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        // Every test settles as a signed-in shop.
        CashierLogin.signInWithShop();
    }

    @After
    public void tearDown() {
        // Runs the work that the last clicks left on the main looper before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Defaults to one 1999.00 phone, the sale on which the member's 100.00 coupon leaves 1899.00.
     */
    private static SettlementActivity settle(String memberId) {
        return settle(memberId, "G1001", "智能手机 128G", 1999.0, 1);
    }

    private static SettlementActivity settle(String memberId, String goodsId, String name, double price, int count) {
        ProductEntity product = new ProductEntity();
        product.goodsid = goodsId;
        product.goodsname = name;
        // The lot number is the goods id with its first letter replaced by L, so G2001 gives
        // L2001.
        product.lotnumber = "L" + goodsId.substring(1);
        product.price = price;
        product.saleprice = price;
        product.count = count;
        ArrayList<ProductEntity> list = new ArrayList<>();
        list.add(product);
        // memberid may be empty, which opens the screen with no member attached.
        Intent intent = new Intent(MaisidiApplication.getInstance(), SettlementActivity.class)
                .putExtra("list", (Serializable) list).putExtra("orderid", "").putExtra("memberid", memberId);
        return Robolectric.buildActivity(SettlementActivity.class, intent).setup().get();
    }

    /**
     * Measures and lays out the list at a fixed 1080×2400 before each lookup, since holders exist
     * only for laid-out rows and a tap can rebind them.
     */
    private static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 2400);
        return rv.findViewHolderForAdapterPosition(position);
    }

    private static void tap(RecyclerView rv, int position) {
        row(rv, position).itemView.performClick();
    }

    /** Opens the promotions once they have loaded and taps the first one's name. */
    private static PromotionSelectDialog pickPromotion(SettlementActivity activity) throws Exception {
        // The layout is clicked only after the count text shows one promotion, so the dialog opens
        // with it listed.
        final TextView promotion = activity.findViewById(R.id.promotion_use);
        await(() -> "有1个优惠可用".equals(promotion.getText().toString()));
        activity.findViewById(R.id.promotion_use_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PromotionSelectDialog dialog = (PromotionSelectDialog) activity.getSupportFragmentManager().findFragmentByTag(PromotionSelectDialog.class.getSimpleName());
        pick(dialog);
        return dialog;
    }

    /**
     * The first row's holder is cast to PromotionViewHolder to reach its left container, which is
     * what gets the tap.
     */
    private static void pick(PromotionSelectDialog dialog) {
        ((PromotionListAdapter.PromotionViewHolder) row(dialog.main_recyce_view, 0)).leftContainer.performClick();
    }

    /** The scanner screen a scan screen opens reads the code; the scan screen's own result. */
    private static Intent scanned(Class<? extends Activity> screen, Intent intent, String code) {
        // The scan screen is built with the intent the settlement screen started; it in turn
        // starts the camera scanner, answered here with RESULT_OK and the code under data.
        ShadowActivity scanner = shadowOf(Robolectric.buildActivity(screen, intent).setup().get());
        scanner.receiveResult(scanner.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", code));
        // What the scan screen then sets as its own result is returned so the caller can feed it
        // back to the settlement screen.
        return scanner.getResultIntent();
    }

    private static String orderOf(SettlementActivity activity) throws Exception {
        // The id is read from the intent that paying starts, so it is taken only after that screen
        // has been started.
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
        // 1899 shows that the 100.00 coupon is already taken off before any e-coupon is ticked.
        await(() -> "1张可用".equals(ecoupons.getText().toString()) && payAmount.getText().toString().contains("1899"));

        activity.findViewById(R.id.ecoupon_amount_use_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(SelectECouponFragment.class.getName());
        // Ticking the first e-coupon and confirming takes 30.00 more off: 1899.00 − 30.00 =
        // 1869.00.
        tap(dialog.getView().findViewById(android.R.id.list), 0);
        dialog.getView().findViewById(R.id.confirm).performClick();
        assertEquals("实付金额：¥1869.00", payAmount.getText().toString());
        assertEquals("-¥30.00", ((TextView) activity.findViewById(R.id.ecoupon_amount)).getText().toString());

        JsonObject order = backend.server.data().find("cashier_orders", "orderid", orderOf(activity));
        // inceptmoney holds both reductions together: 1999.00 − 1869.00 = 130.00, the 100.00
        // coupon plus the 30.00 e-coupon.
        assertEquals(1999.0 - 1869.0, order.get("inceptmoney").getAsDouble(), 0.001);
        // E-coupon 5001 is spent down to a zero amount.
        assertEquals(0.0, backend.server.data().find("member_ecoupons", "cid", "5001").get("amount").getAsDouble(), 0.001);
    }

    @Test
    public void eCouponsSentToTheMobileAreTakenForTheMemberAndPayOnceTheMobileConfirms() throws Exception {
        SettlementActivity activity = settle("VIP0002");
        final TextView ecoupons = activity.findViewById(R.id.ecoupon_amount_use_count);
        await(() -> "1张可用".equals(ecoupons.getText().toString()));
        activity.findViewById(R.id.ecoupon_amount_use_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(SelectECouponFragment.class.getName()))
                .getView().findViewById(R.id.get).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // This dialog fetches the e-coupons of the mobile typed in; two come back for 13600000002,
        // and the first is ticked.
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(GetECouponFragment.class.getName())).getView();
        ((EditText) dialog.findViewById(R.id.mobile)).setText("13600000002");
        dialog.findViewById(R.id.get).performClick();
        final RecyclerView list = dialog.findViewById(android.R.id.list);
        await(() -> list.getAdapter().getItemCount() == 2);
        tap(list, 0);
        // The get button's text turns into the number ticked, and pressing it again takes those
        // e-coupons for the member.
        assertEquals("已选1张", ((TextView) dialog.findViewById(R.id.get)).getText().toString());
        dialog.findViewById(R.id.get).performClick();

        // The member now has two usable e-coupons: his own and the one taken.
        await(() -> "2张可用".equals(ecoupons.getText().toString()));
        assertEquals("2张可用", ecoupons.getText().toString());
        // Log 7001, the one ticked, now carries the member's card number, while 7002, left
        // unticked, keeps an empty one.
        assertEquals("VIP0002", backend.server.data().find("ecoupon_logs", "logid", "7001").get("cardno").getAsString());
        assertEquals("", backend.server.data().find("ecoupon_logs", "logid", "7002").get("cardno").getAsString());

        // paid with the e-coupon taken from the mobile: its owner scans the code shown, then 确认
        activity.findViewById(R.id.ecoupon_amount_use_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment select = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(SelectECouponFragment.class.getName());
        // Position 1 is the e-coupon taken from the mobile, listed after the member's own.
        tap(select.getView().findViewById(android.R.id.list), 1);
        select.getView().findViewById(R.id.confirm).performClick();
        activity.findViewById(R.id.pay).performClick();
        // Paying with it first shows a ConfirmDialogFragment inside the settlement fragment held
        // in contentFrame, so it is looked up in that fragment's child manager.
        final Fragment settlement = activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        await(() -> settlement.getChildFragmentManager().findFragmentByTag(ConfirmDialogFragment.class.getName()) != null);
        ConfirmDialogFragment confirm = (ConfirmDialogFragment) settlement.getChildFragmentManager().findFragmentByTag(ConfirmDialogFragment.class.getName());
        // Reading one byte from the QR code's url acts as the owner scanning it; 确认 is pressed
        // only after that.
        try (InputStream scannedByTheOwner = new URL(confirm.qrEntity.url).openStream()) {
            scannedByTheOwner.read();
        }
        confirm.confirm.performClick();
        final ShadowActivity shadow = shadowOf(activity);
        await(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(PayActivity3.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The mobile's e-coupon is spent to zero, and the sale moves on to collection.
        assertEquals(0.0, backend.server.data().find("member_ecoupons", "mobile", "13600000002").get("amount").getAsDouble(), 0.001);
    }

    @Test
    public void aScannedMemberCardBringsHisCoupons() throws Exception {
        // No member at first: the scan button starts ScanVipActivity, and its result, the card
        // number VIP0002, is handed back to the settlement screen.
        SettlementActivity activity = settle("");
        activity.findViewById(R.id.scan).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent toScan = shadow.getNextStartedActivity();
        shadow.receiveResult(toScan, Activity.RESULT_OK, scanned(ScanVipActivity.class, toScan, "VIP0002"));

        final TextView payAmount = activity.findViewById(R.id.pay_amount);
        final TextView ecoupons = activity.findViewById(R.id.ecoupon_amount_use_count);
        await(() -> payAmount.getText().toString().contains("1899") && "1张可用".equals(ecoupons.getText().toString()));
        assertEquals("会员：VIP0002", ((TextView) activity.findViewById(R.id.vip)).getText().toString());
        // Attaching the member by scan loads the same two coupons and one e-coupon as giving him
        // when the screen opens.
        assertEquals("2张可用", ((TextView) activity.findViewById(R.id.coupon_amount_use_count)).getText().toString());
        assertEquals("1张可用", ((TextView) activity.findViewById(R.id.ecoupon_amount_use_count)).getText().toString());
        // The order made after the scan is stored under that member.
        assertEquals("VIP0002", backend.server.data().find("cashier_orders", "orderid", orderOf(activity)).get("memberid").getAsString());
    }

    @Test
    public void aFullReductionIsTakenOff() throws Exception {
        // Two earphones at 99.00 make 198.00, and the full reduction takes 10 off, leaving 188.00.
        SettlementActivity activity = settle("", "G2001", "蓝牙耳机", 99.0, 2);
        final TextView promotion = activity.findViewById(R.id.promotion_use);
        pickPromotion(activity).confirm.performClick();
        await(() -> "已抵扣10元".equals(promotion.getText().toString()));
        assertEquals("实付金额：¥188.00", ((TextView) activity.findViewById(R.id.pay_amount)).getText().toString());

        JsonObject order = backend.server.data().find("cashier_orders", "orderid", orderOf(activity));
        assertEquals(10.0, order.get("inceptmoney").getAsDouble(), 0.001);
        // The goods line records PM0001, the promotion it was sold under.
        assertEquals("PM0001", order.getAsJsonArray("goods").get(0).getAsJsonObject().get("promotionNo").getAsString());
    }

    @Test
    public void aMakersGiftComesWithTheScannedCouponCode() throws Exception {
        SettlementActivity activity = settle("");
        // The one-slot array lets the lambda pass out the picked dialog, since a local variable it
        // assigns would have to be effectively final.
        final PromotionSelectDialog[] picked = new PromotionSelectDialog[1];
        // The promotion is picked inside dialog(), which returns an AlertDialog; pressing its
        // positive button leads to the coupon-code scan screen read next.
        dialog(AlertDialog.class, 0, () -> picked[0] = pickPromotion(activity)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PromotionSelectDialog dialog = picked[0];
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        Intent toScan = shadow.getNextStartedActivity();
        // The scanned code MC8888 comes back to the settlement screen through that screen's
        // result.
        shadow.receiveResult(toScan, Activity.RESULT_OK, scanned(ScanCouponCodeActivity.class, toScan, "MC8888"));
        // The promotion is picked again now that the code is there, and confirming adds the gift.
        pick(dialog);
        dialog.confirm.performClick();

        final RecyclerView goods = activity.findViewById(R.id.mRecyclerView);
        // The gift adds a second goods line, so the list and the total count both grow to 2.
        await(() -> goods.getAdapter().getItemCount() == 2);
        assertEquals("已选择优惠", ((TextView) activity.findViewById(R.id.promotion_use)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.total_count)).getText().toString());
        // The gift is the order's second goods line, marked as a giveaway and carrying the scanned
        // code.
        JsonObject gift = backend.server.data().find("cashier_orders", "orderid", orderOf(activity)).getAsJsonArray("goods").get(1).getAsJsonObject();
        assertEquals("G2001", gift.get("goodsid").getAsString());
        assertEquals("1", gift.get("isGiveaway").getAsString());
        assertEquals("MC8888", gift.get("giveawayCouponCode").getAsString());
    }
}
