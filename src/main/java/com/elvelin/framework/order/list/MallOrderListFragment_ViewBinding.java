/*
 * Attaches MallOrderListFragment's swipe layout and its two RecyclerViews from the fragment's
 * view, and clears them on unbind. Lookups fail with the field name if an id is missing or the
 * view has a different type.
 */
package com.elvelin.framework.order.list;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class MallOrderListFragment_ViewBinding implements Unbinder {
    public MallOrderListFragment target;

    @UiThread
    public MallOrderListFragment_ViewBinding(MallOrderListFragment target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", RecyclerView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RecyclerView.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        // Nulling target before the fields makes a second unbind throw.
        MallOrderListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.swipeRefreshLayout = null;
        target.tabs = null;
        target.content = null;
    }
}
