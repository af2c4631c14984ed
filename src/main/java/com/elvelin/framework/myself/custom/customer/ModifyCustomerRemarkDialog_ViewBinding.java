/*
 * Binds ModifyCustomerRemarkDialog to its layout. et and clear become fields, and clear, save and
 * close get debouncing click listeners that call clear, save and onFinish. unbind nulls the two
 * fields, removes the three listeners, and throws if it runs twice.
 */
package com.elvelin.framework.myself.custom.customer;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class ModifyCustomerRemarkDialog_ViewBinding implements Unbinder {
  public ModifyCustomerRemarkDialog target;

  public View clearView;

  public View saveView;

  public View closeView;

  @UiThread
  public ModifyCustomerRemarkDialog_ViewBinding(final ModifyCustomerRemarkDialog target,
      View source) {
    this.target = target;

    target.et = Utils.findRequiredViewAsType(source, R.id.et, "field 'et'", EditText.class);
    View view;
    // clear is both a field and a click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.clear, "field 'clear' and method 'clear'");
    target.clear = view;
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clear();
      }
    });
    // save and close are only click targets; their views are kept here so that unbind can detach
    // the listeners.
    view = Utils.findRequiredView(source, R.id.save, "method 'save'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyCustomerRemarkDialog target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et = null;
    target.clear = null;

    clearView.setOnClickListener(null);
    clearView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
