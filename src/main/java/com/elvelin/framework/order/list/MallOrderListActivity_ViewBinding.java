/*
 * Connects MallOrderListActivity's view fields and its close handler to views in the inflated
 * layout, and undoes that on unbind. The constructor looks up each id in source and writes the
 * result into target. unbind clears target first so that a second call fails, then nulls every
 * field and detaches the click listener.
 */
package com.elvelin.framework.order.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class MallOrderListActivity_ViewBinding implements Unbinder {
    public MallOrderListActivity target;

    public View closeView;

    @UiThread
    public MallOrderListActivity_ViewBinding(final MallOrderListActivity target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.topBar = Utils.findRequiredView(source, R.id.topBar, "field 'topBar'");
        target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
        target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", RecyclerView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RecyclerView.class);

        closeView = Utils.findRequiredView(source, R.id.close, "method 'close'");
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap calls close once.
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Copying target to a local and nulling the field before clearing makes a repeated unbind
        // throw rather than run on an emptied binding.
        MallOrderListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.swipeRefreshLayout = null;
        target.topBar = null;
        target.title = null;
        target.progress = null;
        target.tabs = null;
        target.content = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}
