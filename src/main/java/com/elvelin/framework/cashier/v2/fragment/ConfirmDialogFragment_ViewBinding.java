/*
 * Binds ConfirmDialogFragment's title, confirm, msg and qrcode views from the dialog layout.
 * Clicks on confirm and close are routed through a debouncing listener to confirm() and close().
 * unbind() clears the four fields and both listeners, and throws if called twice.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ConfirmDialogFragment_ViewBinding implements Unbinder {
  public ConfirmDialogFragment target;

  public View viewConfirm;

  public View viewClose;

  @UiThread
  public ConfirmDialogFragment_ViewBinding(final ConfirmDialogFragment target, View source) {
    this.target = target;

    View view;
    // title resolves through butterknife's R class while the other ids use the app's R, matching
    // the fragment's annotations.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, com.selberix.rms.R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, com.selberix.rms.R.id.confirm, "field 'confirm'", TextView.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    target.msg = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.msg, "field 'msg'", TextView.class);
    target.qrcode = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.qrcode, "field 'qrcode'", ImageView.class);
    // close has no field on the fragment, so viewClose is the only reference unbind() can use to
    // remove its listener.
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
    ConfirmDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.confirm = null;
    target.msg = null;
    target.qrcode = null;

    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
