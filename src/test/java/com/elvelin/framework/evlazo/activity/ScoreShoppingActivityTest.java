package com.elvelin.framework.evlazo.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.activity.EvlaZoAllFragment;
import com.selberix.asdsellerapk.MaisidiApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.AppUtil;
import backend.BackendRule;

/** 积分商城 (square / home entry): one page per category; the first lists its points goods. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ScoreShoppingActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
    }

    private static RecyclerView firstPageList(ScoreShoppingActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof EvlaZoAllFragment && f.getView() != null) {
                return f.getView().findViewById(android.R.id.list);
            }
        }
        return null;
    }

    @Test
    public void theFirstCategorysPointsGoodsAreListed() throws Exception {
        final ScoreShoppingActivity activity = Robolectric.buildActivity(ScoreShoppingActivity.class).setup().get();
        // the header and the footer, then the two goods of the first category
        await(() -> firstPageList(activity) != null && firstPageList(activity).getAdapter().getItemCount() == 4);
        RecyclerView list = firstPageList(activity);
        assertNotNull(list);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("1", ScoreShoppingActivity.currentId());
    }
}
