/*
 * Robolectric tests that sign a seller in through SignedIn, reach the "my" page on the
 * TabActivity, and follow each entry into the activity it starts by building that activity from
 * the started Intent. The BackendRule field holds the server the app talks to, and tests read its
 * stored rows to check what an action wrote. The static await polls a condition until asynchronous
 * loads settle. Tests that need the agent's page share agentsPage, and tests that build activities
 * with view models first reset the shared view-model factory with freshViewModelFactory.
 */
package com.elvelin.framework.my;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.co_user.agent_for_client.other.info_by_serial_no.InfoByQueryingSerialNoActivity;
import com.elvelin.framework.co_user.agent_for_client.other.info_by_serial_no.InfoByQueryingSerialNoAdapter;
import com.elvelin.framework.co_user.order.invoice.OrderInvoiceModel;
import com.elvelin.framework.co_user.agent_for_client.choose_client.ChooseClientForAgentActivity;
import com.elvelin.framework.co_user.agent_for_client.other.client_account_balance.ClientAccountBalanceActivity;
import com.elvelin.framework.co_user.agent_for_client.other.client_account_balance.ClientAccountBalanceAdapter;
import com.elvelin.framework.co_user.agent_for_client.payment_info.list.PaymentInfoListActivity;
import com.elvelin.framework.co_user.agent_for_client.payment_info.upload.UploadPaymentInfoForClientActivity;
import com.elvelin.framework.co_user.order.upload_payment_info.UploadPaymentInfoActivity;
import com.elvelin.framework.co_user.order.order_confirm.OrderConfirmActivity;
import com.elvelin.framework.co_user.order.pre_distribute.PreDistributeOrderListActivity;
import com.elvelin.framework.co_user.work_desk.WorkDeskFragment;
import com.elvelin.framework.auth.UserAuthFirstActivity;
import com.elvelin.framework.myself.guide.activity.MySelfGuideActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.util.SignedIn;
import backend.BackendRule;

