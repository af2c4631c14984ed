/*
 * Covers the order-management screens for seller 1001 under Robolectric against BackendRule's
 * server. The screens checked are the to-pay and 全部 tabs, the order detail, paying a down payment,
 * logistics and receipt, cancel and delete, the title menu's closed and customer-order lists, the
 * rebate filter, and an order placed from the cart. myself signs in and waits for the 我的 tab;
 * orders taps 待付款 from it; menu opens one entry of the title's popup. Each screen is built from
 * the intent the one before it recorded, and asynchronous loads are awaited before they are read.
 * Several tests change backend records and then read them back to check server-side effects.
 */
package com.elvelin.framework.myshop.order.management.ui;

import static backend.BackendRule.await;
import static backend.BackendRule.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.activity.MyselfFragment;
import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.belvonia.ui.v2.SubmitActivity;
import com.elvelin.framework.belvonia.ui.v2.SubmitActivityTest;
import com.elvelin.framework.belvonia.ui.v2.TrolleyActivity;
import com.elvelin.framework.myshop.adapter.OrderAdapter;
import com.elvelin.framework.myshop.adapter.OrderManagerOrderAdapter;
import com.elvelin.framework.myshop.entity.OrderManagerOrderEntity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pay.PayActivityTest;
import com.elvelin.framework.pay.PayResultActivity;
import com.elvelin.framework.pay.dialog.PayDialogFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.util.SignedIn;
import backend.BackendRule;

