/*
 * Hooks ChangePriceConfirmDialog's cancel and confirm views to its close and confirm methods
 * through debounced click listeners, keeping both views so unbind can detach them. The dialog has
 * no bound fields, so unbind only clears the target and the two listeners, and a second call
 * throws.
 */
package com.elvelin.framework.order.change_price;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChangePriceConfirmDialog_ViewBinding implements Unbinder {
  public ChangePriceConfirmDialog target;

  public View cancelView;

  public View confirmView;

  @UiThread
  public ChangePriceConfirmDialog_ViewBinding(ChangePriceConfirmDialog target, View source) {
    this.target = target;

    View view;
    // A missing cancel or confirm id in the source makes findRequiredView throw here, naming the
    // method it was meant for.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'close'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
