/*
 * Checks the customer list screen against the backend's crm_partners table. The test waits for the
 * list's three rows, taps collect on the first and remove on the third. After each tap it checks
 * both the adapter and the stored state through the state helper. A second test opens the screen
 * from the 店员我的 tab and checks that a list shorter than a page hides its footer.
 */
package com.elvelin.framework.myself.custom.customer;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.activity.MyFragment;
import com.elvelin.framework.activity.TabActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.PrefsManager;
import app.util.SignedIn;
import backend.BackendRule;

/** My customers ("my" page): the card's visitors from the stand-in; one is collected, one removed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class CustomerActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // The first test builds the screen without signing in, so it relies on this seller id in
        // preferences.
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    private String state(String id) {
        // Reads one customer's stored state as a string, so the assertions see what the backend
        // saved rather than what the list shows.
        return backend.server.data().find("crm_partners", "customer_id", id).get("state").getAsString();
    }

    @Test
    public void customersAreListedCollectedAndRemoved() throws Exception {
        CustomerActivity activity = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        final CustomerFragment list = (CustomerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CustomerFragment.class.getName());
        await(() -> list.adapter.getItemCount() == 3);
        assertEquals(3, list.adapter.getItemCount());
        assertEquals("阿迪", list.adapter.data.get(0).title);

        RecyclerView rv = list.mRecyclerView;
        rv.measure(0, 0);
        // A RecyclerView has no view holders until it is measured and laid out; 1600 pixels of
        // height leave room for all three rows, so positions 0 and 2 both have holders.
        rv.layout(0, 0, 480, 1600);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.customer_collect).performClick();
        await(() -> list.adapter.data.get(0).state == 2);
        assertEquals("2", state("7003"));

        // the collect redraws the list: lay it out again before the next tap
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 1600);
        // Position 2 is customer 7001; removing it sets its stored state to 0 and leaves two rows,
        // with the collected 7003 still first.
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.customer_remove).performClick();
        await(() -> list.adapter.getItemCount() == 2);
        assertEquals("0", state("7001"));
        assertEquals("7003", list.adapter.data.get(0).id);
        assertEquals(2, list.adapter.data.get(0).state);
    }

    @Test
    public void myCustomersOpenFromTheMyTabAndAShortListHidesItsFooter() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        TabActivity tabs = SignedIn.tabs(1001, "店员我的");
        SignedIn.tab(tabs, MyFragment.class).getView().findViewById(R.id.llyt_customers).performClick();
        CustomerActivity activity = Robolectric.buildActivity(CustomerActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        final CustomerFragment list = (CustomerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CustomerFragment.class.getName());
        // With three customers, fewer than a page, loading ends with the footer hidden, so the
        // wait is on that rather than on the row count.
        await(() -> list.footerText.getVisibility() == View.GONE);
        assertEquals(3, list.adapter.getItemCount());
        assertEquals("3", list.customer_num.getText().toString());
        assertEquals(View.GONE, list.footerProgress.getVisibility());
    }
}
