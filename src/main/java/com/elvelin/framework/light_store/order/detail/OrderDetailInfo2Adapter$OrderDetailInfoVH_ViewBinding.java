/*
 * Binds the three text views of an order-detail info row holder and later releases them. The
 * constructor looks up each view in the row by id and assigns it to the holder's fields; unbind
 * nulls them again and may run only once.
 */
package com.elvelin.framework.light_store.order.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class OrderDetailInfo2Adapter$OrderDetailInfoVH_ViewBinding implements Unbinder {
  public OrderDetailInfo2Adapter.OrderDetailInfoVH target;

  @UiThread
  public OrderDetailInfo2Adapter$OrderDetailInfoVH_ViewBinding(
      OrderDetailInfo2Adapter.OrderDetailInfoVH target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a TextView, so the row
    // layout must contain all three.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
    target.copy = Utils.findRequiredViewAsType(source, R.id.copy, "field 'copy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailInfo2Adapter.OrderDetailInfoVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.value = null;
    target.copy = null;
  }
}
