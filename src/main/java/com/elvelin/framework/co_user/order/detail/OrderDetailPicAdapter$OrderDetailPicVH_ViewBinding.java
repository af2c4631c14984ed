/*
 * Binds the single image view of one picture cell into an OrderDetailPicVH and clears it on
 * unbind. The lookup fails if the id is missing or the view is not a SimpleDraweeView. A second
 * unbind throws because target is already null.
 */
package com.elvelin.framework.co_user.order.detail;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.Utils;

public class OrderDetailPicAdapter$OrderDetailPicVH_ViewBinding implements Unbinder {
  public OrderDetailPicAdapter.OrderDetailPicVH target;

  @UiThread
  public OrderDetailPicAdapter$OrderDetailPicVH_ViewBinding(OrderDetailPicAdapter.OrderDetailPicVH target,
      View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailPicAdapter.OrderDetailPicVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
  }
}
