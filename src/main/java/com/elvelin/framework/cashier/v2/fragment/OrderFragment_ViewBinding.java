/*
 * Binds the order list fragment's RecyclerView, found under the platform id android.R.id.list,
 * into its mRecyclerView field, and throws if the view is absent or not a RecyclerView. unbind
 * clears the field and may be called only once; a second call throws.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class OrderFragment_ViewBinding implements Unbinder {
  public OrderFragment target;
  
  @UiThread
  public OrderFragment_ViewBinding(OrderFragment fragment, View source) {
    this.target = fragment;
    fragment.mRecyclerView = Utils.<RecyclerView>findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
  }
  
  @Override
  @CallSuper
  public void unbind() {
    OrderFragment orderFragment = this.target;
    if (orderFragment == null)
      throw new IllegalStateException("Bindings already cleared."); 
    this.target = null;
    orderFragment.mRecyclerView = null;
  }
}
