package com.elvelin.framework.myself.wallet.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elvelin.framework.myred.activity.MyRedFirstActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.util.PrefsManager;
import backend.BackendRule;

/**
 * The wallet ("我的钱包", opened from the "my" page): its accounts, the balance's detail and the
 * red packets, as the seed seller 1001 has them in the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MySelfWalletActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void accountsShowAndTheBalanceAndRedPacketsOpen() throws Exception {
        final MySelfWalletActivity wallet = Robolectric.buildActivity(MySelfWalletActivity.class).setup().get();
        await(() -> text(wallet, R.id.conpou_txt).equals("2张"));
        // 120.50 + 30 + 10 and the opened red packets 8.88 + 1.12
        assertEquals("￥170.50", text(wallet, R.id.yue_txt));
        assertEquals("￥10.00", text(wallet, R.id.redwallet_txt));
        assertEquals("￥66.60", text(wallet, R.id.pmonery_txt));
        assertEquals("￥200.00", text(wallet, R.id.golden_txt));

        final ShadowActivity shadow = shadowOf(wallet);
        wallet.findViewById(R.id.llyt_yue).performClick();
        await(() -> shadow.peekNextStartedActivity() != null);
        Intent balance = shadow.getNextStartedActivity();
        assertEquals(MySelfWalletYuEActivity.class.getName(), balance.getComponent().getClassName());
        MySelfWalletYuEActivity detail = Robolectric.buildActivity(MySelfWalletYuEActivity.class, balance).setup().get();
        assertEquals("￥45.80", text(detail, R.id.nomonery));
        assertEquals("￥88.00", text(detail, R.id.usemonery));

        wallet.findViewById(R.id.llyt_redwallet).performClick();
        await(() -> shadow.peekNextStartedActivity() != null);
        Intent red = shadow.getNextStartedActivity();
        assertEquals(MyRedFirstActivity.class.getName(), red.getComponent().getClassName());
        final MyRedFirstActivity packets = Robolectric.buildActivity(MyRedFirstActivity.class, red).setup().get();
        await(() -> text(packets, R.id.getRed).equals("2"));
        assertEquals("￥10.00", text(packets, R.id.redMoney));
        assertEquals("1", text(packets, R.id.nouse));
    }
}
