/*
 * Covers the settings screen. Logging out must start the WeChat entry activity, finish settings
 * and remove the euserId and is_pass preferences. To switch the role, the test first runs the
 * transition activity, so the app's global cart state holds seller 1006's role 店长. It then opens
 * the role dialog, picks the second of two roles and confirms. TabActivity must start, and the
 * cart state must carry 店员 at 二号店.
 */
package com.elvelin.framework.myself.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.myself.change_role.ChangeRoleDialog;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.role.repo.CartState;
import app.util.PrefsManager;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * 设置 (from the "my" tab): signing out drops the saved login and opens the login screen;
 * switching the role picks another of the seller's roles and restarts the tabs with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class SetActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void signingOutDropsTheSavedLogin() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
        activity.findViewById(R.id.logout).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        // The login screen opened after logging out is WXEntryActivity.
        assertEquals(WXEntryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // getString with a null default returns null only when the key is absent, so these checks
        // prove the key was removed, not just emptied.
        assertNull(PrefsManager.getInstance().getPrefs().getString("euserId", null));
        assertNull(PrefsManager.getInstance().getPrefs().getString("is_pass", null));
    }

    @Test
    public void roleIsSwitchedAndTheTabsRestart() throws Exception {
        SignedIn.as(1006, "13900000006", "1");
        // the roles as the start loads them
        final TabTransitionActivity transition = Robolectric.buildActivity(TabTransitionActivity.class).setup().get();
        // The transition loads the roles and then starts its next screen; waiting for that intent
        // ensures the cart state has been set.
        await(() -> shadowOf(transition).peekNextStartedActivity() != null);
        shadowOf(transition).getNextStartedActivity(); // the start's own tabs: the switch must start them anew
        assertEquals("店长", MaisidiApplication.getInstance().getGlobalData().getCartState().getValue().role.role_name);

        final SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
        activity.findViewById(R.id.switch_btn).performClick();
        // The dialog is shown through the fragment manager, whose transaction runs only when the
        // main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        ChangeRoleDialog dialog = (ChangeRoleDialog) activity.getSupportFragmentManager().findFragmentByTag(ChangeRoleDialog.class.getSimpleName());
        RecyclerView list = dialog.getView().findViewById(R.id.rv);
        // The RecyclerView has no size in the test, so it is measured and laid out at 1000 by 1000
        // to create view holders; without this, the holder at position 1 would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        dialog.getView().findViewById(R.id.confirm).performClick();
        // The restart may be started from the settings activity or from the application, so
        // nextStarted checks both.
        await(() -> TabActivity.class.getName().equals(nextStarted(activity)));

        assertEquals(TabActivity.class.getName(), nextStarted(activity));
        CartState state = MaisidiApplication.getInstance().getGlobalData().getCartState().getValue();
        assertEquals("店员", state.role.role_name);
        assertEquals("二号店", state.role.client_name);
    }

    /**
     * Peeks without removing, so the await and the assertion after it read the same intent. It
     * returns null when neither the activity nor the application has started anything.
     */
    private static String nextStarted(SetActivity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next == null) {
            next = shadowOf(MaisidiApplication.getInstance()).peekNextStartedActivity();
        }
        return next == null ? null : next.getComponent().getClassName();
    }
}
