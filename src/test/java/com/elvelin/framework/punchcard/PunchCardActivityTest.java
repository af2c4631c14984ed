package com.elvelin.framework.punchcard;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.AppUtil;
import backend.BackendRule;

/**
 * The punch card screen (MyFragment's 上班 entry): the stand-in tells today's punches; a sign-in
 * already made shows as punched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class PunchCardActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
    }

    private static PunchCardActivity open(int type) {
        // tag true: MyFragment has not yet seen this punch made
        Intent intent = new Intent(MaisidiApplication.getInstance(), PunchCardActivity.class)
                .putExtra("type", type).putExtra("tag", true);
        return Robolectric.buildActivity(PunchCardActivity.class, intent).setup().get();
    }

    @Test
    public void todaysSignInShowsPunched() throws Exception {
        final PunchCardActivity signIn = open(1);
        final TextView button = signIn.findViewById(R.id.punchcard);
        await(() -> !button.isEnabled());
        assertFalse(button.isEnabled());
        assertEquals(signIn.getString(R.string.punchcard_state_yes), button.getText().toString());
    }
}
