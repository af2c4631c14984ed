package com.elvelin.framework.cashier.v2.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

/**
 * Binds HeaderVH to its inflated view. The amount view must exist and be a TextView, or Utils
 * fails.
 */
public class Pay2Adapter$HeaderVH_ViewBinding implements Unbinder {
  public Pay2Adapter.HeaderVH target;

  @UiThread
  public Pay2Adapter$HeaderVH_ViewBinding(Pay2Adapter.HeaderVH target, View source) {
    this.target = target;

    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Pay2Adapter.HeaderVH target = this.target;
    // A second unbind is an error rather than a no-op, because target is cleared here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amount = null;
  }
}
