package com.elvelin.framework.myself.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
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

import app.util.SignedIn;
import backend.BackendRule;

/**
 * 账号绑定 (from 个人信息): the WeChat account bound to the seller is shown with its name; QQ,
 * not bound, shows no account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MySetSQAccountActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
    }

    @Test
    public void boundAccountsAreShown() throws Exception {
        MyUserActivity user = Robolectric.buildActivity(MyUserActivity.class).setup().get();
        user.findViewById(R.id.llyt_setting_accound).performClick();
        final MySetSQAccountActivity accounts = Robolectric.buildActivity(MySetSQAccountActivity.class,
                shadowOf(user).getNextStartedActivity()).setup().get();
        await(() -> "王店长".equals(((TextView) accounts.findViewById(R.id.wxname)).getText().toString()));

        assertEquals("王店长", ((TextView) accounts.findViewById(R.id.wxname)).getText().toString());
        assertEquals(View.VISIBLE, accounts.findViewById(R.id.linerawx).getVisibility());
        assertEquals(View.GONE, accounts.findViewById(R.id.lineraqq).getVisibility());
    }
}
