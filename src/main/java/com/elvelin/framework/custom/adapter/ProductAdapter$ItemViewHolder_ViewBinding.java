/*
 * Binds the image, sort name and price views of a ProductAdapter row into its ItemViewHolder
 * fields. A missing id throws during construction. unbind nulls the three fields once, and a
 * second call throws IllegalStateException.
 */
package com.elvelin.framework.custom.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.Utils;

public class ProductAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  public ProductAdapter.ItemViewHolder target;

  @UiThread
  public ProductAdapter$ItemViewHolder_ViewBinding(ProductAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.img_url = Utils.findRequiredViewAsType(source, R.id.img_url, "field 'img_url'", SimpleDraweeView.class);
    target.sortName = Utils.findRequiredViewAsType(source, R.id.sortName, "field 'sortName'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductAdapter.ItemViewHolder target = this.target;
    // A null target means the bindings were already cleared, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_url = null;
    target.sortName = null;
    target.price = null;
  }
}
