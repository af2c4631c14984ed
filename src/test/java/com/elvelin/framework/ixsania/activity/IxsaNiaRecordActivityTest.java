package com.elvelin.framework.ixsania.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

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

/** 任务记录 (MainFragmentV3's 记录 option): the seller's task submissions with their state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class IxsaNiaRecordActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
    }

    private static BountyNewTaskRecordAllFragment allPage(IxsaNiaRecordActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BountyNewTaskRecordAllFragment) {
                return (BountyNewTaskRecordAllFragment) f;
            }
        }
        return null;
    }

    @Test
    public void theSellersTaskRecordsAreListed() throws Exception {
        final IxsaNiaRecordActivity activity = Robolectric.buildActivity(IxsaNiaRecordActivity.class).setup().get();
        await(() -> allPage(activity) != null && allPage(activity).adapter != null && allPage(activity).adapter.getList().size() == 1);
        BountyNewTaskRecordAllFragment all = allPage(activity);
        assertEquals(1, all.adapter.getList().size());
        assertEquals("门店陈列拍照", all.adapter.getList().get(0).title);
        assertEquals(5, all.adapter.getList().get(0).state);
    }
}
