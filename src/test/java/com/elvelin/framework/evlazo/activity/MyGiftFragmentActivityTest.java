package com.elvelin.framework.evlazo.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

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
import app.util.UserEntityStore;
import backend.BackendRule;

/** 我的奖品 (MyselfFragment, messages): all the seller's prizes, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MyGiftFragmentActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
    }

    private static MyGiftAllFragment allPage(MyGiftFragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyGiftAllFragment) {
                return (MyGiftAllFragment) f;
            }
        }
        return null;
    }

    @Test
    public void allPrizesAreListedNewestFirst() throws Exception {
        Intent intent = new Intent(MaisidiApplication.getInstance(), MyGiftFragmentActivity.class)
                .putExtra("UserEntity", UserEntityStore.loadUserEntity());
        final MyGiftFragmentActivity activity = Robolectric.buildActivity(MyGiftFragmentActivity.class, intent).setup().get();
        await(() -> allPage(activity) != null && allPage(activity).adapter != null && allPage(activity).adapter.getList().size() == 3);
        MyGiftAllFragment all = allPage(activity);
        assertEquals(3, all.adapter.getList().size());
        assertEquals("蓝牙音箱", all.adapter.getList().get(0).name);
    }
}
