/*
 * Opens ShareListActivity for material W1 as seller 1001 and waits until its seller adapter holds
 * two sharers, then checks the first one's name.
 */
package com.elvelin.framework.micro_weapon_v2.share_log;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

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

/** The share log of one piece of marketing material (微武器): who shared it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ShareListActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // The user info is saved before each test so it is stored by the time the activity starts.
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
    }

    @Test
    public void sellersWhoSharedTheMaterialAreListed() throws Exception {
        // The "id" extra names the material whose share log is loaded; the list fills
        // asynchronously, hence the await before asserting.
        Intent intent = new Intent(MaisidiApplication.getInstance(), ShareListActivity.class).putExtra("id", "W1");
        final ShareListActivity activity = Robolectric.buildActivity(ShareListActivity.class, intent).setup().get();
        await(() -> activity.sellerAdapter.getItemCount() == 2);
        assertEquals(2, activity.sellerAdapter.getItemCount());
        assertEquals("王店长", activity.sellerAdapter.data.get(0).name);
    }
}
