/*
 * Opens GoodsListActivity with the search screen's extras and checks the order of the goods in its
 * grid adapter, as a space-separated list of ids, after the price tab or the composite tab's popup
 * re-sorts them. Each re-sort reloads from the backend, so every test first waits for the expected
 * first id and only then compares the whole order. The first row's click is followed to the detail
 * Intent, which carries the row's GoodsEntity.
 */
package com.elvelin.framework.belvonia.ui.v2;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvelin.framework.belvonia.ui.v2.adapter.GoodsListGridAdapter;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.PrefsManager;
import backend.BackendRule;

/**
 * The goods list (search result) screen: the goods matching the keyword, re-sorted by the price
 * tab or by a sub-sort picked from the composite tab's popup, and a tapped goods opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class GoodsListActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    /**
     * An empty keyword matches broadly: the tests expect ten ids back from it.
     */
    private static GoodsListActivity open(String keyword) {
        Intent intent = new Intent(MaisidiApplication.getInstance(), GoodsListActivity.class).putExtra("name", keyword).putExtra("search_type", 0);
        return Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
    }

    /**
     * Reads the adapter's items rather than views, so rows that are not laid out still count; the
     * ids are joined by single spaces, trimmed at the end.
     */
    private static String ids(GoodsListActivity activity) {
        GoodsListGridAdapter adapter = (GoodsListGridAdapter) ((RecyclerView) activity.findViewById(android.R.id.list)).getAdapter();
        StringBuilder sb = new StringBuilder();
        for (GoodsEntity g : adapter.getItems()) {
            sb.append(g.good_id).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void searchListsTheGoodsAndThePriceTabSortsThem() throws Exception {
        final GoodsListActivity activity = open("");
        // Splitting an empty string gives one element, so waiting for ten elements means all ten
        // ids have arrived.
        await(() -> ids(activity).split(" ").length == 10);
        assertEquals("501 502 503 1001 1002 1003 5001 5002 5003 700", ids(activity));

        // Each tap on the price tab reloads the list in a new order; the first and the second tap
        // give different orders, each waited on by its first id.
        activity.findViewById(R.id.header_price).performClick();
        await(() -> ids(activity).startsWith("701"));
        assertEquals("701 5002 5003 5001 700 503 502 501 1003 1001", ids(activity));
        activity.findViewById(R.id.header_price).performClick();
        await(() -> ids(activity).startsWith("1002"));
        assertEquals("1002 1001 1003 501 502 503 700 5001 5003 5002", ids(activity));

        // the first row shows the goods and opens its detail
        RecyclerView list = activity.findViewById(android.R.id.list);
        // The list must be laid out before row 0 exists as a view to click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.getChildAt(0).findViewById(R.id.layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        // Row 0 after the second price tap is goods 1002, so that is the id the started Intent's
        // entity must carry.
        assertEquals(1002, ((GoodsEntity) next.getSerializableExtra("entity")).good_id);
    }

    @Test
    public void theCompositeTabsPopupSortsNewGoodsFirst() throws Exception {
        final GoodsListActivity activity = open("");
        await(() -> ids(activity).split(" ").length == 10);

        // The composite tab opens a popup whose RadioGroup holds the sub-sorts; its second child
        // is clicked.
        activity.findViewById(R.id.header_complex).performClick();
        RadioGroup sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sort);
        sorts.getChildAt(1).performClick(); // 新品
        await(() -> ids(activity).startsWith("502"));
        assertEquals("502 503 1002 5001 501 1001 1003 5002 5003 700", ids(activity));
        // The tab's label takes the name of the sub-sort picked.
        assertEquals("新品", ((TextView) activity.findViewById(R.id.header_complex_txt)).getText().toString());
    }
}
