/*
 * Opens the friends screen for seller 1001 and waits for its adapter to fill from the test
 * backend, then checks the listed rows and the two level totals. The second test clicks the first
 * row and follows the started intent into the item screen, which loads its own list. Both tests
 * read the activities' adapter and listView fields directly, so those fields must stay reachable
 * from this package.
 */
package com.elvelin.framework.myself.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRule;

/**
 * My friends: the screen asks the backend stand-in for the sellers below the user and lists
 * them with the totals of both levels; a friend with friends below opens their list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFriendsActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void listsTheFriendsBelowTheSeller() throws Exception {
        UserEntity user = new UserEntity();
        user.seller_id = 1001;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFriendsActivity.class).putExtra("UserEntity", user);
        final MyFriendsActivity activity = Robolectric.buildActivity(MyFriendsActivity.class, intent).setup().get();
        // The list loads asynchronously, and await polls until the adapter holds rows, so the
        // assertions never run against an empty list.
        BackendRule.await(() -> !activity.adapter.getList().isEmpty());
        assertEquals(2, activity.adapter.getList().size());
        assertEquals("张小店", activity.adapter.getList().get(0).getSeller_name());
        // getDownNums is a string; "1" here matches the single second-level seller that the second
        // test opens below this row.
        assertEquals("1", activity.adapter.getList().get(0).getDownNums());
        assertEquals("2026-11-02", activity.adapter.getList().get(0).getReg_time());
        // downaccount and downaccound2 show the totals with the 人 suffix: two sellers at the first
        // level, matching the list size, and one at the second.
        assertEquals("2人", ((TextView) activity.findViewById(R.id.downaccount)).getText().toString());
        assertEquals("1人", ((TextView) activity.findViewById(R.id.downaccound2)).getText().toString());
    }

    @Test
    public void aFriendOpensTheFriendsBelowIt() throws Exception {
        UserEntity user = new UserEntity();
        user.seller_id = 1001;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFriendsActivity.class).putExtra("UserEntity", user);
        final MyFriendsActivity activity = Robolectric.buildActivity(MyFriendsActivity.class, intent).setup().get();
        BackendRule.await(() -> !activity.adapter.getList().isEmpty());
        // performItemClick with a null view and position 0 fires the list's item listener as a tap
        // on the first row would.
        activity.listView.performItemClick(null, 0, 0);
        Intent toItem = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyFriendsItemActivity.class.getName(), toItem.getComponent().getClassName());

        // The item screen is built from the intent that the click started, so the extras the list
        // put there decide which seller's friends it loads.
        final MyFriendsItemActivity item = Robolectric.buildActivity(MyFriendsItemActivity.class, toItem).setup().get();
        BackendRule.await(() -> !item.adapter.getList().isEmpty());
        assertEquals(1, item.adapter.getList().size());
        assertEquals("孙二级", item.adapter.getList().get(0).getSeller_name());
    }
}
