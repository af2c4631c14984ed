package com.elvelin.framework.goldticket.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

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

/** The gold tickets ("金券账户"): the bound ones come a page of ten at a time, "more" adds the rest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class GoldTicketActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    @Test
    public void boundTicketsComeByPages() throws Exception {
        GoldTicketActivity activity = Robolectric.buildActivity(GoldTicketActivity.class).setup().get();
        final GoldBindFragment bound = (GoldBindFragment) activity.getSupportFragmentManager().getFragments().get(0);
        final ListView list = bound.getView().findViewById(android.R.id.list);
        // the list holds a header and a footer besides the tickets
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10);
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        bound.getView().findViewById(R.id.more_text).performClick();
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 12);
        assertEquals(12, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
