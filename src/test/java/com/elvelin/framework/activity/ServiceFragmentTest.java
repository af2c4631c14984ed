/*
 * Checks the service tab for seller 1009, built with SignedIn. Each of its two rows must show the
 * expected label as its first child, and a click on the row must start an activity whose "url"
 * extra holds the expected address.
 */
package com.elvelin.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.SignedIn;
import backend.BackendRule;

/** The old service tab (menu 旧服务): its two labelled rows open their web pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ServiceFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void leaseAndRecoveryRowsOpenTheirPages() throws Exception {
        TabActivity tabs = SignedIn.tabs(1009, "旧服务");
        View page = SignedIn.tab(tabs, ServiceFragment.class).getView();
        // The entries here and in ids are parallel arrays: rows[i] describes the row with id
        // ids[i]. Reordering one array without the other pairs a row with the wrong label and
        // address.
        String[][] rows = {{"手机租赁", "https://bang.360.cn/union/productlist"}, {"手机回收", "https://bang.360.cn/m/hsxxglogin"}};
        int[] ids = {R.id.rlyt_lease, R.id.rlyt_recovery};
        for (int i = 0; i < ids.length; i++) {
            ViewGroup row = page.findViewById(ids[i]);
            assertEquals(rows[i][0], ((TextView) row.getChildAt(0)).getText().toString());
            // The click records the started intent on the activity's shadow.
            // getNextStartedActivity removes it, so each loop pass reads only the intent its own
            // click started.
            row.performClick();
            Intent opened = shadowOf(tabs).getNextStartedActivity();
            assertEquals(rows[i][1], opened.getStringExtra("url"));
        }
    }
}
