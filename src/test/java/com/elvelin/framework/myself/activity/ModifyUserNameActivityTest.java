/*
 * Drives the user-name screen through three invalid names and checks that each one produces its
 * own toast, that the screen stays open and that the seller record on the test backend keeps its
 * old name. Each attempt goes through send, which types the name, taps the option button, drains
 * the main looper and returns the latest toast text.
 */
package com.elvelin.framework.myself.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;

/**
 * The user name rules of 修改用户名: an empty name, one with special characters and one longer
 * than 10 characters are refused on the screen, and nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ModifyUserNameActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Resets the toast record first, so the returned text belongs to this click alone and not to
     * the previous attempt. String.valueOf turns a missing toast into the text "null", so the
     * comparison fails with a readable message.
     */
    private static String send(ModifyUserNameActivity activity, String name) {
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.mnewusername)).setText(name);
        activity.findViewById(R.id.option_text).performClick();
        // Idles the main looper so that work posted from the click, including the toast, runs
        // before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptySpecialAndLongNamesAreRefused() {
        UserEntity user = new UserEntity();
        user.seller_id = 1001;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyUserNameActivity.class)
                .putExtra("UserEntity", user).putExtra("username", "王店长");
        ModifyUserNameActivity activity = Robolectric.buildActivity(ModifyUserNameActivity.class, intent).setup().get();

        // A single space is expected to be refused as an empty name, with the inputname message.
        assertEquals(activity.getString(R.string.inputname), send(activity, " "));
        assertEquals(activity.getString(R.string.usernametoast), send(activity, "王店长！"));
        // This name is twelve characters long, which is over the limit of ten.
        assertEquals(activity.getString(R.string.create_username), send(activity, "王店长手机行连锁总店一号"));
        assertFalse(activity.isFinishing());
        // The backend record for seller 1001 still holds the name passed in the intent, so none of
        // the three attempts reached the server.
        assertEquals("王店长", backend.server.data().find("sellers", "id", "1001").get("seller_name").getAsString());
    }
}
