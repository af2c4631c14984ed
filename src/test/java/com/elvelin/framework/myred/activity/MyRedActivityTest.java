/*
 * A Robolectric test that signs a seller in, opens the red-packet screen, taps its unopened entry
 * and builds MyRedActivity from the started Intent. The unopened helper finds the unopened-packet
 * page among the activity's fragments. The test waits for one packet, taps it to show the packet
 * dialog, taps the packet picture, and steps the clock until the list empties. It then checks the
 * server's packet row and the amount in the dialog.
 */
package com.elvelin.framework.myred.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elvelin.framework.widget.RedpacketDialog;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import app.util.SignedIn;
import backend.BackendRule;

/** 红包 → 未拆红包: the seller taps the unopened packet and opens it; the list empties. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MyRedActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Returns null until the page's fragment is attached; await calls it again on each poll.
     */
    private static MyRedUnRemovedActivity unopened(MyRedActivity red) {
        for (Fragment f : red.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyRedUnRemovedActivity) return (MyRedUnRemovedActivity) f;
        }
        return null;
    }

    @Test
    public void sellerOpensTheUnopenedPacket() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        MyRedFirstActivity first = Robolectric.buildActivity(MyRedFirstActivity.class).setup().get();
        first.findViewById(R.id.unRemoved).performClick();
        final MyRedActivity red = Robolectric.buildActivity(MyRedActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        // Waits until the page exists and its adapter holds the one unopened packet.
        await(() -> unopened(red) != null && unopened(red).unRemovedAdapter.getList().size() == 1);
        final MyRedUnRemovedActivity page = unopened(red);
        assertEquals(BackendRule.top(page.getView()), BackendRule.top(page.listView)); // the list fills its page
        // The list takes the page's full height as well as its top.
        assertEquals(page.getView().getHeight(), page.listView.getHeight());
        // The item click shows the dialog through a pending transaction; idling adds it under its
        // class's simple name, the tag used to find it.
        shadowOf(page.listView).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().findFragmentByTag(RedpacketDialog.class.getSimpleName());
        ShadowChoreographer.setPaused(true); // the packet flips until the answer comes: frames only as time is advanced
        dialog.getDialog().findViewById(R.id.picture1).performClick();
        // Each poll moves the clock on 250 ms, so the 3 s delay has passed after about 12 polls.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // the answer is shown 3 s after it comes
            return page.unRemovedAdapter.getList().isEmpty();
        });
        // The server's packet row 701 is expected to read state 1 once opened.
        assertEquals(1, backend.server.data().find("red_packets", "Id", "701").get("state").getAsInt());
        // The dialog keeps showing the amount the answer gave.
        assertEquals("￥5.0", ((TextView) dialog.getDialog().findViewById(R.id.redamount)).getText().toString());
    }
}
