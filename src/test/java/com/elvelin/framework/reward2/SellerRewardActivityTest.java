/*
 * Saves a signed-in user, builds the seller reward activity against the rule's backend, waits for
 * the month amount to load, then checks the total, the achievement and the row count of its list.
 */
package com.elvelin.framework.reward2;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;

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

/** 销售奖励 (MyFragment): the seller's month reward, total, achievement and one row per sales item. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class SellerRewardActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // The reward request is made as this saved user.
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
    }

    @Test
    public void theSellersRewardIsShown() throws Exception {
        final SellerRewardActivity activity = Robolectric.buildActivity(SellerRewardActivity.class).setup().get();
        // The amount text shows that the reply has been bound; the checks below read other fields
        // of the same reply.
        await(() -> "368.50".equals(activity.amount.getText().toString()));
        assertEquals("368.50", activity.amount.getText().toString());
        assertEquals("历史总收益：5210.00", activity.total.getText().toString());
        // Total and achievement carry their labels in front and two decimals.
        assertEquals("业绩：12800.00", activity.achievement.getText().toString());
        // two sales items and the remark
        assertEquals(3, activity.rv.getAdapter().getItemCount());
    }
}
