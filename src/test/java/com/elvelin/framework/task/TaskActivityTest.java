/*
 * Exercises the task screen for two sellers. Seller 1001, who has not joined, takes the task and
 * sees it in progress; seller 1008, whose step is done, continues to the next step. setUp saves
 * seller 1001's user info before each test, and the second test saves 1008's over it before
 * building the screen. Button labels are compared with the app's string resources rather than with
 * literal text.
 */
package com.elvelin.framework.task;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.task.adapter.TaskAdapter;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.AppUtil;
import backend.BackendRule;

/**
 * The task ladder (home / square entry 任务): a seller who has not joined sees 领取任务; taking it
 * opens the first step, and the screen shows the task in progress. A seller whose step is finished
 * goes on (继续) to the next step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class TaskActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // Saves seller 1001 as the signed-in user for every test; the second test replaces it with
        // seller 1008.
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
    }

    @Test
    public void takingTheTaskStartsItsFirstStep() throws Exception {
        final TaskActivity activity = Robolectric.buildActivity(TaskActivity.class).setup().get();
        final TextView button = activity.findViewById(R.id.activity_list_task_header_btn);
        // The header button is relabelled once the seller's task state arrives, so the test waits
        // for the take-task label.
        await(() -> activity.getString(R.string.task_item_get).equals(button.getText().toString()));
        assertEquals(activity.getString(R.string.task_item_get), button.getText().toString());

        button.performClick();
        // Taking the task relabels the button to the in-progress text and creates exactly one
        // largeentry_masts row for the seller.
        await(() -> activity.getString(R.string.task_item_ing).equals(button.getText().toString()));
        assertEquals(activity.getString(R.string.task_item_ing), button.getText().toString());
        assertEquals("完成可获得5元", ((TextView) activity.findViewById(R.id.activity_list_task_header_text2)).getText().toString());
        assertEquals(1, backend.server.data().findAll("largeentry_masts", "seller_id", "1001").size());
        // The list uses the platform id android.R.id.list rather than an app id.
        ListView list = activity.findViewById(android.R.id.list);
        // the header, then the first step by name
        android.view.View first = list.getAdapter().getView(1, null, list);
        assertEquals("首单启航", ((TextView) first.findViewById(R.id.activity_list_task_item_name)).getText().toString());
    }

    @Test
    public void goingOnFromAFinishedStepOpensTheNextStep() throws Exception {
        AppUtil.saveUserInfo("1008", "13900000008", "0", "", "1008", "1", "", "1");
        final TaskActivity activity = Robolectric.buildActivity(TaskActivity.class).setup().get();
        final ListView list = activity.findViewById(android.R.id.list);
        // The ListView's adapter is a HeaderViewListAdapter wrapping the TaskAdapter; unwrapping
        // it gives the step list without the header.
        final TaskAdapter steps = (TaskAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        await(() -> steps.getList().size() == 1);
        // populateItems makes the ListView create its child views so that getChildAt can reach
        // them. Child 0 is the header and child 1 the first step.
        shadowOf(list).populateItems();
        TextView go = list.getChildAt(1).findViewById(R.id.activity_list_task_item_go);
        // The finished step's button offers to continue rather than to take the task.
        assertEquals(activity.getString(R.string.task_item_get_continue), go.getText().toString());

        // Continuing adds the next step, so the step list grows from one entry to two.
        go.performClick();
        await(() -> steps.getList().size() == 2);
        // The children are populated again because the earlier ones were made for one step; child
        // 2 is the new second step, whose button reads go.
        shadowOf(list).populateItems();
        android.view.View second = list.getChildAt(2);
        assertEquals("稳步成长", ((TextView) second.findViewById(R.id.activity_list_task_item_name)).getText().toString());
        assertEquals(activity.getString(R.string.task_item_go), ((TextView) second.findViewById(R.id.activity_list_task_item_go)).getText().toString());
    }
}
