/*
 * Looks up the product row's six views by id under the inflated item view, stores them in the
 * holder, and nulls them on unbind. ButterKnife.bind in ProductHolder's constructor runs this
 * lookup before price2 is struck through, so every field is set by then.
 */
package com.elvelin.framework.order.detail.take_by_self;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.Utils;

public class TakeBySelfOrderDetailAdapter$ProductHolder_ViewBinding implements Unbinder {
  public TakeBySelfOrderDetailAdapter.ProductHolder target;

  @UiThread
  public TakeBySelfOrderDetailAdapter$ProductHolder_ViewBinding(TakeBySelfOrderDetailAdapter.ProductHolder target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, butterknife.R.id.info, "field 'info'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    // price2 must exist in the product layout like every other id here, because the holder's
    // constructor touches its paint right after binding.
    target.price2 = Utils.findRequiredViewAsType(source, R.id.price2, "field 'price2'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TakeBySelfOrderDetailAdapter.ProductHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind fail at the null check instead of
    // clearing the fields twice.
    this.target = null;

    target.img = null;
    target.name = null;
    target.info = null;
    target.price = null;
    target.price2 = null;
    target.count = null;
  }
}
