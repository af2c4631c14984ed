/*
 * Connects the activity's two tab views and its close button to its fields and click methods, and
 * disconnects them on unbind. The root view is searched for each required id. online and store are
 * put into the activity's fields and get listeners that call online() and store(), while close
 * gets only a listener that calls close(). The three views are kept here so that unbind can remove
 * their listeners after clearing the target.
 */
package com.elvelin.framework.order.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OrderListActivity_ViewBinding implements Unbinder {
    public OrderListActivity target;
    public View onlineView;
    public View storeView;
    public View closeView;

    @UiThread
    public OrderListActivity_ViewBinding(final OrderListActivity orderListActivity, View view) {
        this.target = orderListActivity;
        // Throws if the id is missing; castView then throws if the view is not a TextView.
        View online = Utils.findRequiredView(view, R.id.online, "field 'online' and method 'online'");
        orderListActivity.online = Utils.castView(online, R.id.online, "field 'online'", TextView.class);
        this.onlineView = online;
        // The debouncing listener drops a click that comes too soon after another, so a quick
        // double tap does not swap the fragment twice.
        online.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                orderListActivity.online();
            }
        });
        View store = Utils.findRequiredView(view, R.id.store, "field 'store' and method 'store'");
        orderListActivity.store = Utils.castView(store, R.id.store, "field 'store'", TextView.class);
        this.storeView = store;
        store.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                orderListActivity.store();
            }
        });
        // close has a method but no field, so only the view is kept for unbinding.
        View close = Utils.findRequiredView(view, R.id.close, "method 'close'");
        this.closeView = close;
        close.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                orderListActivity.close();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderListActivity orderListActivity = this.target;
        // A null target means unbind already ran; the second call throws instead of touching the
        // nulled views.
        if (orderListActivity != null) {
            this.target = null;
            orderListActivity.online = null;
            orderListActivity.store = null;
            // Removing each listener drops the anonymous listener's reference to the activity.
            this.onlineView.setOnClickListener(null);
            this.onlineView = null;
            this.storeView.setOnClickListener(null);
            this.storeView = null;
            this.closeView.setOnClickListener(null);
            this.closeView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
