/*
 * Binds the two text views of one info row into an OrderDetailInfoVH and releases them again. The
 * constructor fills info and copy from the row view and fails if either is missing. unbind sets
 * both to null and throws if it is called a second time.
 */
package com.elvelin.framework.co_user.order.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;

import butterknife.internal.Utils;

public class OrderDetailInfoAdapter$OrderDetailInfoVH_ViewBinding implements Unbinder {
  public OrderDetailInfoAdapter.OrderDetailInfoVH target;

  @UiThread
  public OrderDetailInfoAdapter$OrderDetailInfoVH_ViewBinding(OrderDetailInfoAdapter.OrderDetailInfoVH target,
      View source) {
    this.target = target;

    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.copy = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.copy, "field 'copy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailInfoAdapter.OrderDetailInfoVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info = null;
    target.copy = null;
  }
}
