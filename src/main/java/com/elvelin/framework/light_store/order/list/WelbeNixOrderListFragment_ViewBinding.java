/*
 * Assigns the fragment's refresh layout and two RecyclerViews from the inflated view, and nulls
 * them again on unbind. Each lookup throws IllegalStateException if its id is missing or the view
 * has another type.
 */
package com.elvelin.framework.light_store.order.list;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class WelbeNixOrderListFragment_ViewBinding implements Unbinder {
    public WelbeNixOrderListFragment target;

    @UiThread
    public WelbeNixOrderListFragment_ViewBinding(WelbeNixOrderListFragment target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", RecyclerView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WelbeNixOrderListFragment target = this.target;
        // Calling unbind a second time throws, because the stored target is cleared on the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.tabs = null;
        target.content = null;
    }
}
