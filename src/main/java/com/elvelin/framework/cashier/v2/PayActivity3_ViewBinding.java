/*
 * Attaches a PayActivity3 to its content view. rv, confirm and progress are looked up and stored
 * in the activity, and debounced click listeners send confirm taps to confirm, while close and
 * orders taps both go to toOrders. The three clickable views are kept here so that unbind, allowed
 * once, can remove their listeners after nulling the activity's fields; a second call throws
 * IllegalStateException.
 */
package com.elvelin.framework.cashier.v2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PayActivity3_ViewBinding implements Unbinder {
  public PayActivity3 target;

  public View viewConfirm;

  public View viewClose;

  public View viewOrders;

  @UiThread
  public PayActivity3_ViewBinding(final PayActivity3 target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the quoted field or method, if the id is missing from source.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    // close and orders share the toOrders handler, but each has its own listener and field so both
    // can be cleared.
    view = Utils.findRequiredView(source, R.id.close, "method 'toOrders'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toOrders();
      }
    });
    view = Utils.findRequiredView(source, R.id.orders, "method 'toOrders'");
    viewOrders = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toOrders();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a repeated unbind throw instead of running twice.
    PayActivity3 target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.rv = null;
    target.confirm = null;
    target.progress = null;

    // Removing the listeners drops the views' references back to the activity.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewOrders.setOnClickListener(null);
    viewOrders = null;
  }
}
