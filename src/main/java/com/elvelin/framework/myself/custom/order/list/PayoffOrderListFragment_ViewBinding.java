/*
 * Binds the fragment's pull-to-refresh frame and list to the views with the matching ids in its
 * layout, and nulls both fields again on unbind. Both lookups throw if a view is missing or has
 * the wrong type, and a second unbind throws IllegalStateException.
 */
package com.elvelin.framework.myself.custom.order.list;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class PayoffOrderListFragment_ViewBinding implements Unbinder {
  public PayoffOrderListFragment target;

  @UiThread
  public PayoffOrderListFragment_ViewBinding(PayoffOrderListFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrClassicFrameLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayoffOrderListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any repeated unbind fail at the check above.
    this.target = null;

    target.swipeRefreshLayout = null;
    target.lv = null;
  }
}
