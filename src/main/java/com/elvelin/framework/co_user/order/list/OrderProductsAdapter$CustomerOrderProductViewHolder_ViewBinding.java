/*
 * Wires the four views of one ordered-product row into a CustomerOrderProductViewHolder and later
 * releases them. The constructor looks up each view in the row's root by id and stores it directly
 * in the holder's public fields, and unbind clears those fields again. unbind may run only once
 * per binding.
 */
package com.elvelin.framework.co_user.order.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;

import butterknife.internal.Utils;

public class OrderProductsAdapter$CustomerOrderProductViewHolder_ViewBinding implements Unbinder {
    public OrderProductsAdapter.CustomerOrderProductViewHolder target;

    @UiThread
    public OrderProductsAdapter$CustomerOrderProductViewHolder_ViewBinding(OrderProductsAdapter.CustomerOrderProductViewHolder customerOrderProductViewHolder, View source) {
        this.target = customerOrderProductViewHolder;
        customerOrderProductViewHolder.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
        customerOrderProductViewHolder.line2 = Utils.findRequiredView(source, com.selberix.rms.R.id.line2, "field 'line2'");
        customerOrderProductViewHolder.name = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.name, "field 'name'", TextView.class);
        customerOrderProductViewHolder.num = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.num, "field 'num'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderProductsAdapter.CustomerOrderProductViewHolder customerOrderProductViewHolder = this.target;
        if (customerOrderProductViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        customerOrderProductViewHolder.line1 = null;
        customerOrderProductViewHolder.line2 = null;
        customerOrderProductViewHolder.name = null;
        customerOrderProductViewHolder.num = null;
    }
}
