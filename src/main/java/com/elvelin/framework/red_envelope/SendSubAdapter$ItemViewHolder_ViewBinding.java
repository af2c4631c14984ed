/*
 * Connects an ItemViewHolder's icon and text fields to views under the row's item view; both
 * lookups are required, so a missing id or wrong view type throws while binding. unbind nulls both
 * fields and throws if it is called a second time.
 */
package com.elvelin.framework.red_envelope;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SendSubAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  public SendSubAdapter.ItemViewHolder target;

  @UiThread
  public SendSubAdapter$ItemViewHolder_ViewBinding(SendSubAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendSubAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.text = null;
  }
}
