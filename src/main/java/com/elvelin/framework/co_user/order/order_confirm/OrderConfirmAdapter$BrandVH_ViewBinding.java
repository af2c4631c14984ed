/*
 * Binds the brand row holder's logo from the row layout, failing at once if the id is missing or
 * the view is not a SimpleDraweeView; unbind clears the logo and the target.
 */
package com.elvelin.framework.co_user.order.order_confirm;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.Utils;

public class OrderConfirmAdapter$BrandVH_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which makes a second unbind throw.
   */
  public OrderConfirmAdapter.BrandVH target;

  @UiThread
  public OrderConfirmAdapter$BrandVH_ViewBinding(OrderConfirmAdapter.BrandVH target, View source) {
    this.target = target;

    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderConfirmAdapter.BrandVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
  }
}
