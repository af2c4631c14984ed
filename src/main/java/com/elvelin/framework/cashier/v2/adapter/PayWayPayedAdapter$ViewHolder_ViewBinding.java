/*
 * Attaches the name and amount text views of one paid-record row to a
 * PayWayPayedAdapter.ViewHolder and detaches them again. unbind clears the target first and throws
 * if called a second time.
 */
package com.elvelin.framework.cashier.v2.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class PayWayPayedAdapter$ViewHolder_ViewBinding implements Unbinder {
  public PayWayPayedAdapter.ViewHolder target;

  @UiThread
  public PayWayPayedAdapter$ViewHolder_ViewBinding(PayWayPayedAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Both lookups require the view to exist with the given type in the row layout.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayWayPayedAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.amount = null;
  }
}
