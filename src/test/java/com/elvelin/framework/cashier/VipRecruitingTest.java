/*
 * Binds card VIP0001 to a mobile through VipActivity and BindDialogFragment after a sign-in with a
 * shop. The SMS code is read from what the server recorded, through CashierActions.sentCode.
 * Results are checked in the latest toast from ShadowToast and in the card's member_cards row. A
 * wrong code must leave the row's mobile empty before the right code binds it; after that the
 * input is cleared and the dialog is removed.
 */
package com.elvelin.framework.cashier;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.elvelin.framework.cashier.v2.fragment.BindDialogFragment;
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
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;
import backend.actions.CashierActions;

/**
 * Recruiting a member: a new member card is bound to the customer's mobile, proved by the SMS
 * code sent to it; a wrong code is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class VipRecruitingTest {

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
    public void aCardIsBoundToTheMobileWithItsSmsCode() throws Exception {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input)).setText("VIP0001");
        // Confirm opens the bind dialog, and idling commits its transaction so the lookup by
        // class-name tag finds it.
        activity.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BindDialogFragment dialog = (BindDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(BindDialogFragment.class.getName());
        View view = dialog.getView();

        ((EditText) view.findViewById(R.id.mobile)).setText("13700000007");
        view.findViewById(R.id.get_code).performClick();
        // Both the recorded code and the toast are required, so the code read next is the one just
        // sent.
        await(() -> CashierActions.sentCode(backend.server, "13700000007") != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        // a wrong code is refused
        ((EditText) view.findViewById(R.id.code)).setText("000000".equals(CashierActions.sentCode(backend.server, "13700000007")) ? "111111" : "000000");
        // The code set just above never matches the sent one: it is 111111 when the sent code is
        // 000000, and 000000 otherwise.
        view.findViewById(R.id.confirm).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the card's mobile is still an empty string.
        assertEquals("", backend.server.data().find("member_cards", "card_code", "VIP0001").get("mobile").getAsString());

        ((EditText) view.findViewById(R.id.code)).setText(CashierActions.sentCode(backend.server, "13700000007"));
        // Now the exact sent code is submitted.
        view.findViewById(R.id.confirm).performClick();
        await(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13700000007", backend.server.data().find("member_cards", "card_code", "VIP0001").get("mobile").getAsString());
        // After a successful bind, the screen clears the card input.
        assertEquals("", ((EditText) activity.findViewById(R.id.input)).getText().toString());
        // Idling lets the dialog's dismissal commit, so the tag lookup then returns null.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(BindDialogFragment.class.getName()));
    }
}
