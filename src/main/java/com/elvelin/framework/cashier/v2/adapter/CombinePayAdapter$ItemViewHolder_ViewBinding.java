/*
 * Connects the combined-payment row's views to the public fields of
 * CombinePayAdapter.ItemViewHolder, and releases them again. ButterKnife.bind in the holder's
 * constructor uses this class to fill the fields. A call to unbind then nulls them, and a second
 * unbind throws.
 */
package com.elvelin.framework.cashier.v2.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class CombinePayAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * A null value means unbind has already run.
   */
  public CombinePayAdapter.ItemViewHolder holder;

  @UiThread
  public CombinePayAdapter$ItemViewHolder_ViewBinding(CombinePayAdapter.ItemViewHolder holder,
      View source) {
    this.holder = holder;

    // Each lookup throws, naming the quoted field, if the id is missing from the row; a view of
    // another type fails the cast.
    holder.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    holder.select = Utils.findRequiredViewAsType(source, R.id.select, "field 'select'", CheckBox.class);
    holder.icon = Utils.findRequiredViewAsType(source, butterknife.R.id.icon, "field 'icon'", ImageView.class);
    holder.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    holder.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling the field before clearing the views makes a repeated unbind throw.
    CombinePayAdapter.ItemViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.layout = null;
    holder.select = null;
    holder.icon = null;
    holder.name = null;
    holder.input = null;
  }
}