/**
 * The "my" tab of an offer role (menu 报价我的页面): the seller's name and id, the role line, and
 * the order entries the role grants (the wallet and verification entries stay hidden); pulled down,
 * it counts the pre-distributed orders, which the work desk shows and lists, and 郑代理 orders one
 * for its client, with the client's invoice data. In agent mode it looks up a serial number's stock records;
 * 全部订单 lists his orders under their state tabs, which stand side by side.
 * The 店员我的 tab shows the seller's verification state, and its entry leads on from that state; its 余额 and
 * 可提现 are 钱店长's wallet's, and 我要提现 shows the same withdrawable amount.
 * An agent (郑代理, ordering for his clients) opens a client's account balance, and the payment
 * records of all his clients or of the one he picks, and files that client's payment proof.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MyFragmentTest {

    /**
     * A new rule instance per test; assertions read the server's data through backend.server after
     * the app has acted.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void offerRoleSeesItsProfileRoleAndOrderEntries() throws Exception {
        // SignedIn.as takes the seller id, the mobile and a third value, "1" in every test here;
        // the id chosen decides the role and so which entries the page shows.
        SignedIn.as(1003, "13900000003", "1");
        TabActivity tabs = SignedIn.tabsAfterTransition();
        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(1);
        // Changing the pager page only schedules work; idling the main looper lets the page's
        // fragment attach before the fragments are searched below.
        shadowOf(Looper.getMainLooper()).idle();

        // Scans every fragment of the activity; if none is a MyFragment, my stays null and the
        // assert below fails with its message.
        MyFragment my = null;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) my = (MyFragment) f;
        }
        assertNotNull("no 我的 page", my);
        assertEquals("赵报价", my.name.getText().toString());
        assertEquals("ID：1003", my.userid.getText().toString());
        assertEquals("华东客户  报价员", my.role.getText().toString());
        // For this role both order entries are VISIBLE, while the wallet and verification rows are
        // GONE.
        assertEquals(View.VISIBLE, my.llyt_order.getVisibility());
        assertEquals(View.VISIBLE, my.pre_distribtute_order.getVisibility());
        assertEquals(View.GONE, my.llyt_wallet.getVisibility());
        assertEquals(View.GONE, my.llyt_auth.getVisibility());
    }

    /** The view models' factory keeps the application of the first test that asked for one; a phone has one. */
    private static void freshViewModelFactory() throws Exception {
        // Reads the private static sInstance field by reflection; setting it to null makes the
        // next AndroidViewModelFactory lookup create a factory bound to the current test's
        // application.
        java.lang.reflect.Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    @Test
    public void preDistributedOrdersAreCountedOnTheWorkDeskAndOrderedFromTheirListForTheirClientWithItsInvoiceData() throws Exception {
        // Reset before any activity below builds a view model, so those view models get this
        // test's application.
        freshViewModelFactory();
        MyFragment my = agentsPage();
        TabActivity tabs = (TabActivity) my.getActivity();
        // pulled down, the "my" page reloads the order counts
        my.mPtrFrame.autoRefresh(true, 0);
        // The work desk is another tab of the same activity; the refresh on the "my" page is
        // expected to update the desk's first menu count to 1.
        final WorkDeskFragment desk = SignedIn.tab(tabs, WorkDeskFragment.class);
        await(() -> desk.menus.get(0).count == 1);
        // Passing a null convertView builds a fresh cell, whose count label is read and which is
        // then clicked.
        View cell = desk.grid.getAdapter().getView(0, null, desk.grid);
        assertEquals("1", ((TextView) cell.findViewById(R.id.count)).getText().toString());

        // Clicking cell 0 starts the pre-distributed order list; building it from the started
        // Intent keeps that Intent's extras.
        desk.grid.performItemClick(cell, 0, 0);
        final PreDistributeOrderListActivity list = Robolectric.buildActivity(PreDistributeOrderListActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        await(() -> list.vm.getOrders().getValue() != null);
        assertEquals("B2B20261206005", list.vm.getOrders().getValue().get(0).orderId);
        assertEquals(BackendRule.top(list.client) + list.client.getHeight(), BackendRule.top(list.content)); // right under the client's row
        list.content.measure(0, 0); // laid out again below the client's row
        list.content.layout(0, 0, 1080, 1920);
        // The first row of the laid-out list opens the order confirmation for that order.
        list.content.findViewHolderForAdapterPosition(0).itemView.performClick();
        final OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The order loads asynchronously; the total is checked only once the name field is filled.
        await(() -> confirm.name.getText().length() > 0);
        assertEquals("合计：￥5198.00", confirm.amount2.getText().toString());
        // The invoice text arrives separately, so it is awaited instead of asserted at once.
        await(() -> "不需要发票".contentEquals(confirm.invoiceContent.getText()));
        // Tapping the invoice row starts the invoice screen, whose Intent carries the client's
        // invoice data as the serializable extra "invoice_info".
        confirm.invoiceLayout.performClick();
        OrderInvoiceModel invoice = (OrderInvoiceModel) shadowOf(confirm).getNextStartedActivity().getSerializableExtra("invoice_info");
        assertEquals("苏州通讯器材有限公司", invoice.invoiceTitle);
        assertEquals("91320594MA1H000002", invoice.taxNum);
        shadowOf(Looper.getMainLooper()).idle(); // the next click counts once this one is handled
        confirm.confirm.performClick();
        // Polls the server's b2b_orders row until its state reads "0", which the confirm click is
        // expected to write.
        await(() -> "0".equals(backend.server.data().find("b2b_orders", "orderid", "B2B20261206005").get("state").getAsString()));
        com.google.gson.JsonObject order = backend.server.data().find("b2b_orders", "orderid", "B2B20261206005");
        // The stored order carries the client's name and the same tax number the invoice screen
        // was given.
        assertEquals("苏州客户", order.get("clientName").getAsString());
        assertEquals("91320594MA1H000002", order.getAsJsonObject("invoice").get("taxNum").getAsString());
    }

    @Test
    public void theStaffPageShowsTheVerificationStateAndItsEntryOpensTheFirstStep() throws Exception {
        // Seller 1001 on the "店员我的" tab, which is a different MyFragment class from the one above.
        SignedIn.as(1001, "13800000001", "1");
        TabActivity tabs = SignedIn.tabs(1001, "店员我的");
        View page = SignedIn.tab(tabs, com.elvelin.framework.activity.MyFragment.class).getView();
        final TextView state = page.findViewById(R.id.userauth_state);
        // The verification state loads asynchronously; once it reads 未认证, the second state label
        // is expected to show the same text.
        await(() -> "未认证".equals(state.getText().toString()));
        assertEquals("未认证", state.getText().toString());
        assertEquals("未认证", ((TextView) page.findViewById(R.id.yhj_state)).getText().toString());

        // With the state 未认证, the entry starts the first verification step.
        page.findViewById(R.id.llyt_userauth).performClick();
        assertEquals(UserAuthFirstActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    /** The "my" page of 郑代理, whose offer role orders for its clients (agent mode). */
    private static MyFragment agentsPage() throws Exception {
        // Seller 1012 is the agent account used by every agent-mode test; the steps mirror the
        // first test's way to the page.
        SignedIn.as(1012, "13900000012", "1");
        TabActivity tabs = SignedIn.tabsAfterTransition();
        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        return SignedIn.tab(tabs, MyFragment.class);
    }

    @Test
    public void theAgentsOrdersShowTheirStateTabsSideBySide() throws Exception {
        MyFragment my = agentsPage();
        // The all-orders entry starts the order list, built below from the started Intent.
        my.getView().findViewById(R.id.llyt_order_all).performClick();
        final com.elvelin.framework.co_user.order.list.OrderListActivity list = Robolectric.buildActivity(
                com.elvelin.framework.co_user.order.list.OrderListActivity.class, shadowOf(my.getActivity()).getNextStartedActivity()).setup().get();
        await(() -> list.vm.getOrders().getValue() != null);
        // Side by side means the first two tabs share one top edge and the first tab's right edge
        // is the second tab's left edge.
        int top = BackendRule.top(list.tabs.getChildAt(0));
        assertTrue(list.tabs.getChildCount() > 3); // 全部, 待受理, 待支付, 待确认, ... on the window at once
        assertEquals(top, BackendRule.top(list.tabs.getChildAt(1)));
        assertEquals(list.tabs.getChildAt(0).getRight(), list.tabs.getChildAt(1).getLeft());
    }

    @Test
    public void inAgentModeASerialNumberShowsItsStockRecordsAndAnUnknownOneIsRefused() throws Exception {
        MyFragment my = agentsPage();
        // The serial-number entry is shown in agent mode.
        assertEquals(View.VISIBLE, my.serial_no_query.getVisibility());
        my.serial_no_query.performClick();
        final InfoByQueryingSerialNoActivity query = Robolectric.buildActivity(InfoByQueryingSerialNoActivity.class,
                shadowOf(my.getActivity()).getNextStartedActivity()).setup().get();
        // A number the server has no record for gets the 未查到该串号 toast and no list.
        query.input.setText("860000000000099");
        query.confirm.performClick();
        await(() -> "未查到该串号".equals(ShadowToast.getTextOfLatestToast()));

        query.input.setText("860000000000012"); // the goods' second IMEI
        query.confirm.performClick();
        // The adapter is read after the second query; each group is one stock record, so two
        // groups mean the goods came in and went out.
        final InfoByQueryingSerialNoAdapter records = (InfoByQueryingSerialNoAdapter) query.lv.getExpandableListAdapter();
        await(() -> records.getGroupCount() == 2);
        // Children are read by fixed position: 14 holds the serial number, 11 the record type and
        // 4 the client, as the asserted values show.
        assertEquals("SN20261101001", records.getChild(0, 14).value);
        assertEquals("采购入库", records.getChild(0, 11).value);
        assertEquals("销售出库", records.getChild(1, 11).value);
        assertEquals("华东客户", records.getChild(1, 4).value);
    }

    @Test
    public void anAgentOpensAClientsAccountBalance() throws Exception {
        MyFragment my = agentsPage();
        // The balance entry first opens the client chooser; picking row 0 starts that client's
        // balance screen.
        my.client_account_balance.performClick();
        ChooseClientForAgentActivity choose = Robolectric.buildActivity(ChooseClientForAgentActivity.class,
                shadowOf(my.requireActivity()).getNextStartedActivity()).setup().get();
        choose.adapter.getView(0, null, choose.lv).performClick(); // 华东客户
        final ClientAccountBalanceActivity balance = Robolectric.buildActivity(ClientAccountBalanceActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();
        // One group of balance lines is loaded; its child 8 is the closing-balance line.
        await(() -> balance.lv.getExpandableListAdapter().getGroupCount() == 1);
        ClientAccountBalanceAdapter.AdapterItem closing = (ClientAccountBalanceAdapter.AdapterItem) balance.lv.getExpandableListAdapter().getChild(0, 8);
        assertEquals("期末余额", closing.name);
        assertEquals("￥1648.00", closing.value);
    }

    @Test
    public void anAgentSeesThePaymentRecordsOfAllClientsOrOfTheOnePickedAndFilesOneForHim() throws Exception {
        MyFragment my = agentsPage();
        // The list first shows the records of all clients, three with the first remarked 首批货款.
        my.payment_info.performClick();
        final PaymentInfoListActivity payments = Robolectric.buildActivity(PaymentInfoListActivity.class,
                shadowOf(my.requireActivity()).getNextStartedActivity()).setup().get();
        await(() -> payments.vm.getPaymentItems().getValue() != null);
        assertEquals(3, payments.vm.getPaymentItems().getValue().size());
        assertEquals("首批货款", payments.vm.getPaymentItems().getValue().get(0).remark);

        // The client chooser is started for a result; since each activity is built separately, its
        // result code and Intent are handed back by hand with receiveResult, which calls the
        // list's onActivityResult.
        payments.client.performClick();
        ShadowActivity.IntentForResult toChoose = shadowOf(payments).getNextStartedActivityForResult();
        ChooseClientForAgentActivity choose = Robolectric.buildActivity(ChooseClientForAgentActivity.class, toChoose.intent).setup().get();
        choose.adapter.getView(1, null, choose.lv).performClick(); // 华东客户, after 全部客户
        choose.confirm.performClick();
        shadowOf(payments).receiveResult(toChoose.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // After the pick, the list narrows to the chosen client's two records.
        await(() -> payments.vm.getPaymentItems().getValue().size() == 2);
        assertEquals("12月货款", payments.vm.getPaymentItems().getValue().get(0).remark);
        assertEquals("华东客户", payments.vm.getPaymentItems().getValue().get(1).clientName);

        // his proof with a picture is filed for him and comes first in his list
        freshViewModelFactory();
        // The upload screen for the chosen client is started for a result as well, and its result
        // is handed back the same way below.
        payments.findViewById(R.id.upload_client_payment_info).performClick();
        ShadowActivity.IntentForResult toUpload = shadowOf(payments).getNextStartedActivityForResult();
        final UploadPaymentInfoForClientActivity upload = Robolectric.buildActivity(UploadPaymentInfoForClientActivity.class, toUpload.intent).setup().get();
        await(() -> upload.progress.getVisibility() == View.GONE); // the receiving accounts are in
        // A real 40 by 40 PNG is written to the cache directory, so the picked media points at a
        // file that exists.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "proof.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(picture.getAbsolutePath(), null, null));
        // Calls onActivityResult directly with REQ_PICTURES and the picker's result extra, as if
        // the picture picker had returned that one image.
        upload.onActivityResult(UploadPaymentInfoActivity.REQ_PICTURES, Activity.RESULT_OK, new Intent().putExtra("com.luck.picture.lib.RESULT", picked));
        upload.remark.setText("1月货款");
        upload.findViewById(R.id.submit_button).performClick();
        // Submitting uploads and then finishes the screen; once it is finishing, its result makes
        // the list reload, now three records with the new one first.
        await(upload::isFinishing);
        shadowOf(payments).receiveResult(toUpload.intent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        await(() -> payments.vm.getPaymentItems().getValue().size() == 3);
        assertEquals("1月货款", payments.vm.getPaymentItems().getValue().get(0).remark);
        assertEquals(1, payments.vm.getPaymentItems().getValue().get(0).imageUrls.size());
        BackendRule.top(payments.content); // laid out: the row shows its picture, a square
        View shown = ((android.widget.GridView) payments.content.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pics)).getChildAt(0);
        // A height above 1 shows the picture was laid out, and equal width and height make it a
        // square.
        assertTrue(shown.getHeight() > 1);
        assertEquals(shown.getWidth(), shown.getHeight());
    }

    @Test
    public void anAgentWhoPicksAClientWhileAllRecordsAreLoadingSeesThatClientsRecords() throws Exception {
        MyFragment my = agentsPage();
        my.payment_info.performClick();
        // opened without running the main looper: the records of all clients are still on their way
        ActivityController<PaymentInfoListActivity> opened = Robolectric.buildActivity(PaymentInfoListActivity.class,
                shadowOf(my.requireActivity()).getNextStartedActivity()).create().start().postCreate(null).resume();
        // The activity is resumed but not yet made visible, so the load of all clients is still
        // pending when a client is selected.
        final PaymentInfoListActivity payments = opened.get();
        // If the pending load of all clients answered last, the list would end with its three
        // records; the asserts require the chosen client's two.
        payments.vm.selectClient("C001"); // 华东客户
        opened.visible();
        await(() -> payments.vm.getPaymentItems().getValue() != null);
        assertEquals(2, payments.vm.getPaymentItems().getValue().size());
        assertEquals("12月货款", payments.vm.getPaymentItems().getValue().get(0).remark);
        assertEquals("华东客户", payments.vm.getPaymentItems().getValue().get(1).clientName);
    }

    @Test
    public void shopManager1007sWithdrawalShowsHisWithdrawableAmount() throws Exception {
        // Seller 1007 on the "店员我的" tab, whose wallet amounts are read from the page.
        SignedIn.as(1007, "13900000007", "1");
        TabActivity tabs = SignedIn.tabs(1007, "店员我的");
        View my = SignedIn.tab(tabs, com.elvelin.framework.activity.MyFragment.class).getView();
        assertEquals("86.00", ((TextView) my.findViewById(R.id.balance_amount)).getText().toString()); // 余额, as 帐户余额 shows it
        assertEquals("¥86.00", ((TextView) my.findViewById(R.id.takeout_amount)).getText().toString()); // 可提现
        my.findViewById(R.id.llyt_takeout).performClick(); // 我要提现
        // 我要提现 starts the guide screen, built from the started Intent.
        MySelfGuideActivity guide = Robolectric.buildActivity(MySelfGuideActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        final TextView can = guide.findViewById(R.id.guide_can_amount);
        // The guide's withdrawable amount loads asynchronously and must match the 可提现 figure on
        // the page.
        await(() -> can.getText().toString().equals("86.00"));
        assertEquals("86.00", can.getText().toString());
    }
}
