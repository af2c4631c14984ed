/*
 * Binds the four views of a CustomerOrderProductViewHolder from a product row: two divider lines,
 * the name and the quantity. unbind clears them. Lookups go through ButterKnife's Utils helpers,
 * which fail when a required view is missing. The dividers are plain Views because the adapter
 * only changes their visibility.
 */
package com.elvelin.framework.customer.sale_stastic;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CustomerOrderProductsAdapter$CustomerOrderProductViewHolder_ViewBinding implements Unbinder {
    public CustomerOrderProductsAdapter.CustomerOrderProductViewHolder target;

    @UiThread
    public CustomerOrderProductsAdapter$CustomerOrderProductViewHolder_ViewBinding(CustomerOrderProductsAdapter.CustomerOrderProductViewHolder target, View source) {
    this.target = target;

    // Looked up without a type check, like line2 below.
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, com.selberix.rms.R.id.line2, "field 'line2'");
    target.name = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.name, "field 'name'", TextView.class);
    target.num = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.num, "field 'num'", TextView.class);
  }

    @Override
    @CallSuper
    public void unbind() {
    CustomerOrderProductsAdapter.CustomerOrderProductViewHolder target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.line1 = null;
    target.line2 = null;
    target.name = null;
    target.num = null;
  }
}
