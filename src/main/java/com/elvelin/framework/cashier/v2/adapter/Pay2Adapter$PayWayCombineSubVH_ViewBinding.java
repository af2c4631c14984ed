/*
 * Binds a combined pay way's sub-row holder: the parent binding first fills the image, name and
 * check views, then this one adds the amount container and the amount EditText. Unbinding clears
 * these two fields before handing off to the parent, which clears the rest.
 */
package com.elvelin.framework.cashier.v2.adapter;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class Pay2Adapter$PayWayCombineSubVH_ViewBinding extends Pay2Adapter$PayWayNormalVH_ViewBinding {
  public Pay2Adapter.PayWayCombineSubVH target;

  @UiThread
  public Pay2Adapter$PayWayCombineSubVH_ViewBinding(Pay2Adapter.PayWayCombineSubVH target, View source) {
    super(target, source);

    this.target = target;

    target.amount_layout = Utils.findRequiredView(source, R.id.amount_layout, "field 'amount_layout'");
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", EditText.class);
  }

  @Override
  public void unbind() {
    Pay2Adapter.PayWayCombineSubVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amount_layout = null;
    target.amount = null;

    super.unbind();
  }
}
