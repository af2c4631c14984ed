/*
 * Fills a CustomerOrderProductViewHolder's two divider views and its name and count text views
 * from one product row, and clears them in unbind. The holder's constructor starts this through
 * ButterKnife.bind.
 */
package com.elvelin.framework.customer.detail;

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
  public CustomerOrderProductsAdapter$CustomerOrderProductViewHolder_ViewBinding(
      CustomerOrderProductsAdapter.CustomerOrderProductViewHolder target, View source) {
    this.target = target;

    // line1 resolves through the imported butterknife.R, while the other three use
    // com.selberix.rms.R.
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, com.selberix.rms.R.id.line2, "field 'line2'");
    target.name = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.name, "field 'name'", TextView.class);
    target.num = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.num, "field 'num'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerOrderProductsAdapter.CustomerOrderProductViewHolder target = this.target;
    // unbind is single-use: after target is nulled, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.line1 = null;
    target.line2 = null;
    target.name = null;
    target.num = null;
  }
}
