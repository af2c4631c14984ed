/*
 * Checks the suggestion screen. A filled-in suggestion and contact are submitted and the screen
 * closes, while a submit with empty fields leaves the screen open and sends nothing. setUp stores
 * 1001 under the euserId preference before either screen is built.
 */
package com.elvelin.framework.myself.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.PrefsManager;
import backend.BackendRule;

/**
 * 改进建议: the seller's suggestion is sent to the backend stand-in, which keeps it; an empty one
 * is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class MySetAdviceActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        PrefsManager.getInstance().putString2("euserId", "1001");
    }

    @Test
    public void suggestionIsSentAndKept() throws Exception {
        final MySetAdviceActivity activity = Robolectric.buildActivity(MySetAdviceActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.advice_content)).setText("希望增加夜间模式");
        ((EditText) activity.findViewById(R.id.advice_contact)).setText("13800000001");
        activity.findViewById(R.id.advice_submit).performClick();
        // Submission is asynchronous; the screen finishing marks the end of the round trip, after
        // which the backend's advices table is read.
        BackendRule.await(activity::isFinishing);
        // Exactly one record must be kept, so a duplicate submission would fail this check.
        assertEquals(1, backend.server.data().table("advices").size());
        assertEquals("希望增加夜间模式", backend.server.data().table("advices").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void emptySuggestionIsNotSent() {
        MySetAdviceActivity activity = Robolectric.buildActivity(MySetAdviceActivity.class).setup().get();
        activity.findViewById(R.id.advice_submit).performClick();
        // Idling the looper lets any work posted by the click run, so a delayed close or send
        // would still be caught by the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(0, backend.server.data().table("advices").size());
    }
}