/**
 * 我的 → 待付款 opens 订单管理: the shop's orders to pay, then all of them (全部), newest first; an instalment order's detail
 * opens the tax note, and its 去付款 pays its down payment (首付) once.
 * A shipped order's logistics page is served, and its receipt confirmed (its detail, of an order that can send a red packet, shows
 * 发红包 floating over the page); an order to pay is cancelled; the title's menu lists the cancelled
 * orders and the customers' (C端) orders (the seller's own order among them gets an empty row), and 筛选's 返利订单 lists the
 * rebate orders alone. A goods order placed from 我的 → 购物车
 * and left unpaid (the pay screen's back → 取消 opens 待付款) is listed there with its goods amount, cancelled, and deleted under
 * 全部 (its coupon back), as M0000 is under the closed ones; paid, its 支付结果 lists its goods, its row offers 发红包 and its detail
 * reads the 买家留言, 发票抬头, coupon row and 支付方式 given, 发红包 clear of 实付款.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class OrderManagementFragmentActivityTest {

    /**
     * Gives each test its own server and data, so one test's cancels and payments do not reach
     * another.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /** 王店长's 我的 tab. */
    private static MyselfFragment myself() throws Exception {
        // Signs in seller 1001 by phone. The tab activity is then taken once its start transition
        // is done.
        SignedIn.as(1001, "13800000001", "1");
        final TabActivity tabs = SignedIn.tabsAfterTransition();
        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(3);
        // The pager creates its pages lazily, so the wait covers both the fragment being attached
        // and its view being created.
        await(() -> SignedIn.tab(tabs, MyselfFragment.class) != null && SignedIn.tab(tabs, MyselfFragment.class).getView() != null);
        return SignedIn.tab(tabs, MyselfFragment.class);
    }

    /** 订单管理 as 王店长 opens it: 我的 → 待付款. */
    private static OrderManagementFragmentActivity orders() throws Exception {
        MyselfFragment myself = myself();
        myself.getView().findViewById(R.id.lly_my_orderdfk).performClick();
        // Opened from 待付款, the screen starts on the to-pay tab, which the tests read through
        // OrderSampleFragment2.
        return Robolectric.buildActivity(OrderManagementFragmentActivity.class, shadowOf(myself.getActivity()).getNextStartedActivity()).setup().get();
    }

    /** The screen the entry of the title's menu opens. */
    private static <T extends android.app.Activity> T menu(OrderManagementFragmentActivity orders, int entry, Class<T> screen) {
        orders.findViewById(R.id.actionbar_title).performClick();
        // The popup is not in the activity's view tree, so its entry is found through the
        // application shadow's latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        // Consumes the started intent; a later getNextStartedActivity on the same activity sees
        // only what starts after this.
        return Robolectric.buildActivity(screen, shadowOf(orders).getNextStartedActivity()).setup().get();
    }

    @Test
    public void shopOrdersAreListedByTabAndTheInstalmentDetailOpensTheTaxNote() throws Exception {
        OrderManagementFragmentActivity orders = orders();
        final OrderSampleFragment2 toPay = SignedIn.tab(orders, OrderSampleFragment2.class);
        // Two orders are waiting to be paid, newest first: M0004 and then M0002.
        await(() -> toPay.adapter.getList().size() == 2);
        assertEquals("M0004", toPay.adapter.getList().get(0).order_no);
        assertEquals("M0002", toPay.adapter.getList().get(1).order_no);
        ((ViewPager) orders.findViewById(R.id.pager)).setCurrentItem(0);
        final OrderSampleFragment all = SignedIn.tab(orders, OrderSampleFragment.class);
        await(() -> all.adapter.getList().size() == 6);
        assertEquals(6, all.adapter.getList().size());
        assertEquals("M20261201001", all.adapter.getList().get(0).order_no);
        assertEquals("M0004", all.adapter.getList().get(1).order_no);

        // getView builds row 1 (M0004) detached from any screen. Each row holds an inner list of
        // goods, and clicking its first item opens the order detail.
        View row = all.adapter.getView(1, null, (ListView) all.getView().findViewById(android.R.id.list));
        ((ListView) row.findViewById(R.id.orderlist)).performItemClick(null, 0, 0);
        final OrderManagerDetailActivity detail = Robolectric.buildActivity(OrderManagerDetailActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        final TextView number = detail.findViewById(R.id.order_detail_order_no);
        // The detail fills in after a request, so the order number is polled before the other
        // fields are read.
        await(() -> "M0004".contentEquals(number.getText()));
        assertEquals("M0004", number.getText().toString());
        assertEquals("待付款", ((TextView) detail.findViewById(R.id.order_detail_state)).getText().toString());
        assertEquals("刘芳 13900000002", ((TextView) detail.findViewById(R.id.order_detail_buyerName)).getText().toString());
        detail.findViewById(R.id.order_tax_tip).performClick();
        String tax = shadowOf(detail).getNextStartedActivity().getStringExtra("url");
        // The tax note's address is built on the test server's base address, and the next line
        // fetches the page it serves.
        assertEquals(backend.server.baseAddress() + "/h5/tax_tip.html", tax);
        assertTrue(BackendRule.page(tax).contains("<h3>税费说明</h3><p>跨境商品"));
    }

    @Test
    public void theInstalmentOrdersDownPaymentIsPaidByAlipayOnce() throws Exception {
        OrderManagementFragmentActivity orders = orders();
        final OrderSampleFragment2 toPay = SignedIn.tab(orders, OrderSampleFragment2.class);
        await(() -> toPay.adapter.getList().size() == 2);
        // Position 0 of the to-pay list is M0004, the instalment order.
        View row = toPay.adapter.getView(0, null, (ListView) toPay.getView().findViewById(android.R.id.list)); // M0004
        ((ListView) row.findViewById(R.id.orderlist)).performItemClick(null, 0, 0);
        final OrderManagerDetailActivity detail = Robolectric.buildActivity(OrderManagerDetailActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        // The down payment is 20% of the single goods line: 3599.00 × 0.20 = 719.80.
        await(() -> "￥719.80".contentEquals(((TextView) detail.findViewById(R.id.pay_shifu)).getText())); // 首付(20.00%)
        detail.findViewById(R.id.order_pay).performClick(); // 去付款
        // 去付款 makes a request before it starts the pay screen. peek waits for that without taking
        // the intent, which the next line takes.
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("719.80", ((TextView) pay.findViewById(R.id.amount)).getText().toString());
        // Completes the payment by Alipay through the pay screen's own test helper.
        PayActivityTest.paidByAlipay(pay);

        // 支付结果 reads the 首付 paid; 查看订单 opens the order 待发货, its 首付 paid by 支付宝
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        final TextView title = result.findViewById(R.id.payable_amount_title);
        await(() -> title.getText().toString().startsWith("首付"));
        assertEquals("首付金额(20.00%) ¥719.80", title.getText() + " " + ((TextView) result.findViewById(R.id.payable_amount)).getText());
        View goods = ((LinearLayout) result.findViewById(R.id.goods_layout)).getChildAt(0);
        assertEquals("苹果 iPhone 128G ¥3599.00 1", ((TextView) goods.findViewById(R.id.name)).getText() + " "
                + ((TextView) goods.findViewById(R.id.cost_price)).getText() + " " + ((TextView) goods.findViewById(R.id.goods_nums)).getText());
        // The first entry of the order's pay array is the payment just recorded, and its amount
        // must equal the down payment.
        JsonObject paid = backend.server.data().find("shop_customer_orders", "order_no", "M0004").getAsJsonArray("pay").get(0).getAsJsonObject();
        assertEquals(719.80, paid.get("amount").getAsDouble(), 0.001); // the 首付 that the payment recorded, as Alipay was handed it
        // btn_left on the result screen is 查看订单 and opens a fresh detail of the same order.
        result.findViewById(R.id.btn_left).performClick();
        OrderManagerDetailActivity reread = Robolectric.buildActivity(OrderManagerDetailActivity.class, shadowOf(result).getNextStartedActivity()).setup().get();
        final TextView state = reread.findViewById(R.id.order_detail_state);
        await(() -> "待发货".contentEquals(state.getText()));
        // Title, amount and payment method are joined into one string, so their order and spacing
        // are checked together.
        assertEquals("首付(20.00%)：￥719.80 支付宝", ((TextView) reread.findViewById(R.id.pay_shifu_title)).getText() + "" + ((TextView) reread.findViewById(R.id.pay_shifu)).getText()
                + " " + ((TextView) reread.findViewById(R.id.pay_fs)).getText());
        // Once the down payment is paid, the pay button is hidden on the reread detail.
        assertFalse(reread.findViewById(R.id.order_pay).isShown());

        // The first detail still shows the unpaid state. Tapping 去付款 there again is refused by the
        // server with a toast, and no pay screen is started.
        detail.findViewById(R.id.order_pay).performClick(); // the first detail's 去付款, once more
        await(() -> "订单不存在或无需支付".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aShippedOrdersLogisticsPageIsServedAndItsReceiptIsConfirmedInItsDetail() throws Exception {
        OrderManagementFragmentActivity orders = orders();
        ((ViewPager) orders.findViewById(R.id.pager)).setCurrentItem(0);
        final OrderSampleFragment all = SignedIn.tab(orders, OrderSampleFragment.class);
        await(() -> all.adapter.getList().size() == 6);
        // In 全部, index 4 is M0001, the shipped order.
        assertEquals("M0001", all.adapter.getList().get(4).order_no);
        // Only the server record changes here. The list already loaded keeps its old copy, and
        // requests made after this line, such as the detail's, see is_send 1.
        backend.server.data().find("shop_customer_orders", "order_no", "M0001").addProperty("is_send", 1); // it can send a red packet
        View row = all.adapter.getView(4, null, (ListView) all.getView().findViewById(android.R.id.list));
        // On a shipped row this button is 查看物流, and it opens the server's express page.
        row.findViewById(R.id.order_manager_order_item_consignee_orderState_order_statebtn).performClick(); // 查看物流
        await(() -> shadowOf(orders).peekNextStartedActivity() != null);
        // The carrier code, carrier name and tracking number are sent as query parameters.
        String logistics = backend.server.baseAddress() + "/express?fcode=SF&fname=顺丰速运&dCode=SF1234567890";
        assertEquals(logistics, shadowOf(orders).getNextStartedActivity().getStringExtra("url"));
        assertTrue(BackendRule.page(logistics).contains("订单 M0001 运输中"));

        ((ListView) row.findViewById(R.id.orderlist)).performItemClick(null, 0, 0);
        final OrderManagerDetailActivity detail = Robolectric.buildActivity(OrderManagerDetailActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        final TextView state = detail.findViewById(R.id.order_detail_state);
        await(() -> "已发货".contentEquals(state.getText()));
        // The goods amount is the sum of the order's only line, 2999.00.
        assertEquals("￥2999.00", ((TextView) detail.findViewById(R.id.order_detail_shopamount)).getText().toString()); // 商品金额: its line's sum
        // 发红包 shows, floating over the page: the detail still starts right under the bar
        assertTrue(((View) detail.findViewById(R.id.fhb).getParent()).isShown());
        // The content starts exactly at the toolbar's bottom, so the red-packet layer floats over
        // it and does not push it down.
        assertEquals(BackendRule.top(detail.findViewById(R.id.toolbar)) + detail.findViewById(R.id.toolbar).getHeight(), BackendRule.top(detail.findViewById(R.id.linear_orderdetail)));
        // In a shipped order's detail, the two bottom buttons act as 查看物流 and 确认收货.
        detail.findViewById(R.id.order_cancel).performClick(); // 查看物流
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(logistics, shadowOf(detail).getNextStartedActivity().getStringExtra("url"));
        detail.findViewById(R.id.order_pay).performClick(); // 确认收货
        await(() -> "已完成".contentEquals(state.getText()));
        // Confirming receipt sets the server status to 5, which the detail shows as 已完成.
        assertEquals("5", backend.server.data().find("shop_customer_orders", "order_no", "M0001").get("status").getAsString());
        // After receipt, the logistics page the server serves reports the order as delivered.
        assertTrue(BackendRule.page(logistics).contains("订单 M0001 已签收"));
    }

    @Test
    public void anOrderCancelledToPayIsAmongTheMenusClosedOnes() throws Exception {
        OrderManagementFragmentActivity orders = orders();
        final OrderSampleFragment2 toPay = SignedIn.tab(orders, OrderSampleFragment2.class);
        await(() -> toPay.adapter.getList().size() == 2);
        assertEquals("M0002", toPay.adapter.getList().get(1).order_no);
        // BackendRule.dialog runs the tap and returns the platform AlertDialog it raised. Its
        // positive button confirms the cancel.
        dialog(AlertDialog.class, 0, () -> toPay.adapter.getView(1, null, (ListView) toPay.getView().findViewById(android.R.id.list))
                .findViewById(R.id.order_manager_order_item_consignee_orderState_order_statebtn).performClick()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 取消订单
        // The cancel has to reach the server as status 3 before the closed list is opened;
        // otherwise M0002 would not be in it yet.
        await(() -> "3".equals(backend.server.data().find("shop_customer_orders", "order_no", "M0002").get("status").getAsString()));

        OrderClosedActivity closed = menu(orders, R.id.linear_order_cancel, OrderClosedActivity.class);
        ListView list = closed.findViewById(android.R.id.list);
        // The list has a header view, so its adapter is a HeaderViewListAdapter and the order
        // adapter is unwrapped from it.
        final OrderManagerOrderAdapter adapter = (OrderManagerOrderAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The test waits for any rows and then asserts exactly two, so a wrong count fails the
        // assert instead of making the wait time out.
        await(() -> adapter.getList().size() > 0);
        assertEquals(2, adapter.getList().size());
        // The closed list starts right under the toolbar, with nothing laid out between them.
        assertEquals(BackendRule.top(closed.findViewById(R.id.toolbar)) + closed.findViewById(R.id.toolbar).getHeight(), BackendRule.top(list)); // right under the bar
        // The order just cancelled comes first, ahead of M0000, which was already closed.
        assertEquals("M0002", adapter.getList().get(0).order_no);
        assertEquals("M0000", adapter.getList().get(1).order_no);
        assertEquals("已取消", ((TextView) adapter.getView(0, null, list).findViewById(R.id.order_vendor_paystyle)).getText().toString());

        // Deleting asks through an AppCompat dialog rather than the platform one, hence the
        // separate helper.
        confirm(() -> adapter.getView(1, null, list).findViewById(R.id.img_delete).performClick()); // M0000's 删除
        await(() -> adapter.getList().size() == 1);
        assertEquals("M0002", adapter.getList().get(0).order_no);
    }

    private static void confirm(BackendRule.Tap tap) throws Exception {
        // The positive-button constant is DialogInterface's, so it is the same value for both
        // dialog classes.
        dialog(androidx.appcompat.app.AlertDialog.class, 0, tap).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theFilterInTheBarListsTheRebateOrdersAlone() throws Exception {
        OrderManagementFragmentActivity orders = orders();
        ((ViewPager) orders.findViewById(R.id.pager)).setCurrentItem(0);
        final OrderSampleFragment all = SignedIn.tab(orders, OrderSampleFragment.class);
        await(() -> all.adapter.getList().size() == 6);
        // 筛选 sits in the bar and must be visible before it is tapped.
        View filter = orders.findViewById(R.id.linear_ordermenu); // 筛选
        assertTrue(filter.isShown());
        filter.performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("返利订单", ((TextView) menu.findViewById(R.id.order_rebate)).getText().toString());
        menu.findViewById(R.id.linear_order_rebate).performClick();
        // The rebate entry narrows the 全部 list already shown down to M0003 and renames the bar's
        // title.
        await(() -> all.adapter.getList().size() == 1);
        assertEquals("M0003", all.adapter.getList().get(0).order_no);
        assertEquals("返利订单", ((TextView) orders.findViewById(R.id.actionbar_title)).getText().toString());
    }

    /** 我的 → 购物车 → 美家电器 天河店's goods submitted with a 发票抬头 and a 买家留言: the pay screen of the order placed. */
    private static PayActivity placeOrder(MyselfFragment myself) throws Exception {
        // Opens the cart from 我的. The trolley is built from the intent the tab's activity
        // recorded.
        myself.getView().findViewById(R.id.llyt_shoppingcart).performClick(); // 购物车
        TrolleyActivity trolley = Robolectric.buildActivity(TrolleyActivity.class, shadowOf(myself.getActivity()).getNextStartedActivity()).setup().get();
        final SubmitActivity submit = SubmitActivityTest.submitShop(trolley, "美家电器 天河店");
        // Pay is tapped only after both the delivery address and the 15.00 coupon are shown, so
        // the order placed carries them.
        await(() -> ((TextView) submit.findViewById(R.id.address_added_name)).length() > 0 && "-￥15.00".contentEquals(((TextView) submit.findViewById(R.id.submit_coupon)).getText()));
        View shop = ((LinearLayout) submit.findViewById(R.id.submit_shops)).getChildAt(0);
        ((EditText) shop.findViewById(R.id.submit_item_invoice_title)).setText("深圳美家科技有限公司");
        ((EditText) shop.findViewById(R.id.submit_item_note)).setText("请周末送达");
        submit.findViewById(R.id.submit_pay).performClick();
        // Submitting makes a request first, so the test waits for the pay screen to be started
        // before taking its intent.
        await(() -> shadowOf(submit).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(PayActivity.class, shadowOf(submit).getNextStartedActivity()).setup().get();
    }

    @Test
    public void anOrderPlacedAndLeftUnpaidIsUnderToPayAndCancelledThere() throws Exception {
        PayActivity pay = placeOrder(myself());
        // Back on the pay screen raises a PayDialogFragment tagged with the PayActivity class name
        // instead of leaving the screen.
        pay.onBackPressed();
        await(() -> pay.getSupportFragmentManager().findFragmentByTag(PayActivity.class.getName()) != null);
        ((PayDialogFragment) pay.getSupportFragmentManager().findFragmentByTag(PayActivity.class.getName())).getView().findViewById(R.id.cancel).performClick(); // 取消

        // 取消 in that dialog starts order management on its to-pay tab.
        OrderManagementFragmentActivity orders = Robolectric.buildActivity(OrderManagementFragmentActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        final OrderSampleFragment2 toPay = SignedIn.tab(orders, OrderSampleFragment2.class);
        // Three orders now wait to be paid: the new order and the seeded M0004 and M0002.
        await(() -> toPay.adapter.getList().size() == 3);
        // The only record in checkout_orders is the order just placed. The test later polls this
        // object's state to see the cancel.
        final JsonObject placed = backend.server.data().table("checkout_orders").get(0).getAsJsonObject();
        assertEquals(placed.get("orderNo").getAsString(), toPay.adapter.getList().get(0).order_no);
        View row = toPay.adapter.getView(0, null, (ListView) toPay.getView().findViewById(android.R.id.list));
        assertEquals("美家电器 天河店", ((TextView) row.findViewById(R.id.order_vendor_txt)).getText().toString());
        ((ListView) row.findViewById(R.id.orderlist)).performItemClick(null, 0, 0);
        OrderManagerDetailActivity detail = Robolectric.buildActivity(OrderManagerDetailActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        final TextView goodsAmount = detail.findViewById(R.id.order_detail_shopamount); // 商品金额
        await(() -> goodsAmount.length() > 0);
        // The expected text is the server's goods_amount in the same ￥ format with two decimals.
        assertEquals(String.format("￥%.2f", placed.get("goods_amount").getAsDouble()), goodsAmount.getText().toString());
        // The detached row built for the list is still used here for its cancel button, which asks
        // through a platform AlertDialog.
        dialog(AlertDialog.class, 0, () -> row.findViewById(R.id.order_manager_order_item_consignee_orderState_order_statebtn).performClick()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 取消订单
        // A cancelled checkout order has state 4 and drops out of the to-pay list, leaving M0004
        // at the top.
        await(() -> placed.get("state").getAsInt() == 4 && toPay.adapter.getList().size() == 2);
        // The coupon's is_use goes back to 0 once the order is cancelled.
        assertEquals("0", backend.server.data().find("my_coupons", "Id", placed.get("coupon_id").getAsString()).get("is_use").getAsString()); // its coupon back
        assertEquals("M0004", toPay.adapter.getList().get(0).order_no);

        ((ViewPager) orders.findViewById(R.id.pager)).setCurrentItem(0); // 全部: the cancelled order first, deleted there
        final OrderSampleFragment all = SignedIn.tab(orders, OrderSampleFragment.class);
        // 全部 reloads with seven orders, the cancelled one first with status 3.
        await(() -> all.adapter.getList().size() == 7 && all.adapter.getList().get(0).status == 3); // the list as it reads after the cancel (已取消)
        // Inside the tap, a progress dialog is shown right after the delete question. The
        // AppCompat confirmation must still be the dialog found and confirmed.
        confirm(() -> {
            all.adapter.getView(0, null, (ListView) all.getView().findViewById(android.R.id.list)).findViewById(R.id.img_delete).performClick();
            android.app.ProgressDialog.show(orders, null, "加载中"); // a load shown after the question, as on a loaded machine: passed over
        });
        await(() -> all.adapter.getList().size() == 6);
        // Deleting removes the record from checkout_orders, and the list goes back to the six
        // seeded orders.
        assertEquals(0, backend.server.data().table("checkout_orders").size());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void aGoodsOrderPaidListsItsGoodsAndOffersItsRedPacket() throws Exception {
        MyselfFragment myself = myself();
        PayActivity pay = placeOrder(myself);
        PayActivityTest.paidByAlipay(pay);
        // 支付结果 lists the goods paid for, the shop's two
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        final LinearLayout rows = result.findViewById(R.id.goods_layout);
        // Two result rows are expected: the shop's two goods in the cart, in cart order.
        await(() -> rows.getChildCount() == 2);
        assertEquals("家用智能电饭煲 4L", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("蓝牙耳机 无线降噪", ((TextView) rows.getChildAt(1).findViewById(R.id.name)).getText().toString());

        // 订单管理's 全部: the paid order's row offers 发红包
        myself.getView().findViewById(R.id.lly_my_orderdfk).performClick();
        // The tab already open from placeOrder is reused, so 待付款 is tapped again on the same 我的
        // page.
        OrderManagementFragmentActivity orders = Robolectric.buildActivity(OrderManagementFragmentActivity.class, shadowOf(myself.getActivity()).getNextStartedActivity()).setup().get();
        ((ViewPager) orders.findViewById(R.id.pager)).setCurrentItem(0);
        final OrderSampleFragment all = SignedIn.tab(orders, OrderSampleFragment.class);
        await(() -> all.adapter.getList().size() == 7);
        View row = all.adapter.getView(0, null, (ListView) all.getView().findViewById(android.R.id.list));
        // The paid order, first in 全部, shows the 发红包 button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.order_manager_order_item_consignee_orderState_order_sendbtn).getVisibility());

        // its 订单详情: the typed 买家留言 and 发票抬头, 商品总额 and 运费 less the coupon's row make 实付款, paid by 支付宝
        ((ListView) row.findViewById(R.id.orderlist)).performItemClick(null, 0, 0);
        OrderManagerDetailActivity detail = Robolectric.buildActivity(OrderManagerDetailActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        final TextView way = detail.findViewById(R.id.pay_fs);
        await(() -> way.length() > 0);
        assertEquals("支付宝", way.getText().toString());
        assertEquals("请周末送达", ((TextView) detail.findViewById(R.id.order_detail_message)).getText().toString());
        assertTrue(detail.findViewById(R.id.order_detail_invoice_title).isShown());
        assertEquals("深圳美家科技有限公司", ((TextView) detail.findViewById(R.id.order_detail_invoice_title)).getText().toString());
        // 707.00 of goods plus 0.00 freight, less the 15.00 coupon, gives the 692.00 paid checked
        // below.
        assertEquals("￥707.00 +￥0.00", ((TextView) detail.findViewById(R.id.order_detail_shopamount)).getText() + " " + ((TextView) detail.findViewById(R.id.order_yunfei)).getText());
        LinearLayout deductions = detail.findViewById(R.id.linear_pay2);
        // The coupon is the only deduction row.
        assertEquals(1, deductions.getChildCount());
        assertEquals("优惠券：-￥15.00", ((TextView) deductions.findViewById(R.id.order_yuetxt)).getText() + "" + ((TextView) deductions.findViewById(R.id.order_yue)).getText());
        assertEquals("￥692.00", ((TextView) detail.findViewById(R.id.pay_shifu)).getText().toString());
        // 发红包, slid up into view (its 100 ms on the looper's clock), leaves 实付款's row, its amount at the end, whole on the 720×1520 window
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View red = (View) detail.findViewById(R.id.fhb).getParent();
        BackendRule.top(red);
        Rect button = new Rect(), paid = new Rect();
        // The visible rect's height must equal the view's own height, so no part of the button is
        // clipped.
        assertTrue(red.getGlobalVisibleRect(button) && button.height() == red.getHeight());
        ((View) detail.findViewById(R.id.pay_shifu).getParent()).getGlobalVisibleRect(paid);
        // The button's rect and the 实付款 row's rect must not overlap.
        assertFalse(Rect.intersects(button, paid));
    }

    @Test
    public void theMenusCustomerOrdersAreListedAndAShippedOneIsReceived() throws Exception {
        // Adds seller 1001's own phone-bill recharge order, dated before every seeded shop order,
        // so it sorts last in the customers' list.
        backend.server.data().table("recharge_orders").add(JsonParser.parseString("{\"orderid\":500001,\"order_no\":\"H202412011000000001\","
                + "\"zpay_orderid\":\"P202412011000000001\",\"seller_id\":1001,\"type\":1,\"mobile\":\"13800000001\",\"carrier\":\"中国移动\","
                + "\"name\":\"中国移动100元话费\",\"denomination\":\"100\",\"order_amount\":99.5,\"payable_amount\":99.5,\"state\":1,"
                + "\"create_time\":\"/Date(1732800000000)/\"}")); // the seller's own phone-bill order, the oldest
        // The menu's linear_orderc entry opens OrderActivity, whose list mixes shop orders and
        // recharge orders.
        OrderActivity customers = menu(orders(), R.id.linear_orderc, OrderActivity.class);
        ListView list = customers.findViewById(android.R.id.list);
        final OrderAdapter adapter = (OrderAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        await(() -> adapter.getList().size() > 0);
        // Seven entries: the six seeded shop orders plus the recharge order added above.
        assertEquals(7, adapter.getList().size());
        // the hidden empty view and progress bar lie over the list, which starts right under the bar
        assertEquals(BackendRule.top(customers.findViewById(R.id.toolbar)) + customers.findViewById(R.id.toolbar).getHeight(), BackendRule.top(list));
        // The entity at index 4 is kept, and the wait below watches its state change in place.
        final OrderManagerOrderEntity shipped = adapter.getList().get(4);
        assertEquals("M0001", shipped.getOrder_no());
        assertEquals("已发货", shipped.getCurrentState());
        // the seller's own order (zusertype 0) is no customer's: given M0001's row to reuse, it shows none of M0001
        assertEquals("0", adapter.getList().get(6).getZusertype());
        // M0001's row is passed as the convertView. The row for the seller's own order must come
        // back without a shop name view, so nothing of M0001 is shown.
        assertNull(adapter.getView(6, adapter.getView(4, null, list), list).findViewById(R.id.order_manager_order_item_shopName));
        // On a shipped row, payMoneybtn asks whether the goods have arrived. The positive button
        // confirms receipt.
        dialog(AlertDialog.class, 0, () -> adapter.getView(4, null, list).findViewById(R.id.order_manager_order_item_consignee_orderState_order_payMoneybtn).performClick()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 亲，您已经收到该商品了吗
        await(() -> "已完成".equals(shipped.getCurrentState()));
        // The server records status 5 for M0001, as the detail's 确认收货 does.
        assertEquals("5", backend.server.data().find("shop_customer_orders", "order_no", "M0001").get("status").getAsString());
    }
}
