/*
 * Binds the name text and the selection indicator of one order tab into an OrderTabVH and releases
 * them on unbind. Both views must exist in the tab layout, and name must be a TextView.
 */
package com.elvelin.framework.co_user.order.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class OrderTabsAdapter$OrderTabVH_ViewBinding implements Unbinder {
    public OrderTabsAdapter.OrderTabVH target;

    @UiThread
    public OrderTabsAdapter$OrderTabVH_ViewBinding(OrderTabsAdapter.OrderTabVH orderTabVH, View source) {
        this.target = orderTabVH;
        orderTabVH.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        orderTabVH.indicator = Utils.findRequiredView(source, R.id.indicator, "field 'indicator'");
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderTabsAdapter.OrderTabVH orderTabVH = this.target;
        if (orderTabVH == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind call reach the exception above.
        this.target = null;
        orderTabVH.name = null;
        orderTabVH.indicator = null;
    }
}
