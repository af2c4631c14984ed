/*
 * Connects a Pay3Adapter.HeaderVH to the views of an inflated header row. The constructor finds
 * each required view in source by id and stores it in the holder field for the same role, and
 * unbind later sets those fields back to null. Construction must come first, and unbind may run
 * only once.
 */
package com.elvelin.framework.cashier.v2.adapter;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class Pay3Adapter$HeaderVH_ViewBinding implements Unbinder {
  public Pay3Adapter.HeaderVH target;

  @UiThread
  public Pay3Adapter$HeaderVH_ViewBinding(Pay3Adapter.HeaderVH target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is missing or the view is
    // not of the given class.
    target.orderToPayAmount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'orderToPayAmount'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, butterknife.R.id.info, "field 'info'", TextView.class);
    target.orderTotalAmount = Utils.findRequiredViewAsType(source, R.id.amount_total, "field 'orderTotalAmount'", TextView.class);
    target.hasPayedRecordsOrderLayout = Utils.findRequiredView(source, R.id.amount_total_layout, "field 'hasPayedRecordsOrderLayout'");
    target.lvShowingPayedPayWays = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lvShowingPayedPayWays'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Pay3Adapter.HeaderVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderToPayAmount = null;
    target.info = null;
    target.orderTotalAmount = null;
    target.hasPayedRecordsOrderLayout = null;
    target.lvShowingPayedPayWays = null;
  }
}
