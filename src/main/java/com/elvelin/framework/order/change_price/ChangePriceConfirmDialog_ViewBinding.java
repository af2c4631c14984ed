package com.elvelin.framework.order.change_price;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import f.c.b_2;
import f.c.c_2;

/**
 * Binds cancel and confirm in the confirmation dialog to close and confirm.
 */
public class ChangePriceConfirmDialog_ViewBinding implements Unbinder {
  public ChangePriceConfirmDialog target;

  public View cancelView;

  public View confirmView;

  @UiThread
  public ChangePriceConfirmDialog_ViewBinding(ChangePriceConfirmDialog target, View source) {
    this.target = target;

    View view;
    view = c_2.c(source, R.id.cancel, "method 'close'");
    cancelView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.close();
      }
    });
    view = c_2.c(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Calling unbind twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are detached so the views no longer hold the dialog.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
