/*
 * Robolectric tests that drive the retail cart screen against the BackendRule server, with seller
 * 1001 put into preferences before each test. The shared helper opens the screen, waits for the
 * two shop groups to load, lays the list out and clicks the first shop's row. One test then
 * deletes that shop through the confirm dialog and checks both the list and the server's cart
 * table. Another settles it and inspects the intent handed to SubmitActivity. A third goes through
 * the signed-in tabs and settles with nothing ticked.
 */
package com.elvelin.framework.belvonia.ui.v2;

import static backend.BackendRule.await;
import static backend.BackendRule.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elvelin.framework.belvonia.adapter.TrolleyAdapter;
import com.elvelin.framework.belvonia.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.activity.TrolleyFrgment;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.util.PrefsManager;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * The retail cart screen: the lines grouped by shop; a checked shop's lines are deleted, or taken
 * to the order submission; the cart tab asks for goods to be ticked before settling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class TrolleyActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // The id 1001 matches the user_id that the deletion test later looks up in the server's
        // cart table.
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    private static TrolleyActivity openWithFirstShopChecked() throws Exception {
        final TrolleyActivity activity = Robolectric.buildActivity(TrolleyActivity.class).setup().get();
        final ExpandableListView list = activity.findViewById(R.id.list);
        // The groups arrive from the backend after setup returns, so the helper waits until the
        // adapter reports both shops before touching the rows.
        await(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        // A ListView creates its child views only during layout, so without measure and layout
        // getChildAt(0) would have no row to read or click; the 3000 height leaves room for both
        // groups.
        list.measure(0, 0);
        list.layout(0, 0, 480, 3000);
        assertEquals("美家电器 天河店", ((TextView) list.getChildAt(0).findViewById(R.id.vendor_name)).getText().toString());
        // After this click the total counts the first shop's lines and settling passes one group,
        // which is what the tests rely on.
        list.getChildAt(0).findViewById(R.id.trolley_item).performClick();
        return activity;
    }

    @Test
    public void checkedShopIsDeleted() throws Exception {
        final TrolleyActivity activity = openWithFirstShopChecked();
        // two lines: 279.00 x 2 and 149.00 x 1
        assertEquals("合计：¥707.00", ((TextView) activity.findViewById(R.id.trolley_total)).getText().toString());

        activity.findViewById(R.id.option_text).performClick();
        // The dialog helper captures the AlertDialog shown by the delete press (index 0) and
        // returns it, so its positive button can confirm the deletion.
        dialog(AlertDialog.class, 0, () -> activity.findViewById(R.id.trolley_delete).performClick()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final ExpandableListView list = activity.findViewById(R.id.list);
        // The deletion finishes asynchronously, so the test waits for the list to drop to one
        // group before checking the server-side cart rows for user 1001.
        await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(1, backend.server.data().findAll("cart", "user_id", "1001").size());
    }

    @Test
    public void checkedShopGoesToTheOrderSubmission() throws Exception {
        final TrolleyActivity activity = openWithFirstShopChecked();
        activity.findViewById(R.id.trolley_count).performClick();
        // The click on trolley_count starts the next screen at once, and Robolectric records the
        // intent instead of launching it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubmitActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("istrolley", false));
        // Only the checked shop is passed: one group holding its two product lines.
        List<TrolleyV2Entity> groups = (List<TrolleyV2Entity>) next.getSerializableExtra("list");
        assertEquals(1, groups.size());
        assertEquals(2, groups.get(0).ProductCartInfo.size());
    }

    @Test
    public void theCartTabAsksForGoodsBeforeSettling() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        final TrolleyFrgment tab = SignedIn.tab(SignedIn.tabs(1001, "购物车"), TrolleyFrgment.class);
        // The tab builds its adapter only after the cart loads, so the wait covers both a null
        // adapter and a partly loaded one.
        await(() -> tab.adapter != null && tab.adapter.getGroupCount() == 2);
        tab.getView().findViewById(R.id.trolley_count).performClick();
        // The toast is posted to the main looper, and idling it makes the message readable; this
        // fresh tab has nothing ticked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
    }
}
