/*
 * Fills a tab holder's name label and indicator view from its item view and clears both on unbind;
 * a second unbind throws because the target is already null.
 */
package com.elvelin.framework.order.list;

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
    public OrderTabsAdapter$OrderTabVH_ViewBinding(OrderTabsAdapter.OrderTabVH orderTabVH, View view) {
        this.target = orderTabVH;
        orderTabVH.name = Utils.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
        // The indicator is looked up as a plain View with no cast, so any view type passes.
        orderTabVH.indicator = Utils.findRequiredView(view, R.id.indicator, "field 'indicator'");
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderTabsAdapter.OrderTabVH orderTabVH = this.target;
        if (orderTabVH != null) {
            this.target = null;
            orderTabVH.name = null;
            orderTabVH.indicator = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
