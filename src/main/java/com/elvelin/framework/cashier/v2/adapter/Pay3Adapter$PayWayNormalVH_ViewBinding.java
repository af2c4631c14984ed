/*
 * Connects a Pay3Adapter.PayWayNormalVH to the six views of an inflated pay-way row. The
 * constructor looks each one up by id in source and assigns it to the holder, and unbind nulls the
 * same fields, running at most once.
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

public class Pay3Adapter$PayWayNormalVH_ViewBinding implements Unbinder {
  public Pay3Adapter.PayWayNormalVH target;

  @UiThread
  public Pay3Adapter$PayWayNormalVH_ViewBinding(Pay3Adapter.PayWayNormalVH target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, butterknife.R.id.info, "field 'info'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", ImageView.class);
    // arrow and line are bound as plain View because the holder only changes their visibility.
    target.arrow = Utils.findRequiredView(source, R.id.arrow, "field 'arrow'");
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    Pay3Adapter.PayWayNormalVH target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.name = null;
    target.info = null;
    target.check = null;
    target.arrow = null;
    target.line = null;
  }
}
