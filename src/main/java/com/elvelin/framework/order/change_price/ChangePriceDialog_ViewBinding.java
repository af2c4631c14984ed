/*
 * Binds ChangePriceDialog to its inflated view. The four text fields are filled from the source,
 * and the cancel and confirm views are hooked to close and confirm through debounced click
 * listeners. unbind nulls the fields, detaches both listeners and throws on a second call, so it
 * must run exactly once per binding.
 */
package com.elvelin.framework.order.change_price;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChangePriceDialog_ViewBinding implements Unbinder {
  public ChangePriceDialog target;

  public View cancelView;

  public View confirmView;

  @UiThread
  public ChangePriceDialog_ViewBinding(ChangePriceDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or the view is not a TextView.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.price2 = Utils.findRequiredViewAsType(source, R.id.price2, "field 'price2'", TextView.class);
    View view;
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
    // The target is copied to a local before the field is cleared, so the dialog's view fields can
    // still be nulled through it.
    ChangePriceDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.num = null;
    target.price = null;
    target.price2 = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
