/*
 * Walks three withdrawal journeys screen by screen under Robolectric against the backend that
 * BackendRule serves. Each test signs a seller in and builds the first activity. For each tap it
 * takes the intent the current activity started and builds the next activity from it, because
 * Robolectric records started intents without launching them. Each await holds the test until
 * asynchronously loaded text or state appears, and the assertions check both the views and the
 * rows the backend stored.
 */
package com.elvelin.framework.myself.guide.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.AuthTask;
import com.elvelin.framework.activity.MyFragment;
import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.myself.guide.adapter.MatchingDetailAdapter;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dialog.OkDialog;
import app.util.SignedIn;
import app.util.UserEntityStore;
import backend.BackendRule;

/**
 * 帐户余额 → 提现 → the amount typed and the tax notice confirmed: the withdrawal is recorded,
 * and 提现记录 lists it and opens its details. 钱店长's 店员我的 → 我要提现 → 提现: his payout company's
 * row asks for WeChat's authorization; once WeChat's sign-in binds it, the row is authorized and a withdrawal goes through.
 * 提现 → 实名认证: Alipay's sign-in, then the code
 * from the WeChat public account, completes the real-name verification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class WithdrawOnScreenTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own BackendRule,
     * whose server data the tests read directly.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The view must exist and be a TextView, or the cast or the call throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void sellerWithdrawsPartOfTheBalanceAndFindsItInTheRecords() throws Exception {
        // Signing in comes first, so every screen built afterwards loads seller 1001's figures.
        SignedIn.as(1001, "13800000001", "1");
        final BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        // The total arrives asynchronously, so the test waits for it before tapping withdraw.
        await(() -> text(balance, R.id.balance_total).equals("￥166.10"));
        balance.findViewById(R.id.balance_withdraw).performClick();
        // This controller is kept, unlike the others, so the guide can later be paused and resumed
        // after the withdrawal.
        ActivityController<MySelfGuideActivity> guideCtl = Robolectric.buildActivity(MySelfGuideActivity.class,
                shadowOf(balance).getNextStartedActivity()).setup();
        final MySelfGuideActivity guide = guideCtl.get();
        await(() -> text(guide, R.id.guide_can_amount).equals("116.10"));

        guide.findViewById(R.id.guide_btn_withdraw).performClick();
        final MySelfGuideQuickMoneyActivity quick = Robolectric.buildActivity(MySelfGuideQuickMoneyActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        await(() -> ((RecyclerView) quick.findViewById(android.R.id.list)).getAdapter().getItemCount() == 1);
        // the bar shows the colour the code gives it: its custom view paints nothing over it
        assertNull(((View) quick.findViewById(R.id.actionbar_title).getParent()).getBackground());
        assertEquals(quick.getResources().getColor(R.color.black_custom6), ((ColorDrawable) quick.findViewById(R.id.toolbar).getBackground()).getColor());
        ((TextView) quick.findViewById(R.id.input)).setText("100");
        quick.findViewById(R.id.btn_quickmoney).performClick();
        // Idling the main looper lets the dialog's fragment transaction run; without it
        // findFragmentByTag below finds nothing and notice is null.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment notice = (DialogFragment) quick.getSupportFragmentManager().findFragmentByTag(OkDialog.class.getName());
        // Confirming the notice submits the withdrawal, and the quick-withdrawal screen then
        // finishes, which the await detects.
        notice.getView().findViewById(R.id.confirm).performClick();
        await(quick::isFinishing);

        // The first cash_records row of user 1001 is taken, so at least one must exist; the typed
        // 100 is stored as 100.00.
        JsonObject record = backend.server.data().findAll("cash_records", "userID", "1001").get(0).getAsJsonObject();
        assertEquals("100.00", record.get("amount").getAsString());
        // The kept guide is cycled through pause and resume before the wait for the new amounts on
        // this same instance.
        guideCtl.pause().resume();
        // Available goes 116.10 - 100 = 16.10; together with the 150.00 frozen below, that adds up
        // to the 166.10 total shown at the start.
        await(() -> text(guide, R.id.guide_can_amount).equals("16.10"));
        assertEquals("冻结金额￥150.00", text(guide, R.id.guide_frozen_amount));

        guide.findViewById(R.id.llyt_guide_records).performClick();
        final MySelfCashRecordsActivity records = Robolectric.buildActivity(MySelfCashRecordsActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        final ListView list = records.findViewById(R.id.cashrecords_list);
        // Exactly one record, the one just made, is expected once the list fills.
        await(() -> list.getAdapter().getCount() == 1);
        // The shadow fires the list's item-click listener for position 0, which starts the details
        // screen.
        shadowOf(list).performItemClick(0);
        MySelfCashRecordsShowActivity show = Robolectric.buildActivity(MySelfCashRecordsShowActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        assertEquals("￥100.00", text(show, R.id.cashshow_amount));
        assertEquals("待审核", text(show, R.id.cashshow_state));
    }

    /** The text of view {@code id} of 快速提现's first company row. */
    private static String row(RecyclerView list, int id) {
        // A fresh holder of view type 0 is created and bound on every call, so the text reflects
        // the adapter's current data and needs no laid-out holders.
        MatchingDetailAdapter adapter = (MatchingDetailAdapter) list.getAdapter();
        MatchingDetailAdapter.MatchingDetailViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void aShopManagerAuthorizesWechatOnQuickWithdrawalAndWithdraws() throws Exception {
        SignedIn.as(1007, "13900000007", "1");
        TabActivity tabs = SignedIn.tabs(1007, "店员我的");
        SignedIn.tab(tabs, MyFragment.class).getView().findViewById(R.id.llyt_takeout).performClick(); // 我要提现
        final MySelfGuideActivity guide = Robolectric.buildActivity(MySelfGuideActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        // 86.00 is available, the same amount the company row shows below.
        await(() -> text(guide, R.id.guide_can_amount).equals("86.00"));
        guide.findViewById(R.id.guide_btn_withdraw).performClick();
        // The controller is kept so WeChat's reply can reach this same instance through newIntent.
        ActivityController<MySelfGuideQuickMoneyActivity> quickCtl = Robolectric.buildActivity(MySelfGuideQuickMoneyActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup();
        final MySelfGuideQuickMoneyActivity quick = quickCtl.get();
        final RecyclerView list = quick.findViewById(android.R.id.list);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("去授权", row(list, R.id.state));
        assertEquals("￥86.00", row(list, R.id.amount));
        // Measuring and laying out the RecyclerView creates its view holders; without it
        // findViewHolderForAdapterPosition below returns null.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1200);
        // Registers com.tencent.mm with the shadow package manager, so a lookup of WeChat on this
        // device finds it.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(quick.getPackageManager()).installPackage(wechat);
        // WeChat (out of reach here) takes the sign-in request that a tap on the row sends
        final List<Object> asked = new ArrayList<>();
        // The real api is kept so it can be put back after the tap.
        IWXAPI api = MaisidiApplication.getInstance().api;
        // For sendReq the proxy records the request and answers true; any other call answers false
        // without recording, since && stops before add.
        MaisidiApplication.getInstance().api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> "sendReq".equals(method.getName()) && asked.add(args[0]));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.auth_item).performClick();
        // The api is restored right after the click, so the request must be sent within
        // performClick for asked to hold it.
        MaisidiApplication.getInstance().api = api;
        assertEquals("snsapi_userinfo", ((SendAuth.Req) asked.get(0)).scope);
        assertEquals(MySelfGuideQuickMoneyActivity.class.getName(), ((SendAuth.Req) asked.get(0)).state);

        // The name qian given here is what the authorized row must then show.
        MySelfGuideAccountActivityTest.wechatAnswers("1007", "qian");
        // WXEntryActivity is only created, with the reply for code WX-CODE-1007; the intent it
        // starts goes to the kept quick-withdrawal instance as a new intent.
        quickCtl.newIntent(shadowOf(Robolectric.buildActivity(WXEntryActivity.class, MySelfGuideAccountActivityTest.wechatReply("WX-CODE-1007"))
                .create().get()).getNextStartedActivity());
        // Because row re-binds each time, this wait sees the state as soon as the adapter's data
        // changes.
        await(() -> row(list, R.id.state).equals("已授权"));
        assertEquals("qian", row(list, R.id.name));
        ((TextView) quick.findViewById(R.id.input)).setText("50");
        quick.findViewById(R.id.btn_quickmoney).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) quick.getSupportFragmentManager().findFragmentByTag(OkDialog.class.getName())).getView().findViewById(R.id.confirm).performClick();
        // Both must hold: the screen finishes, and the stored profile's can_total_amount reaches
        // 86 - 50 = 36.
        await(() -> quick.isFinishing() && UserEntityStore.loadUserEntity().can_total_amount == 36); // the profile fetched anew
        assertEquals("50.00", backend.server.data().findAll("cash_records", "userID", "1007").get(0).getAsJsonObject().get("amount").getAsString());
    }

    /** 实名认证's Alipay way: Alipay is installed and signs the seller in with authCode (the stand-in answers as the test says). */
    static NewAlipyRealNameActivity alipaySignIn(final NewRealNameActivity ways, String authCode) throws Exception {
        // Registers com.eg.android.AlipayGphone, so a lookup of Alipay on this device finds it.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(ways.getPackageManager()).installPackage(alipay);
        Map<String, String> signedIn = new HashMap<>();
        signedIn.put("resultStatus", "9000");
        // With authCode ALIPAY-AUTH-1001 the result string ends auth_code="ALIPAY-AUTH-1001".
        signedIn.put("result", "success=\"true\"&result_code=\"200\"&auth_code=\"" + authCode + "\"");
        // The answer is set before the tap; the finally block resets it to null so no later test
        // receives it.
        AuthTask.setResultForTest(signedIn);
        await(() -> org.robolectric.util.ReflectionHelpers.getField(ways, "authInfo") != null); // its sign-in data come by a request of their own; a tap before is silent
        // The try makes the reset run even when the click or the wait throws.
        try {
            ways.findViewById(R.id.linear_zfb).performClick();
            await(ways::isFinishing);
        } finally {
            AuthTask.setResultForTest(null);
        }
        // The account screen is built from the intent the ways screen started before finishing.
        return Robolectric.buildActivity(NewAlipyRealNameActivity.class, shadowOf(ways).getNextStartedActivity()).setup().get();
    }

    @Test
    public void sellerVerifiesTheRealNameThroughAlipayAndAWechatCode() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        MySelfGuideActivity guide = Robolectric.buildActivity(MySelfGuideActivity.class).setup().get();
        guide.findViewById(R.id.llyt_guide_realname).performClick();
        final NewRealNameActivity ways = Robolectric.buildActivity(NewRealNameActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        // the ways offered, and the string to sign in to Alipay with
        await(() -> text(ways, R.id.alipy_txt).length() > 0 && AsyncHttpUtils.getInstance().client.dispatcher().runningCallsCount() == 0);
        // Idling then runs whatever those finished calls posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付宝认证", text(ways, R.id.alipy_txt));

        NewAlipyRealNameActivity account = alipaySignIn(ways, "ALIPAY-AUTH-1001");
        assertEquals("王店长", text(account, R.id.alipyname));

        // next: the code the WeChat public account sends is typed in
        account.findViewById(R.id.linear_next).performClick();
        final NewWXAccountActivity code = Robolectric.buildActivity(NewWXAccountActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        await(() -> text(code, R.id.weiname).length() > 0);
        code.findViewById(R.id.band_get_code).performClick();
        // The sent code is read from the backend's session under wechat_code:1001, since no WeChat
        // message reaches the test.
        await(() -> backend.server.data().session.get("wechat_code:1001") != null);
        ((TextView) code.findViewById(R.id.band_code)).setText(backend.server.data().session.get("wechat_code:1001"));
        code.findViewById(R.id.btn_bandphone).performClick();
        await(code::isFinishing);
        // After the code is submitted, the screen finishes and starts the success screen.
        assertEquals(NewRealNameSuccessActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
        // The backend's realnames row for seller 1001 is marked finished with 1.
        assertEquals(1, backend.server.data().find("realnames", "seller_id", "1001").get("finished").getAsInt());
    }
}
