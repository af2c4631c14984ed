/*
 * Connects the cart row's views to the public fields of CartAdapter.ItemViewHolder, and releases
 * them again. ButterKnife.bind in the holder's constructor uses this class to fill the fields. A
 * call to unbind then nulls them. A second unbind throws.
 */
package com.elvelin.framework.cashier.v2.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.Utils;

public class CartAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; a null value here means the bindings were already cleared.
   */
  public CartAdapter.ItemViewHolder holder;

  @UiThread
  public CartAdapter$ItemViewHolder_ViewBinding(CartAdapter.ItemViewHolder holder, View source) {
    this.holder = holder;

    // Each lookup throws if the id is missing from the row layout, and the quoted field name goes
    // into that error; the AsType variants also cast to the given class.
    holder.mActionContainer = Utils.findRequiredView(source, R.id.view_list_repo_action_container, "field 'mActionContainer'");
    holder.mActionViewDelete = Utils.findRequiredView(source, R.id.view_list_repo_action_delete, "field 'mActionViewDelete'");
    // This id comes from butterknife's R class, not the app's R.
    holder.icon = Utils.findRequiredViewAsType(source, butterknife.R.id.icon, "field 'icon'", SimpleDraweeView.class);
    holder.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    holder.imei = Utils.findRequiredViewAsType(source, R.id.imei, "field 'imei'", TextView.class);
    holder.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    holder.reduce = Utils.findRequiredViewAsType(source, R.id.reduce, "field 'reduce'", TextView.class);
    holder.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    holder.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying the field to a local and nulling it first makes any later unbind fail fast.
    CartAdapter.ItemViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.mActionContainer = null;
    holder.mActionViewDelete = null;
    holder.icon = null;
    holder.name = null;
    holder.imei = null;
    holder.price = null;
    holder.reduce = null;
    holder.count = null;
    holder.add = null;
  }
}
