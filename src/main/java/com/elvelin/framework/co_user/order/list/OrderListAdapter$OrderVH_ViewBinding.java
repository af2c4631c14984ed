/*
 * Connects an OrderListAdapter.OrderVH's text views, product ListView and action views to the
 * inflated order row, and reverses that in unbind. The constructor looks up each required view by
 * id in the row, casts it where a type is given, and stores it on the holder. A missing or wrongly
 * typed view fails the lookup with the quoted field description. unbind nulls the stored target
 * first, so a second call throws, and then clears every field it set.
 */
package com.elvelin.framework.co_user.order.list;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class OrderListAdapter$OrderVH_ViewBinding implements Unbinder {
  public OrderListAdapter.OrderVH target;

  @UiThread
  public OrderListAdapter$OrderVH_ViewBinding(OrderListAdapter.OrderVH target, View source) {
    this.target = target;

    // Only action_layout is bound as a plain View; every other field is cast to its declared
    // widget type.
    target.client = Utils.findRequiredViewAsType(source, R.id.client, "field 'client'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.action_layout = Utils.findRequiredView(source, R.id.action_layout, "field 'action_layout'");
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
    target.action0 = Utils.findRequiredViewAsType(source, R.id.action0, "field 'action0'", TextView.class);
    target.action1 = Utils.findRequiredViewAsType(source, R.id.action1, "field 'action1'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.order_no = Utils.findRequiredViewAsType(source, R.id.order_no, "field 'order_no'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListAdapter.OrderVH target = this.target;
    // A second unbind throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.client = null;
    target.state = null;
    target.lv = null;
    target.action_layout = null;
    target.action = null;
    target.action0 = null;
    target.action1 = null;
    target.time = null;
    target.info = null;
    target.order_no = null;
  }
}
