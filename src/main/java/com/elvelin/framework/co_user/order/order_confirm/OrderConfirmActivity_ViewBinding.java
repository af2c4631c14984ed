/*
 * Binds OrderConfirmActivity's views and clicks: the constructor looks up each id in source,
 * stores the view in the activity's field, and attaches debounced listeners that call confirm,
 * invoiceClick and close. These listeners are what connect the activity's id-less @OnClick methods
 * to their views. unbind reverses all of it, clearing the fields and listeners, and may run only
 * once.
 */
package com.elvelin.framework.co_user.order.order_confirm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OrderConfirmActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the bindings as already released.
   */
  public OrderConfirmActivity target;

  /**
   * Views that carry a click listener are kept so unbind can detach it.
   */
  public View closeView;

  public View confirmView;

  public View invoiceLayoutView;

  @UiThread
  public OrderConfirmActivity_ViewBinding(final OrderConfirmActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view class throws at once, with the field
    // name in the message.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", ViewGroup.class);
    target.client = Utils.findRequiredViewAsType(source, R.id.client, "field 'client'", ViewGroup.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.address_layout = Utils.findRequiredViewAsType(source, R.id.address_layout, "field 'address_layout'", ViewGroup.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.isDefault = Utils.findRequiredView(source, R.id.isDefault, "field 'isDefault'");
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.amount2 = Utils.findRequiredViewAsType(source, R.id.amount2, "field 'amount2'", TextView.class);
    target.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
    // One lookup serves both the confirm field and the confirm click, so the message names both.
    confirmView = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(confirmView, R.id.confirm, "field 'confirm'", TextView.class);
    // ButterKnife's debouncing listener drops clicks that arrive before it has re-enabled itself
    // on the main thread, so rapid repeated taps collapse into one call.
    confirmView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    invoiceLayoutView = Utils.findRequiredView(source, R.id.invoice_layout, "field 'invoiceLayout' and method 'invoiceClick'");
    target.invoiceLayout = Utils.castView(invoiceLayoutView, R.id.invoice_layout, "field 'invoiceLayout'", ViewGroup.class);
    invoiceLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.invoiceClick();
      }
    });
    target.invoiceContent = Utils.findRequiredViewAsType(source, R.id.invoice_content, "field 'invoiceContent'", TextView.class);
    // close has no field; the view is kept only for its listener.
    closeView = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderConfirmActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.layout = null;
    target.client = null;
    target.line = null;
    target.address_layout = null;
    target.name = null;
    target.address = null;
    target.isDefault = null;
    target.rv = null;
    target.amount = null;
    target.count = null;
    target.amount2 = null;
    target.balance = null;
    target.confirm = null;
    target.invoiceLayout = null;
    target.invoiceContent = null;

    // Listeners are removed so the views stop holding the inner classes that capture the activity.
    confirmView.setOnClickListener(null);
    confirmView = null;
    invoiceLayoutView.setOnClickListener(null);
    invoiceLayoutView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
