package com.elvelin.framework.myself.guide.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.AuthTask;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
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
import backend.BackendRule;

/**
 * 帐户余额 → 提现 → the amount typed and the tax notice confirmed: the withdrawal is recorded,
 * and 提现记录 lists it and opens its details. 提现 → 实名认证: Alipay's sign-in, then the code
 * from the WeChat public account, completes the real-name verification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class WithdrawOnScreenTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void sellerWithdrawsPartOfTheBalanceAndFindsItInTheRecords() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        final BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        await(() -> text(balance, R.id.balance_total).equals("￥370.50"));
        balance.findViewById(R.id.balance_withdraw).performClick();
        ActivityController<MySelfGuideActivity> guideCtl = Robolectric.buildActivity(MySelfGuideActivity.class,
                shadowOf(balance).getNextStartedActivity()).setup();
        final MySelfGuideActivity guide = guideCtl.get();
        await(() -> text(guide, R.id.guide_can_amount).equals("320.50"));

        guide.findViewById(R.id.guide_btn_withdraw).performClick();
        final MySelfGuideQuickMoneyActivity quick = Robolectric.buildActivity(MySelfGuideQuickMoneyActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        await(() -> ((RecyclerView) quick.findViewById(android.R.id.list)).getAdapter().getItemCount() == 1);
        ((TextView) quick.findViewById(R.id.input)).setText("100");
        quick.findViewById(R.id.btn_quickmoney).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment notice = (DialogFragment) quick.getSupportFragmentManager().findFragmentByTag(OkDialog.class.getName());
        notice.getView().findViewById(R.id.confirm).performClick();
        await(quick::isFinishing);

        JsonObject record = backend.server.data().findAll("cash_records", "userID", "1001").get(0).getAsJsonObject();
        assertEquals("100.00", record.get("amount").getAsString());
        guideCtl.pause().resume();
        await(() -> text(guide, R.id.guide_can_amount).equals("220.50"));
        assertEquals("冻结金额￥150.00", text(guide, R.id.guide_frozen_amount));

        guide.findViewById(R.id.llyt_guide_records).performClick();
        final MySelfCashRecordsActivity records = Robolectric.buildActivity(MySelfCashRecordsActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        final ListView list = records.findViewById(R.id.cashrecords_list);
        await(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        MySelfCashRecordsShowActivity show = Robolectric.buildActivity(MySelfCashRecordsShowActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        assertEquals("￥100.00", text(show, R.id.cashshow_amount));
        assertEquals("待审核", text(show, R.id.cashshow_state));
    }

    @Test
    public void aCompanyStillToAuthoriseAsksWechat() throws Exception {
        SignedIn.as(1007, "13900000007", "1");
        final MySelfGuideActivity guide = Robolectric.buildActivity(MySelfGuideActivity.class).setup().get();
        await(() -> text(guide, R.id.guide_can_amount).equals("86.00"));
        guide.findViewById(R.id.guide_btn_withdraw).performClick();
        final MySelfGuideQuickMoneyActivity quick = Robolectric.buildActivity(MySelfGuideQuickMoneyActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        final RecyclerView list = quick.findViewById(android.R.id.list);
        await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1200);
        View row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.auth_item);
        assertEquals("去授权", ((TextView) row.findViewById(R.id.state)).getText().toString());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(quick.getPackageManager()).installPackage(wechat);
        // WeChat (out of reach here) takes the sign-in request
        final List<Object> asked = new ArrayList<>();
        MaisidiApplication.getInstance().api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> "sendReq".equals(method.getName()) && asked.add(args[0]));
        row.performClick();
        assertEquals("snsapi_userinfo", ((SendAuth.Req) asked.get(0)).scope);
        assertEquals(MySelfGuideQuickMoneyActivity.class.getName(), ((SendAuth.Req) asked.get(0)).state);
    }

    @Test
    public void sellerVerifiesTheRealNameThroughAlipayAndAWechatCode() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        MySelfGuideActivity guide = Robolectric.buildActivity(MySelfGuideActivity.class).setup().get();
        guide.findViewById(R.id.llyt_guide_realname).performClick();
        final NewRealNameActivity ways = Robolectric.buildActivity(NewRealNameActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        // the ways offered, and the string to sign in to Alipay with
        await(() -> text(ways, R.id.alipy_txt).length() > 0 && AsyncHttpUtils.getInstance().client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付宝认证", text(ways, R.id.alipy_txt));

        // Alipay is installed and signs the seller in (the stand-in answers as the test says)
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(ways.getPackageManager()).installPackage(alipay);
        Map<String, String> signedIn = new HashMap<>();
        signedIn.put("resultStatus", "9000");
        signedIn.put("result", "success=\"true\"&result_code=\"200\"&auth_code=\"ALIPAY-AUTH-1001\"");
        AuthTask.setResultForTest(signedIn);
        try {
            ways.findViewById(R.id.linear_zfb).performClick();
            await(ways::isFinishing);
        } finally {
            AuthTask.setResultForTest(null);
        }
        NewAlipyRealNameActivity account = Robolectric.buildActivity(NewAlipyRealNameActivity.class, shadowOf(ways).getNextStartedActivity()).setup().get();
        assertEquals("王店长", text(account, R.id.alipyname));

        // next: the code the WeChat public account sends is typed in
        account.findViewById(R.id.linear_next).performClick();
        final NewWXAccountActivity code = Robolectric.buildActivity(NewWXAccountActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        await(() -> text(code, R.id.weiname).length() > 0);
        code.findViewById(R.id.band_get_code).performClick();
        await(() -> backend.server.data().session.get("wechat_code:1001") != null);
        ((TextView) code.findViewById(R.id.band_code)).setText(backend.server.data().session.get("wechat_code:1001"));
        code.findViewById(R.id.btn_bandphone).performClick();
        await(code::isFinishing);
        assertEquals(NewRealNameSuccessActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, backend.server.data().find("realnames", "seller_id", "1001").get("finished").getAsInt());
    }
}
