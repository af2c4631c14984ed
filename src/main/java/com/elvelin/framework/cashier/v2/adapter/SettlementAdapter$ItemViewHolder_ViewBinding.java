/*
 * Binds the eight views of one settlement row to the public fields of
 * SettlementAdapter.ItemViewHolder, looking each one up by id in the row's root view, and releases
 * them again on unbind. The action container and the edit action are taken as plain View without a
 * type cast, the other six are cast to their widget types. unbind may run once; a second call
 * throws because the target has already been cleared.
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

public class SettlementAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  public SettlementAdapter.ItemViewHolder target;

  @UiThread
  public SettlementAdapter$ItemViewHolder_ViewBinding(SettlementAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // The holder returns this container from getContentView, and its swipe handling works with it.
    target.mActionContainer = Utils.findRequiredView(source, R.id.view_list_repo_action_container, "field 'mActionContainer'");
    target.mActionViewEdit = Utils.findRequiredView(source, R.id.view_list_repo_action_edit, "field 'mActionViewEdit'");
    target.icon = Utils.findRequiredViewAsType(source, butterknife.R.id.icon, "field 'icon'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.saleprice = Utils.findRequiredViewAsType(source, R.id.saleprice, "field 'saleprice'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettlementAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes the null check above fail for any repeated unbind.
    this.target = null;

    target.mActionContainer = null;
    target.mActionViewEdit = null;
    target.icon = null;
    target.name = null;
    target.saleprice = null;
    target.price = null;
    target.count = null;
    target.amount = null;
  }
}
