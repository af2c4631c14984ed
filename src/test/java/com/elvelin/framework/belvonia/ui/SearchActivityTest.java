/*
 * Opens the search screen as the goods list's search bar does and waits for the hot words loaded
 * from the backend to appear as chips in the first row of the flow layout. It checks their count
 * and text, then taps the middle chip and reads the intent it starts. That intent must open the
 * goods list with the chip's word as the name extra.
 */
package com.elvelin.framework.belvonia.ui;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.belvonia.ui.v2.GoodsListActivity;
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
import app.util.UserEntityStore;
import backend.BackendRule;

/** The search screen: the hot words come from the backend as chips; a tapped chip searches for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class SearchActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Every test reads seller 1001 from the preferences, so the id is set before each one.
     */
    @Before
    public void setUp() {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    @Test
    public void hotWordsAreShownAndATappedOneIsSearched() throws Exception {
        // as GoodsListActivity's search bar starts it
        Intent intent = new Intent(MaisidiApplication.getInstance(), SearchActivity.class)
                .putExtra("UserEntity", UserEntityStore.loadUserEntity())
                .putExtra("producturl", backend.server.baseAddress() + "/goods");
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        final LinearLayout flow = activity.findViewById(R.id.flow_layout);
        // The flow layout holds rows that each hold chips; waiting for a non-empty first row
        // covers the asynchronous load.
        await(() -> flow.getChildCount() > 0 && ((ViewGroup) flow.getChildAt(0)).getChildCount() > 0);
        ViewGroup chips = (ViewGroup) flow.getChildAt(0);
        // All three hot words fit in the first row, in the order the backend sends them; index 1
        // holds "奶粉".
        assertEquals(3, chips.getChildCount());
        assertEquals("电饭煲", ((TextView) chips.getChildAt(0)).getText().toString());
        assertEquals("坚果", ((TextView) chips.getChildAt(2)).getText().toString());

        chips.getChildAt(1).performClick();
        // The chip's click starts the next screen directly; the test reads it from the shadow
        // instead of building it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("奶粉", next.getStringExtra("name"));
    }
}
