/*
 * A Robolectric test that signs a seller in, taps option_text on the red-packet screen, builds
 * MyRedDetailActivity from the started Intent, waits for two rows and checks the first row's label
 * and amount.
 */
package com.elvelin.framework.myred.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.SignedIn;
import backend.BackendRule;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** 红包 → 明细: the seller's opened packets are listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MyRedDetailActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void openedPacketsAreListed() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        MyRedFirstActivity first = Robolectric.buildActivity(MyRedFirstActivity.class).setup().get();
        first.findViewById(R.id.option_text).performClick();
        MyRedDetailActivity detail = Robolectric.buildActivity(MyRedDetailActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        final StickyListHeadersListView list = detail.findViewById(R.id.list);
        // The list loads asynchronously; the count check waits until both rows are in.
        await(() -> list.getAdapter().getCount() == 2);
        // The row is built with a null convertView against the inner list that getWrappedList
        // returns, then its labels are read.
        View row = list.getAdapter().getView(0, null, list.getWrappedList());
        assertEquals("已拆红包", ((TextView) row.findViewById(R.id.cashreord_account)).getText().toString());
        assertEquals("￥8.88", ((TextView) row.findViewById(R.id.cashreord_amount)).getText().toString());
    }
}
