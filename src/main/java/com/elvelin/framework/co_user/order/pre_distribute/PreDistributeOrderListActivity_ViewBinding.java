/*
 * Looks up the progress, client, refresh and list views of a PreDistributeOrderListActivity inside
 * a source view, stores them in the activity's fields, and makes a tap on the close view call the
 * activity's close(). The constructor must run on the UI thread once the layout exists. unbind()
 * reverses every step and may be called only once.
 */
package com.elvelin.framework.co_user.order.pre_distribute;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class PreDistributeOrderListActivity_ViewBinding implements Unbinder {
    public PreDistributeOrderListActivity target;

    /**
     * Kept so unbind() can detach the click listener, which holds the activity through the
     * captured target.
     */
    public View closeView;

    @UiThread
    public PreDistributeOrderListActivity_ViewBinding(final PreDistributeOrderListActivity target, View source) {
        this.target = target;

        View view;
        target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
        target.client = Utils.findRequiredViewAsType(source, R.id.client, "field 'client'", ViewGroup.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RecyclerView.class);
        // If the layout lacks the close view, the required lookup fails here rather than later on
        // a click.
        view = Utils.findRequiredView(source, R.id.close, "method 'close'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        PreDistributeOrderListActivity target = this.target;
        // A second unbind() finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progress = null;
        target.client = null;
        target.swipeRefreshLayout = null;
        target.content = null;

        closeView.setOnClickListener(null);
        closeView = null;

    }
}
