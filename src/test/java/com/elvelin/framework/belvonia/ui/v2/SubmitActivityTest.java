/*
 * Drives SubmitActivity, the order form, from the cart screen and checks both what it shows and
 * what the backend's tables hold after submitting. submitShop ticks one shop in TrolleyActivity,
 * presses the count button and builds the form from the Intent it started. The screens the form
 * starts, such as the coupon list, the gold ticket picker and the address save screen, are built
 * the same way, and their results are handed back with receiveResult because Robolectric starts
 * nothing by itself. Several tests open two forms before either submits, so the second still
 * offers a coupon, ticket or balance the first has used, and the server's refusal is checked
 * through the latest toast and an unchanged order count.
 */
package com.elvelin.framework.belvonia.ui.v2;

import static backend.BackendRule.await;
import static backend.BackendRule.dialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.belvonia.ui.SubmitOrderCouponActivity;
import com.elvelin.framework.belvonia.ui.SubmitOrderCouponAvailableFragment;
import com.elvelin.framework.goldticket.activity.PickGoldTicketActivity;
import com.elvelin.framework.goldticket.activity.entity.GoldTicketParamEntity;
import com.elvelin.framework.mycoupon.activity.MyDuanHuanActivity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.stage.StageSelectActivity;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.util.PrefsManager;
import app.util.SignedIn;
import app.util.UserEntityStore;
import backend.BackendRule;

