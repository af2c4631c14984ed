/*
 * Fills a CustomerOrderViewHolder's six view fields from its item view and clears them again in
 * unbind. ButterKnife.bind(this, itemView) in the holder's constructor finds this class by its
 * name and calls the constructor.
 */
package com.elvelin.framework.customer.detail;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class CustomerOrderAdapter$CustomerOrderViewHolder_ViewBinding implements Unbinder {
  public CustomerOrderAdapter.CustomerOrderViewHolder target;

  @UiThread
  public CustomerOrderAdapter$CustomerOrderViewHolder_ViewBinding(
      CustomerOrderAdapter.CustomerOrderViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from item_customer_order or the view has a different
    // type. info is looked up through butterknife.R, the others through com.selberix.rms.R.
    target.shopName = Utils.findRequiredViewAsType(source, R.id.shopName, "field 'shopName'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.cashier = Utils.findRequiredViewAsType(source, R.id.cashier, "field 'cashier'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, butterknife.R.id.info, "field 'info'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerOrderAdapter.CustomerOrderViewHolder target = this.target;
    // Nulling target first makes unbind single-use; a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shopName = null;
    target.state = null;
    target.lv = null;
    target.date = null;
    target.cashier = null;
    target.info = null;
  }
}
