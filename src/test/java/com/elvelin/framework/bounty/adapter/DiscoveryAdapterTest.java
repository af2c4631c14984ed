/*
 * Tests that DiscoveryAdapter fully rebinds a recycled row. Three items are built with typeid 1, 2
 * and 0; the first two carry a create time. The first bind of position 0 inflates the row and
 * hides its content layout. The same row is then bound to position 0 and passed to positions 1 and
 * 2, and each time the content, desc and divider must be visible and the time text empty.
 */
package com.elvelin.framework.bounty.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.elvelin.framework.bounty.entiy.GoodsEntity;
import com.selberix.asdsellerapk.MaisidiApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The discovery feed's rows: a recycled row shows its own item, not the one bound before. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class DiscoveryAdapterTest {

    /**
     * Only typeid, create_time and desc are set; every other field keeps its default.
     */
    private static GoodsEntity goods(int typeid, String createTime, String desc) {
        GoodsEntity g = new GoodsEntity();
        g.typeid = typeid;
        g.create_time = createTime;
        g.desc = desc;
        return g;
    }

    @Test
    public void aRecycledRowDropsThePreviousItemsTimeAndVisibility() {
        DiscoveryAdapter adapter = new DiscoveryAdapter(MaisidiApplication.getInstance(), null);
        adapter.getList().add(goods(1, "/Date(1500000000000)/", "goods card"));
        adapter.getList().add(goods(2, "/Date(1500000000000)/", ""));
        adapter.getList().add(goods(0, "", ""));
        FrameLayout parent = new FrameLayout(MaisidiApplication.getInstance());
        // A null convertView makes the adapter inflate a new row. Its ViewHolder, read from the
        // tag, is the one every later call rebinds.
        View row = adapter.getView(0, null, parent);
        DiscoveryAdapter.ViewHolder holder = (DiscoveryAdapter.ViewHolder) row.getTag();
        assertEquals(View.GONE, holder.contentLayout.getVisibility());

        for (int position = 1; position <= 2; position++) {
            // Binding position 0 first leaves item 0's state on the reused row, so the assertions
            // show that binding position 1 or 2 resets visibility and time instead of keeping
            // them.
            adapter.getView(0, row, parent);
            adapter.getView(position, row, parent);
            assertEquals(View.VISIBLE, holder.contentLayout.getVisibility());
            assertEquals(View.VISIBLE, holder.desc.getVisibility());
            assertEquals(View.VISIBLE, holder.divider.getVisibility());
            assertEquals("", holder.time.getText().toString());
        }
    }
}