/**
 * Submitting an order from the cart: the default address is filled in, the order reaches the
 * backend, its lines leave the cart and the pay screen follows; a shop's freight for the address;
 * a coupon got with a code is offered on an order it fits, and a bound gold ticket picked is taken off the order, after
 * which neither it nor the coupon used is offered again, and a coupon used by another form's order is refused;
 * the instalment row leads to choosing a plan; a seller without an address adds one from the form, which shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class SubmitActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // Cart, addresses and orders are read for seller 1001 unless a test sets another seller.
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    @Test
    public void orderFromTheCartIsSubmittedAndGoesToPayment() throws Exception {
        // the cart screen: first shop checked, "结算"
        final TrolleyActivity trolley = Robolectric.buildActivity(TrolleyActivity.class).setup().get();
        final ExpandableListView list = trolley.findViewById(R.id.list);
        // Seller 1001's cart holds two shop groups.
        await(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 3000);
        // Ticking the first group's trolley_item checks that shop, and the count button then
        // starts the order form for it.
        list.getChildAt(0).findViewById(R.id.trolley_item).performClick();
        trolley.findViewById(R.id.trolley_count).performClick();
        Intent submitIntent = shadowOf(trolley).getNextStartedActivity();

        final SubmitActivity activity = Robolectric.buildActivity(SubmitActivity.class, submitIntent).setup().get();
        final TextView name = activity.findViewById(R.id.address_added_name);
        // The default address fills in once the form's address reply has arrived.
        await(() -> name.getText().length() > 0);
        assertEquals("王店长", name.getText().toString());
        // The address line joins province, city, county and street.
        assertEquals("北京市市辖区朝阳区建国路88号SOHO现代城1号楼", ((TextView) activity.findViewById(R.id.address_added_addr)).getText().toString());

        activity.findViewById(R.id.submit_pay).performClick();
        // Both the order row and the pay Intent are waited for, since the Intent follows the
        // server's reply.
        await(() -> backend.server.data().table("checkout_orders").size() == 1 && shadowOf(activity).peekNextStartedActivity() != null);
        JsonObject order = backend.server.data().table("checkout_orders").get(0).getAsJsonObject();
        assertEquals("1001", order.get("seller_id").getAsString());
        // The order holds two goods lines, those of the first shop.
        assertEquals(2, order.getAsJsonArray("goods").size());
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen gets the same order number the server stored.
        assertEquals(order.get("orderNo").getAsString(), pay.getStringExtra("orderNo"));

        // the cart screen drops the ordered lines
        await(() -> backend.server.data().findAll("cart", "user_id", "1001").size() == 1);
        // The ordered lines are gone from the server's cart, leaving one row for user 1001.
        assertEquals(1, backend.server.data().findAll("cart", "user_id", "1001").size());
    }

    @Test
    public void anAddressIsFilledInWhenNoneIsTheDefault() throws Exception {
        // Address 1 loses its default flag, so no address is the default and the form must fill in
        // another one, the one whose street is checked below.
        backend.server.data().find("addresses", "id", "1").addProperty("default", 0);
        final SubmitActivity activity = submitShop("全球购母婴 南山店");
        final TextView name = activity.findViewById(R.id.address_added_name);
        await(() -> name.getText().length() > 0);
        assertEquals("王店长", name.getText().toString());
        assertEquals(true, ((TextView) activity.findViewById(R.id.address_added_addr)).getText().toString().endsWith("科技园南区深南大道9988号"));
    }

    /** The submit screen of one shop of the cart, as 结算 opens it with that shop checked. */
    private static SubmitActivity submitShop(String vendor) throws Exception {
        // A fresh cart screen is built for each call.
        return submitShop(Robolectric.buildActivity(TrolleyActivity.class).setup().get(), vendor);
    }

    /** The submit screen of one shop of this cart screen, as 结算 opens it with that shop checked. */
    public static SubmitActivity submitShop(TrolleyActivity trolley, String vendor) throws Exception {
        final ExpandableListView list = trolley.findViewById(R.id.list);
        // The cart's groups are waited for, then the list is laid out so its group rows exist as
        // views.
        await(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 3000);
        // Only laid-out children are searched; rows without a vendor_name view are passed over,
        // and every group whose name matches is ticked.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.vendor_name);
            if (name != null && vendor.equals(name.getText().toString())) {
                list.getChildAt(i).findViewById(R.id.trolley_item).performClick();
            }
        }
        trolley.findViewById(R.id.trolley_count).performClick();
        // The count button's Intent is read at once, and the form is built from it.
        return Robolectric.buildActivity(SubmitActivity.class, shadowOf(trolley).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theShopsFreightIsChargedBelowItsFreeAmount() throws Exception {
        final SubmitActivity activity = submitShop("全球购母婴 南山店");
        // The first view inside submit_shops holds the first shop's freight text.
        final TextView postage = ((LinearLayout) activity.findViewById(R.id.submit_shops)).getChildAt(0).findViewById(R.id.postage_desc);
        // 228.00 of goods, free from 299.00 on
        await(() -> postage.getText().toString().startsWith("运费"));
        // Below the free amount the shop's freight is charged, and the totals row shows it as an
        // addition.
        assertEquals("运费￥8.00", postage.getText().toString());
        assertEquals("+￥8.00", ((TextView) activity.findViewById(R.id.submit_total_postage)).getText().toString());
    }

    @Test
    public void aCouponGotWithACodeIsOfferedOnAnOrderItFits() throws Exception {
        // Signing in stores a user entity, which the redeem screen gets as an extra.
        SignedIn.as(1001, "13800000001", "1");
        Intent code = new Intent(MaisidiApplication.getInstance(), MyDuanHuanActivity.class).putExtra("UserEntity", UserEntityStore.loadUserEntity());
        MyDuanHuanActivity redeem = Robolectric.buildActivity(MyDuanHuanActivity.class, code).setup().get();
        ((EditText) redeem.findViewById(R.id.edit_duihuan)).setText("DH2026A"); // 满200减30
        // option_text submits the code; the wait is on the server's my_coupons row carrying that
        // code.
        redeem.findViewById(R.id.option_text).performClick();
        await(() -> backend.server.data().find("my_coupons", "promo_code", "DH2026A") != null);

        // 228.00 of goods and 8.00 freight: the coupon got is the best that fits
        final SubmitActivity activity = submitShop("全球购母婴 南山店");
        final TextView coupon = activity.findViewById(R.id.submit_coupon);
        // The form offers the best coupon that fits the order, which is now the one just redeemed.
        await(() -> coupon.getText().toString().equals("-￥30.00"));
        activity.findViewById(R.id.submit_v2_middle_coupon_use).performClick();
        // The coupon list is built from the Intent the coupon row started.
        SubmitOrderCouponActivity coupons = Robolectric.buildActivity(SubmitOrderCouponActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // SignedIn.tab finds the available-coupons fragment inside the coupon screen.
        final SubmitOrderCouponAvailableFragment usable = SignedIn.tab(coupons, SubmitOrderCouponAvailableFragment.class);
        // Five coupons fit; the redeemed one is the last, at index 4, and index 2's validity text
        // is checked.
        await(() -> usable.adapter.getList().size() == 5);
        ListView list = usable.getView().findViewById(android.R.id.list);
        assertEquals("优惠码：DH2026A", ((TextView) usable.adapter.getView(4, null, list).findViewById(R.id.promo_code)).getText().toString());
        assertEquals("有效期：2026-01-01 至 2027-12-31", ((TextView) usable.adapter.getView(2, null, list).findViewById(R.id.date)).getText().toString());
    }

    @Test
    public void theCouponPickedOnAFormIsShownCheckedWhenItsListIsOpenedAgain() throws Exception {
        final SubmitActivity activity = submitShop("美家电器 天河店");
        final TextView coupon = activity.findViewById(R.id.submit_coupon);
        // The form first offers its best coupon, 15.00 off.
        await(() -> coupon.getText().toString().equals("-￥15.00"));
        // he picks 满99减10 (701) instead of the best coupon
        activity.findViewById(R.id.submit_v2_middle_coupon_use).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        SubmitOrderCouponActivity coupons = Robolectric.buildActivity(SubmitOrderCouponActivity.class, pick).setup().get();
        final SubmitOrderCouponAvailableFragment usable = SignedIn.tab(coupons, SubmitOrderCouponAvailableFragment.class);
        await(() -> usable.adapter.getList().size() > 0);
        // The check area of coupon 701's row picks it; the main looper is idled so the click's
        // handling runs before the coupon screen's result is read.
        couponRow(usable, 701).findViewById(R.id.linear_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The coupon screen's result is handed back to the form by hand.
        shadowOf(activity).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // The form now takes off the picked coupon's 10.00.
        await(() -> coupon.getText().toString().equals("-￥10.00"));

        // another order form opened meanwhile takes its own best coupon
        final SubmitActivity other = submitShop("全球购母婴 南山店");
        final TextView otherCoupon = other.findViewById(R.id.submit_coupon);
        await(() -> otherCoupon.getText().toString().equals("-￥15.00"));

        // the first form's list shows the coupon he picked there
        activity.findViewById(R.id.submit_v2_middle_coupon_use).performClick();
        SubmitOrderCouponActivity again = Robolectric.buildActivity(SubmitOrderCouponActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        final SubmitOrderCouponAvailableFragment usableAgain = SignedIn.tab(again, SubmitOrderCouponAvailableFragment.class);
        await(() -> usableAgain.adapter.getList().size() > 0);
        // Opened again, the list shows 701 checked although another form took its own best coupon
        // meanwhile: the pick stays with the form it was made on.
        assertEquals(true, ((CompoundButton) couponRow(usableAgain, 701).findViewById(R.id.coupon_check)).isChecked());
    }

    /** The row of the coupon of this id in the coupon list. */
    private static View couponRow(SubmitOrderCouponAvailableFragment usable, long id) {
        // Matches on the coupon's Id field; getView with no convert view renders a fresh row,
        // independent of what the list has laid out.
        for (int i = 0; i < usable.adapter.getList().size(); i++) {
            if (usable.adapter.getList().get(i).Id == id) {
                return usable.adapter.getView(i, null, usable.getView().findViewById(android.R.id.list));
            }
        }
        // A missing coupon fails the test, naming its id.
        throw new AssertionError("no coupon " + id);
    }

    /** Picks the first of his bound gold tickets on an order form's 金券 row; answers its id. */
    @SuppressWarnings("unchecked")
    static String pickGoldTicket(Activity form) throws Exception {
        // Takes any Activity holding the gold row's views, so the card order forms can use it too.
        form.findViewById(R.id.submit_v2_middle_gold_use).performClick();
        Intent pickIntent = shadowOf(form).getNextStartedActivity();
        PickGoldTicketActivity pick = Robolectric.buildActivity(PickGoldTicketActivity.class, pickIntent).setup().get();
        final ListView tickets = pick.findViewById(android.R.id.list);
        await(() -> tickets.getAdapter().getCount() > 2); // the bound tickets, with the header and footer
        // Position 1 is the first ticket after the header; its choose control is ticked and the
        // picker confirmed.
        tickets.getAdapter().getView(1, null, tickets).findViewById(R.id.activity_goldticket_choose).performClick();
        pick.findViewById(R.id.goldticket_pick_confirm).performClick();
        // The picker's result is handed back to the form by hand.
        shadowOf(form).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The id returned is that of the first ticket in the result's list, the one ticked.
        return ((List<GoldTicketParamEntity>) shadowOf(pick).getResultIntent().getSerializableExtra("list")).get(0).gid;
    }

    @Test
    public void aBoundGoldTicketPickedIsTakenOffTheOrder() throws Exception {
        final SubmitActivity activity = submitShop("美家电器 天河店");
        final TextView coupon = activity.findViewById(R.id.submit_coupon);
        // The address is waited on too, so both of the form's replies are in before the gold row
        // is read.
        await(() -> coupon.getText().toString().equals("-￥15.00") && ((TextView) activity.findViewById(R.id.address_added_name)).length() > 0);
        // Twelve tickets are offered here; once this ticket is used, the next form offers eleven.
        assertEquals("可用金券12", ((TextView) activity.findViewById(R.id.submit_v2_middle_gold_useful)).getText().toString());
        pickGoldTicket(activity);
        // The picked ticket takes 100.00 off the order.
        assertEquals("-￥100.00", ((TextView) activity.findViewById(R.id.submit_gold)).getText().toString());

        activity.findViewById(R.id.submit_pay).performClick();
        await(() -> backend.server.data().table("checkout_orders").size() == 1);
        // charged less the coupon and the ticket, as the form shows
        assertEquals(((TextView) activity.findViewById(R.id.submit_pay_price)).getText().toString(),
                String.format("￥%.2f", backend.server.data().table("checkout_orders").get(0).getAsJsonObject().get("pay_amount").getAsDouble()));

        // the next order is offered neither that coupon nor that ticket
        final SubmitActivity next = submitShop("全球购母婴 南山店");
        final TextView nextCoupon = next.findViewById(R.id.submit_coupon);
        final TextView gold = next.findViewById(R.id.submit_v2_middle_gold_useful);
        // The next form's best is 10.00 because the 15.00 coupon was spent on the first order.
        await(() -> nextCoupon.getText().toString().equals("-￥10.00") && gold.getText().toString().startsWith("可用金券"));
        assertEquals("可用金券11", gold.getText().toString());
    }

    @Test
    public void theWalletsBalanceIsOfferedAndDrawnOn() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        // 王店长's wallet: 166.10, of which 50.00 is being withdrawn; a second form opened before the first order
        final SubmitActivity activity = submitShop("美家电器 天河店");
        final SubmitActivity stale = submitShop("美家电器 天河店");
        final TextView useful = activity.findViewById(R.id.submit_v2_middle_balance_useful);
        final TextView staleUseful = stale.findViewById(R.id.submit_v2_middle_balance_useful);
        // Both forms offer 116.1, the 166.10 less the 50.00 being withdrawn.
        await(() -> useful.getText().toString().equals("可用余额¥116.1") && staleUseful.getText().toString().equals("可用余额¥116.1"));
        ((CompoundButton) activity.findViewById(R.id.submit_v2_middle_balance_switch)).setChecked(true);
        activity.findViewById(R.id.submit_pay).performClick();
        // all 116.10 of it goes to the order (707.00 less a 15.00 coupon): the refreshed profile keeps what is withdrawn
        await(() -> UserEntityStore.loadUserEntity().balance_amount == 50.0);
        assertEquals(0.0, UserEntityStore.loadUserEntity().can_total_amount, 0.001);
        ((CompoundButton) stale.findViewById(R.id.submit_v2_middle_balance_switch)).setChecked(true);
        // The stale form still offers 116.1; the server refuses it and no second order is made.
        stale.findViewById(R.id.submit_pay).performClick();
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.server.data().table("checkout_orders").size());
    }

    @Test
    public void aCouponUsedOnAnotherFormIsRefused() throws Exception {
        final SubmitActivity activity = submitShop("美家电器 天河店");
        final SubmitActivity stale = submitShop("美家电器 天河店");
        final TextView coupon = activity.findViewById(R.id.submit_coupon);
        final TextView staleCoupon = stale.findViewById(R.id.submit_coupon);
        // Both forms offer the same 15.00 coupon, and the stale form's address has arrived before
        // the first submits.
        await(() -> coupon.getText().toString().equals("-￥15.00") && staleCoupon.getText().toString().equals("-￥15.00")
                && ((TextView) stale.findViewById(R.id.address_added_name)).length() > 0);
        activity.findViewById(R.id.submit_pay).performClick();
        await(() -> backend.server.data().table("checkout_orders").size() == 1);
        stale.findViewById(R.id.submit_pay).performClick();
        // The stale form's submit with the spent coupon is refused, so only the first order
        // exists.
        await(() -> "优惠券不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.server.data().table("checkout_orders").size());
    }

    @Test
    public void theInstalmentRowLeadsToChoosingAPlan() throws Exception {
        final SubmitActivity activity = submitShop("全球购母婴 南山店");
        View instalment = activity.findViewById(R.id.submit_v2_middle_stage_v2_arrow);
        instalment.performClick();
        // peekNextStartedActivity leaves the Intent in place for the getNextStartedActivity below.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(StageSelectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSellerWithoutAddressAddsOneFromTheForm() throws Exception {
        // Seller 1007 has one shop in the cart and no address.
        PrefsManager.getInstance().putInt2("seller_id", 1007);
        final TrolleyActivity trolley = Robolectric.buildActivity(TrolleyActivity.class).setup().get();
        final ExpandableListView list = trolley.findViewById(R.id.list);
        await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 3000);
        list.getChildAt(0).findViewById(R.id.trolley_item).performClick();
        trolley.findViewById(R.id.trolley_count).performClick();
        final SubmitActivity activity = Robolectric.buildActivity(SubmitActivity.class, shadowOf(trolley).getNextStartedActivity()).setup().get();

        // no address yet: the address row opens a new one, whose save goes back to the form
        activity.findViewById(R.id.address_layout).performClick();
        // The address row starts AddressSaveActivity; this Intent is reused when its result is
        // handed back.
        Intent add = shadowOf(activity).getNextStartedActivity();
        final AddressSaveActivity save = Robolectric.buildActivity(AddressSaveActivity.class, add).setup().get();
        ((EditText) save.findViewById(R.id.accept_name)).setText("钱店长");
        ((EditText) save.findViewById(R.id.mobile)).setText("13900000007");
        // The area dialog is confirmed without moving its wheels, keeping the area it opens on.
        dialog(android.app.AlertDialog.class, 0, () -> save.findViewById(R.id.area).performClick()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog's button runs through the main looper
        ((EditText) save.findViewById(R.id.address)).setText("漕溪北路1号");
        save.findViewById(R.id.save).performClick();
        // The save finishes the screen after the server's reply; only then is its result handed
        // back to the form.
        await(save::isFinishing);
        shadowOf(activity).receiveResult(add, shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
        final TextView name = activity.findViewById(R.id.address_added_name);
        await(() -> name.getText().length() > 0);
        assertEquals("钱店长", name.getText().toString());
        // The server now holds exactly one address for user 1007.
        assertEquals(1, backend.server.data().findAll("addresses", "user_id", "1007").size());
    }

    @Test
    public void aPromotionsEndDateIsShownOnItsPanel() {
        // A bare Activity is enough as the adapter's context; no backend reply is involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.elvelin.framework.belvonia.adapter.SubmitGoodsAdapter adapter =
                new com.elvelin.framework.belvonia.adapter.SubmitGoodsAdapter(activity);
        com.elvelin.framework.belvonia.ui.v2.entity.ProductCartInfoEntity item =
                new com.elvelin.framework.belvonia.ui.v2.entity.ProductCartInfoEntity();
        item.name = "促销商品";
        // The special price flag and the end date set here are what the row's promotions date is
        // made from.
        item.zis_special_price = 2;
        // The end date is in the /Date(milliseconds)/ form; the expected text formats the same
        // milliseconds as MM/dd through DateUtils, so both sides use the same time zone.
        item.zend_date = "/Date(1500000000000)/";
        adapter.getList().add(item);
        // getView with no convert view inflates the row into a plain LinearLayout parent.
        View row = adapter.getView(0, null, new LinearLayout(activity));
        String shown = ((TextView) row.findViewById(R.id.promotions_date)).getText().toString();
        assertEquals(true, shown.contains(app.util.DateUtils.formatDate("MM/dd", 1500000000000L)));
    }
}
