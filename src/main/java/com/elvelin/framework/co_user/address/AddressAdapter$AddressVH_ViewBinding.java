/*
 * Fills an AddressAdapter.AddressVH's view fields from an item_address row and clears them again
 * in unbind. Each lookup is required, so a row layout missing any of the four ids fails when the
 * holder is built.
 */
package com.elvelin.framework.co_user.address;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class AddressAdapter$AddressVH_ViewBinding implements Unbinder {
  public AddressAdapter.AddressVH holder;

  @UiThread
  public AddressAdapter$AddressVH_ViewBinding(AddressAdapter.AddressVH holder, View source) {
    this.holder = holder;

    holder.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", ImageView.class);
    holder.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    holder.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    // isDefault stays a plain View, because the holder only sets its visibility and background.
    holder.isDefault = Utils.findRequiredView(source, R.id.isDefault, "field 'isDefault'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressAdapter.AddressVH holder = this.holder;
    // Nulling holder first makes a repeated unbind throw.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.indicator = null;
    holder.name = null;
    holder.address = null;
    holder.isDefault = null;
  }
}
