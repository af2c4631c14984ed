/*
 * Connects BindDialogFragment's fields and click handlers to the inflated layout, and undoes that
 * in unbind. The constructor looks up each view, assigns it to the fragment, and attaches
 * debouncing click listeners that call confirm, cancel and get_code.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BindDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target means the bindings are already cleared.
   */
  public BindDialogFragment target;

  /**
   * The clicked views are held so unbind can detach their listeners.
   */
  public View confirmView;

  public View cancelView;

  public View getCodeView;

  @UiThread
  public BindDialogFragment_ViewBinding(final BindDialogFragment target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.msg = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.msg, "field 'msg'", TextView.class);
    view = Utils.findRequiredView(source, com.selberix.rms.R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, com.selberix.rms.R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    // Debouncing ignores further clicks that arrive before the current one has been dispatched, so
    // a quick double tap gives one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, com.selberix.rms.R.id.cancel, "field 'cancel' and method 'cancel'");
    target.cancel = Utils.castView(view, com.selberix.rms.R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    target.mobile = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.mobile, "field 'mobile'", EditText.class);
    target.code = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.code, "field 'code'", EditText.class);
    view = Utils.findRequiredView(source, com.selberix.rms.R.id.get_code, "field 'get_code' and method 'get_code'");
    target.get_code = Utils.castView(view, com.selberix.rms.R.id.get_code, "field 'get_code'", TextView.class);
    getCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.get_code();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Calling unbind a second time throws; the fragment's fields are nulled first, then the
    // listeners are removed from the held views.
    BindDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.msg = null;
    target.confirm = null;
    target.cancel = null;
    target.mobile = null;
    target.code = null;
    target.get_code = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    getCodeView.setOnClickListener(null);
    getCodeView = null;
  }
}
