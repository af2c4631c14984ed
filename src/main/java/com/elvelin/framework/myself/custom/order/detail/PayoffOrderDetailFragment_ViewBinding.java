/*
 * View binding for the order detail fragment: the constructor looks up each view field by id and
 * wires the close button to onFinish, and unbind clears those references again. Each binding may
 * be unbound once.
 */
package com.elvelin.framework.myself.custom.order.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class PayoffOrderDetailFragment_ViewBinding implements Unbinder {
  public PayoffOrderDetailFragment target;

  public View closeView;

  /**
   * Each lookup fails with an exception naming the field if the view is missing from the layout or
   * has the wrong type, so the layout must contain every one of these ids.
   */
  @UiThread
  public PayoffOrderDetailFragment_ViewBinding(PayoffOrderDetailFragment target, View source) {
    this.target = target;

    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
    target.orderNoTv = Utils.findRequiredViewAsType(source, R.id.order_no, "field 'orderNoTv'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, butterknife.R.id.time, "field 'time'", TextView.class);
    target.addr = Utils.findRequiredViewAsType(source, R.id.addr, "field 'addr'", TextView.class);
    target.contact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'contact'", TextView.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
    target.vendorName = Utils.findRequiredViewAsType(source, R.id.vendor_name, "field 'vendorName'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.more_layout = Utils.findRequiredView(source, R.id.more_layout, "field 'more_layout'");
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", TextView.class);
    target.flag = Utils.findRequiredViewAsType(source, R.id.flag, "field 'flag'", ImageView.class);
    target.goodPrice = Utils.findRequiredViewAsType(source, R.id.goodPrice, "field 'goodPrice'", TextView.class);
    target.postPrice = Utils.findRequiredViewAsType(source, R.id.postPrice, "field 'postPrice'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.payWayLayout = Utils.findRequiredView(source, R.id.pay_way_layout, "field 'payWayLayout'");
    target.payWay = Utils.findRequiredViewAsType(source, R.id.pay_way, "field 'payWay'", TextView.class);
    target.action_layout = Utils.findRequiredView(source, R.id.action_layout, "field 'action_layout'");
    target.action1 = Utils.findRequiredViewAsType(source, R.id.action1, "field 'action1'", TextView.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
    target.action0 = Utils.findRequiredViewAsType(source, R.id.action0, "field 'action0'", TextView.class);
    // The debouncing listener ignores extra clicks that arrive right after a handled one, so a
    // fast double tap calls onFinish only once.
    closeView = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PayoffOrderDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from keeping its old views alive after they are
    // destroyed.
    target.sv = null;
    target.orderNoTv = null;
    target.state = null;
    target.time = null;
    target.addr = null;
    target.contact = null;
    target.remark = null;
    target.vendorName = null;
    target.lv = null;
    target.more_layout = null;
    target.more = null;
    target.flag = null;
    target.goodPrice = null;
    target.postPrice = null;
    target.total = null;
    target.container = null;
    target.payWayLayout = null;
    target.payWay = null;
    target.action_layout = null;
    target.action1 = null;
    target.action = null;
    target.action0 = null;

    // Removing the listener drops the close view's reference to this binding and its target.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
