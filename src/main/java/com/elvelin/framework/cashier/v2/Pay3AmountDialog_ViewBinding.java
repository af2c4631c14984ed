/*
 * Wires a Pay3AmountDialog to its inflated view. The constructor looks up each required child of
 * source, stores it in the dialog's fields, and attaches debounced click listeners that forward
 * taps on modify, clear, confirm and close to dialog methods. The four clickable views are also
 * kept in this object's own fields so unbind can detach their listeners later. unbind may run once
 * after construction: it nulls the dialog's fields and listeners, and a second call throws
 * IllegalStateException.
 */
package com.elvelin.framework.cashier.v2;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Pay3AmountDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a repeated call.
   */
  public Pay3AmountDialog target;

  /**
   * Views with click listeners are held separately because the dialog has no field for close, and
   * unbind needs every one of them to clear its listener.
   */
  public View viewModify;

  public View viewClear;

  public View viewConfirm;

  public View viewClose;

  @UiThread
  public Pay3AmountDialog_ViewBinding(final Pay3AmountDialog target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws, naming the quoted field, if the id is absent from source, so
    // binding fails on a layout that lacks any of these views.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.pay_amount = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.pay_amount, "field 'pay_amount'", EditText.class);
    target.layout2 = Utils.findRequiredView(source, com.selberix.rms.R.id.layout2, "field 'layout2'");
    target.info2 = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.info2, "field 'info2'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    // The same view is both the modify field and the click target, so it is found once and then
    // cast to TextView.
    view = Utils.findRequiredView(source, com.selberix.rms.R.id.modify, "field 'modify' and method 'changeToModificationMode'");
    target.modify = Utils.castView(view, com.selberix.rms.R.id.modify, "field 'modify'", TextView.class);
    viewModify = view;
    // DebouncingOnClickListener ignores clicks that follow one another too quickly, so a rapid
    // double tap reaches the dialog method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeToModificationMode();
      }
    });
    // clear is stored as a plain View, and tapping it calls payAllShouldPay.
    view = Utils.findRequiredView(source, com.selberix.rms.R.id.clear, "field 'clear' and method 'payAllShouldPay'");
    target.clear = view;
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.payAllShouldPay();
      }
    });
    target.layout = Utils.findRequiredView(source, com.selberix.rms.R.id.layout, "field 'layout'");
    view = Utils.findRequiredView(source, com.selberix.rms.R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, com.selberix.rms.R.id.confirm, "field 'confirm'", TextView.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    // close is bound only for its click; no dialog field receives this view.
    view = Utils.findRequiredView(source, com.selberix.rms.R.id.close, "method 'close'");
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
    // Reading and then clearing target before anything else makes a second unbind throw instead of
    // nulling fields twice.
    Pay3AmountDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.title = null;
    target.pay_amount = null;
    target.layout2 = null;
    target.info2 = null;
    target.info = null;
    target.modify = null;
    target.clear = null;
    target.layout = null;
    target.confirm = null;

    // Removing the listeners stops these views from holding the dialog through the anonymous
    // listener objects.
    viewModify.setOnClickListener(null);
    viewModify = null;
    viewClear.setOnClickListener(null);
    viewClear = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
