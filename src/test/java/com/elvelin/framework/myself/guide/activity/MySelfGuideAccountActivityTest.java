package com.elvelin.framework.myself.guide.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.dialog.ConfirmDialog;
import app.util.SignedIn;
import backend.BackendRule;

/** 提现 → 提现账户: the authorized channels; the seller revokes the Alipay one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MySelfGuideAccountActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private static String state(View item) {
        return ((TextView) item.findViewById(R.id.state)).getText().toString();
    }

    @Test
    public void sellerRevokesTheAlipayAuthorization() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        MySelfGuideActivity guide = Robolectric.buildActivity(MySelfGuideActivity.class).setup().get();
        guide.findViewById(R.id.llyt_guide_account).performClick();
        final MySelfGuideAccountActivity accounts = Robolectric.buildActivity(MySelfGuideAccountActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        final LinearLayout content = accounts.findViewById(R.id.content);
        await(() -> content.getChildCount() == 2 && state(content.getChildAt(1)).equals("已授权"));
        assertEquals("支付宝", ((TextView) content.getChildAt(1).findViewById(R.id.type)).getText().toString());
        assertEquals("已授权", state(content.getChildAt(0)));

        content.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) accounts.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.class.getName());
        confirm.getView().findViewById(R.id.confirm).performClick();
        await(() -> content.getChildCount() == 2 && !state(content.getChildAt(1)).equals("已授权"));
        assertEquals("已授权", state(content.getChildAt(0)));
        assertEquals(1, backend.server.data().findAll("payout_accounts", "user_id", "1001").size());
    }
}
