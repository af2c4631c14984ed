/*
 * Looks up the image, name and check views used by the normal, combined and sub-row holders, and
 * stores them on the holder; the combined and sub-row bindings extend this class. Each lookup
 * fails if the view is absent or of another type. Unbinding nulls the fields once, and a repeated
 * call throws IllegalStateException.
 */
package com.elvelin.framework.cashier.v2.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class Pay2Adapter$PayWayNormalVH_ViewBinding implements Unbinder {
  public Pay2Adapter.PayWayNormalVH target;

  @UiThread
  public Pay2Adapter$PayWayNormalVH_ViewBinding(Pay2Adapter.PayWayNormalVH target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Pay2Adapter.PayWayNormalVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.name = null;
    target.check = null;
  }
}
