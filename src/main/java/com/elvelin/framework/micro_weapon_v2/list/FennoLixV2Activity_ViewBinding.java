/*
 * Fills FennoLixV2Activity's view fields from the inflated layout and wires the close view to
 * close(). unbind later clears those fields and the listener again.
 */
package com.elvelin.framework.micro_weapon_v2.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.R;
import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FennoLixV2Activity_ViewBinding implements Unbinder {
    /**
     * Kept until unbind, and null afterwards marks the bindings as cleared.
     */
    public FennoLixV2Activity target;

    public View closeView;

    @UiThread
    public FennoLixV2Activity_ViewBinding(final FennoLixV2Activity target, View source) {
        this.target = target;

        // Each lookup is required, so a missing or wrongly typed view throws, and the quoted label
        // names the field in the error.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.progress = Utils.findRequiredView(source, com.selberix.rms.R.id.progress, "field 'progress'");
        target.tabs = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.tabs, "field 'tabs'", RecyclerView.class);
        target.content = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.content, "field 'content'", RecyclerView.class);
        closeView = Utils.findRequiredView(source, com.selberix.rms.R.id.close, "method 'close'");
        // DebouncingOnClickListener drops rapid repeat clicks before it calls doClick.
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FennoLixV2Activity target = this.target;
        // A second unbind throws because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.swipeRefreshLayout = null;
        target.progress = null;
        target.tabs = null;
        target.content = null;

        // Removing the listener drops the anonymous listener's reference to the activity.
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
