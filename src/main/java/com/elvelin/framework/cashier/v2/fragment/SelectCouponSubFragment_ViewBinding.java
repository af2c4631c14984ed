/*
 * ButterKnife binding that assigns the android.R.id.list RecyclerView to mRecyclerView and throws
 * if the layout lacks it. unbind nulls the field, and a second call throws IllegalStateException.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SelectCouponSubFragment_ViewBinding implements Unbinder {
  public SelectCouponSubFragment target;

  @UiThread
  public SelectCouponSubFragment_ViewBinding(SelectCouponSubFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCouponSubFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
