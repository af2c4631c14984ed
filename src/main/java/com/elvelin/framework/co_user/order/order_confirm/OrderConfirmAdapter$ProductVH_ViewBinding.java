/*
 * Fills the product row holder's name, price and count text views and its action view from the row
 * layout; each lookup throws at once if the id is missing or the type is wrong. unbind clears
 * those fields and the target, and throws if called again.
 */
package com.elvelin.framework.co_user.order.order_confirm;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class OrderConfirmAdapter$ProductVH_ViewBinding implements Unbinder {
  public OrderConfirmAdapter.ProductVH target;

  @UiThread
  public OrderConfirmAdapter$ProductVH_ViewBinding(OrderConfirmAdapter.ProductVH target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    // action is bound as a plain View, so any view class in the layout fits.
    target.action = Utils.findRequiredView(source, R.id.action, "field 'action'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderConfirmAdapter.ProductVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.price = null;
    target.count = null;
    target.action = null;
  }
}
