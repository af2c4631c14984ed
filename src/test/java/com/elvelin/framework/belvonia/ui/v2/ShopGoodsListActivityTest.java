/*
 * Builds ShopGoodsListActivity for vendor 801 with seller 1001 set, waits until its adapter holds
 * seven items, and lays the list out so the rows exist as views. It then checks the first two
 * rows' names and that tapping the second row starts the detail screen with goods 503's entity.
 * The vid extra is a long, as the shop's home page passes it.
 */
package com.elvelin.framework.belvonia.ui.v2;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.PrefsManager;
import backend.BackendRule;

/** A shop's full goods list, as the shop home page opens it: the shop's goods, each opening its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ShopGoodsListActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void shopGoodsAreListedAndOpen() throws Exception {
        // The seller is set before the activity is built, so its first load is made for seller
        // 1001.
        PrefsManager.getInstance().putInt2("seller_id", 1001);
        Intent intent = new Intent(MaisidiApplication.getInstance(), ShopGoodsListActivity.class).putExtra("vid", 801L);
        ShopGoodsListActivity activity = Robolectric.buildActivity(ShopGoodsListActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(android.R.id.list);
        // The adapter is waited on before layout because the rows come from the backend after
        // setup.
        await(() -> list.getAdapter().getItemCount() == 7);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals("家用智能电饭煲 4L", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("蓝牙耳机 无线降噪", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        // The second row's goods is 503, so the started Intent's entity must carry that id.
        list.getChildAt(1).findViewById(R.id.layout).performClick();
        assertEquals(503, ((GoodsEntity) shadowOf(activity).getNextStartedActivity().getSerializableExtra("entity")).good_id);
    }
}
