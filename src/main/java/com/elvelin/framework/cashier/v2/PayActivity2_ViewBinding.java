/*
 * Connects a PayActivity2 to its content view. Required children are looked up and assigned to the
 * activity's fields, and debounced click listeners forward confirm and close taps to the matching
 * methods. The two clickable views are kept here so that unbind, which may run once, can remove
 * their listeners after nulling the activity's fields; a second call throws IllegalStateException.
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

public class PayActivity2_ViewBinding implements Unbinder {
  public PayActivity2 target;

  public View viewConfirm;

  public View viewClose;

  @UiThread
  public PayActivity2_ViewBinding(final PayActivity2 target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the quoted field, if the id is missing from source.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.info = Utils.findRequiredViewAsType(source, butterknife.R.id.info, "field 'info'", TextView.class);
    target.pay_amount = Utils.findRequiredViewAsType(source, R.id.pay_amount, "field 'pay_amount'", TextView.class);
    // confirm is both a field and a click target, so one lookup serves both.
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
    // close is bound only for clicks; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target before the rest makes a repeated unbind fail at once.
    PayActivity2 target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.rv = null;
    target.info = null;
    target.pay_amount = null;
    target.confirm = null;
    target.progress = null;

    // Removing the listeners drops the views' references back to the activity.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
