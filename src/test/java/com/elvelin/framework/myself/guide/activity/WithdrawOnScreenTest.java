package com.elvelin.framework.myself.guide.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.dialog.OkDialog;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * 帐户余额 → 提现 → the amount typed and the tax notice confirmed: the withdrawal is recorded,
 * and 提现记录 lists it and opens its details.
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
}
