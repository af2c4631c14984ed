/*
 * Opens OrderListActivity with a reqType extra against the BackendRule server, signed in as agent
 * 1003, and reads the orders from its view model. One test cancels a listed order through the
 * row's confirm dialog and waits until both the server's b2b_orders state and the list change. The
 * other opens a listed order's detail from the Intent the row click starts and deletes the order
 * there. After each test the main looper is drained, so no queued work spills into the next test.
 */
package com.elvelin.framework.co_user.order.list;

import static backend.BackendRule.await;
import static backend.BackendRule.dialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.elvelin.framework.co_user.order.detail.OrderDetailActivity;

import app.util.SignedIn;
import backend.BackendRule;

/** The agent's B2B orders to pay (from the "my" page): listed from the stand-in, and one is cancelled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class OrderListActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anOrderToPayIsCancelled() throws Exception {
        SignedIn.as(1003, "13900000003", "1");
        // reqType 0 selects the orders to pay; this user has exactly one.
        Intent intent = new Intent(MaisidiApplication.getInstance(), OrderListActivity.class).putExtra("reqType", "0");
        final OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        // getOrders() stays null until the first load answers, then holds a list.
        await(() -> list.vm.getOrders().getValue() != null);
        assertEquals(1, list.vm.getOrders().getValue().size());
        // Idling lets the RecyclerView lay out, so the holder at position 0 exists.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.content.findViewHolderForAdapterPosition(0).itemView;
        // An order to pay offers uploading a payment proof as its main action.
        assertEquals("上传付款凭证", ((TextView) row.findViewById(R.id.action)).getText().toString());

        // dialog runs the click and returns the AlertDialog it shows; pressing its positive button
        // confirms the cancel.
        dialog(AlertDialog.class, 0, () -> row.findViewById(R.id.action1).performClick()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both must hold: the server stored state 11 for the order, and the reloaded list no
        // longer contains it.
        await(() -> "11".equals(backend.server.data().find("b2b_orders", "orderid", "B2B20261201001").get("state").getAsString())
                && list.vm.getOrders().getValue().isEmpty());
        assertEquals(0, list.vm.getOrders().getValue().size());
    }

    @Test
    public void aCancelledOrderIsDeletedFromItsDetail() throws Exception {
        SignedIn.as(1003, "13900000003", "1");
        // reqType 11 lists the orders in state 11, the state the first test writes on cancel.
        Intent intent = new Intent(MaisidiApplication.getInstance(), OrderListActivity.class).putExtra("reqType", "11");
        final OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        await(() -> list.vm.getOrders().getValue() != null);
        shadowOf(Looper.getMainLooper()).idle();
        list.content.findViewHolderForAdapterPosition(0).itemView.performClick();
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The detail loads asynchronously; the delete action appears only once the cancelled order
        // is shown.
        await(() -> "删除".equals(detail.action0.getText().toString()));

        dialog(AlertDialog.class, 0, () -> detail.action0.performClick()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(detail::isFinishing);
        // find returns null when no row matches, which shows the order was removed from the
        // server's data.
        assertEquals(null, backend.server.data().find("b2b_orders", "orderid", "B2B20261120003"));
    }
}
