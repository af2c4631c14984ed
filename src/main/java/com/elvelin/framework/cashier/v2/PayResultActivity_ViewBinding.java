/*
 * Connects PayResultActivity's twelve view fields and its orders and close handlers to the views
 * under a root, and undoes all of it in unbind(). The orders view is both a field and a click
 * target, so it is found once and cast, while close is only clickable and gets no field. unbind
 * clears target first and throws if called a second time.
 */
package com.elvelin.framework.cashier.v2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

public class PayResultActivity_ViewBinding implements Unbinder {
  public PayResultActivity target;

  public View viewOrders;

  public View viewClose;

  @UiThread
  public PayResultActivity_ViewBinding(final PayResultActivity target, View source) {
    this.target = target;

    View view;
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.total_amount = Utils.findRequiredViewAsType(source, R.id.total_amount, "field 'total_amount'", TextView.class);
    target.paying_layout = Utils.findRequiredView(source, R.id.paying_layout, "field 'paying_layout'");
    target.paying_amount = Utils.findRequiredViewAsType(source, R.id.paying_amount, "field 'paying_amount'", TextView.class);
    target.to_pay_amount = Utils.findRequiredViewAsType(source, R.id.to_pay_amount, "field 'to_pay_amount'", TextView.class);
    target.payed_amount = Utils.findRequiredViewAsType(source, R.id.payed_amount, "field 'payed_amount'", TextView.class);
    // No listener is set on finish here; PayResultActivity sets one on each updateView call.
    target.finish = Utils.findRequiredViewAsType(source, R.id.finish, "field 'finish'", TextView.class);
    view = Utils.findRequiredView(source, R.id.orders, "field 'orders' and method 'orders'");
    // castView checks that the view already found is a TextView and names the field if it is not.
    target.orders = Utils.castView(view, R.id.orders, "field 'orders'", TextView.class);
    viewOrders = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.orders();
      }
    });
    target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
    // Close has only a click handler, so the view is kept in viewClose just for unbinding.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    viewClose = view;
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
    PayResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.amount = null;
    target.state = null;
    target.info = null;
    target.total_amount = null;
    target.paying_layout = null;
    target.paying_amount = null;
    target.to_pay_amount = null;
    target.payed_amount = null;
    target.finish = null;
    target.orders = null;
    target.score = null;

    // Removing the listeners drops the views' references to the activity, which each anonymous
    // listener holds through target.
    viewOrders.setOnClickListener(null);
    viewOrders = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
