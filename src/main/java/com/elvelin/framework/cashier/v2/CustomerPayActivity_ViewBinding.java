/*
 * Hooks the required view with id close under source to CustomerPayActivity.close() through a
 * debouncing click listener. unbind removes that listener. Because target is cleared first,
 * calling unbind a second time throws IllegalStateException.
 */
package com.elvelin.framework.cashier.v2;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CustomerPayActivity_ViewBinding implements Unbinder {
  public CustomerPayActivity target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  public View closeView;

  @UiThread
  public CustomerPayActivity_ViewBinding(final CustomerPayActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerPayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
