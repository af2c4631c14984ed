/*
 * Binds a normal row holder's name and value text views from the inflated row by id, and clears
 * those fields again on unbind.
 */
package com.elvelin.framework.ralvitec.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class RalvitecOrderDetailAdapter$NormalViewHolder_ViewBinding implements Unbinder {
  public RalvitecOrderDetailAdapter.NormalViewHolder target;

  @UiThread
  public RalvitecOrderDetailAdapter$NormalViewHolder_ViewBinding(RalvitecOrderDetailAdapter.NormalViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RalvitecOrderDetailAdapter.NormalViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.value = null;
  }
}
