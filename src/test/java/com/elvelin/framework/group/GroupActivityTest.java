package com.elvelin.framework.group;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.belvonia.ui.v2.GoodsDetailActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.google.android.material.tabs.TabLayout;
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
import backend.BackendRule;

/** Group buying (home entry): one tab per goods type, the group goods, and a goods opened for group buying. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class GroupActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    @Test
    public void groupGoodsAreListedAndOneIsOpened() throws Exception {
        final GroupActivity activity = Robolectric.buildActivity(GroupActivity.class).setup().get();
        final TabLayout tabs = activity.findViewById(R.id.tabLayout);
        await(() -> tabs.getTabCount() == 3);
        assertEquals("食品生鲜", tabs.getTabAt(1).getText().toString());
        final LinearLayout goods = activity.findViewById(R.id.goods_parent);
        await(() -> goods != null && goods.getChildCount() == 3);
        assertEquals("五常有机大米 5kg", ((TextView) goods.getChildAt(0).findViewById(R.id.name)).getText().toString());

        goods.getChildAt(1).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("isGrouponGoods", false));
        assertEquals(5002, ((GoodsEntity) detail.getSerializableExtra("entity")).good_id);
    }
}
