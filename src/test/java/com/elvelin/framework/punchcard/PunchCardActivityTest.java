/*
 * Signs a staff user in, opens PunchCardActivity with a punch type, and checks what the backend's
 * punches for today do to the screen. open builds the intent with the type and a tag of true. Type
 * 1 is the sign-in, as the 上班打卡 record row shows. The three tests read the disabled punched
 * button, the single record on the calendar page started from 打卡记录, and the confirm dialog reached
 * from the staff tab's sign-out entry.
 */
package com.elvelin.framework.punchcard;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.activity.MyFragment;
import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.calendarselect.CalendarSelectActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.punchcard.PunchCardDialog;
import app.util.AppUtil;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * The punch card screen (MyFragment's 上班 entry): the stand-in tells today's punches; a sign-in
 * already made shows as punched, and its 打卡记录 lists it under today; tapping 打卡 asks to confirm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class PunchCardActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // Saved before any activity is built, so every screen below reads seller 1001 as the user.
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
    }

    private static PunchCardActivity open(int type) {
        // tag true: MyFragment has not yet seen this punch made
        Intent intent = new Intent(MaisidiApplication.getInstance(), PunchCardActivity.class)
                .putExtra("type", type).putExtra("tag", true);
        // setup returns before the punch state is shown, which is why each caller awaits
        // afterwards.
        return Robolectric.buildActivity(PunchCardActivity.class, intent).setup().get();
    }

    @Test
    public void todaysSignInShowsPunched() throws Exception {
        final PunchCardActivity signIn = open(1);
        final TextView button = signIn.findViewById(R.id.punchcard);
        // The button turns disabled once today's punch is known, so waiting on isEnabled keeps the
        // label from being read too early.
        await(() -> !button.isEnabled());
        assertFalse(button.isEnabled());
        // The punched label comes from resources, so the check follows the string whatever its
        // wording.
        assertEquals(signIn.getString(R.string.punchcard_state_yes), button.getText().toString());
    }

    @Test
    public void theRecordsListTodaysSignIn() throws Exception {
        PunchCardActivity signIn = open(1);
        signIn.findViewById(R.id.option_text).performClick(); // 打卡记录
        final CalendarSelectActivity records = Robolectric.buildActivity(CalendarSelectActivity.class, shadowOf(signIn).getNextStartedActivity()).setup().get();
        await(() -> records.record.getChildCount() > 0); // today, picked as it opens
        assertEquals(1, records.record.getChildCount());
        // Only the prefix is checked, the punch kind followed by a space, so the rest of the row
        // text is left free.
        assertTrue(((TextView) records.record.getChildAt(0).findViewById(R.id.type)).getText().toString().startsWith("上班打卡 "));
        // The row also carries the store the punch was made at.
        assertEquals("一号门店", ((TextView) records.record.getChildAt(0).findViewById(R.id.shopname)).getText().toString());
    }

    @Test
    public void signingOutFromTheStaffTabAsksToConfirm() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        // The 店员我的 tab holds the staff MyFragment, which contains the sign-out entry.
        TabActivity tabs = SignedIn.tabs(1001, "店员我的");
        final View signOut = SignedIn.tab(tabs, MyFragment.class).getView().findViewById(R.id.llyt_xiaban);
        // today's sign-in is made, the sign-out still open
        await(() -> Boolean.TRUE.equals(signOut.getTag()));
        // Clicking only after the tag is set makes the click follow the loaded punch state.
        signOut.performClick();
        final PunchCardActivity activity = Robolectric.buildActivity(PunchCardActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.punchcard).performClick();
        // The dialog is shown through the fragment manager, so the main looper is drained before
        // the dialog is looked up by its class-name tag.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = activity.getSupportFragmentManager().findFragmentByTag(PunchCardDialog.class.getName()).getView();
        // Both button labels are joined into one string, so a single failure message shows both.
        assertEquals("取消 确定", ((TextView) dialog.findViewById(R.id.cancel)).getText() + " " + ((TextView) dialog.findViewById(R.id.confirm)).getText());
    }
}
