/*
 * Binds EditProductFragment's eight view fields from the dialog layout; each lookup throws if the
 * id is missing or the view has another type. No click listeners are set here, since the fragment
 * attaches its own in onViewCreated. unbind() therefore only nulls the fields, and throws on a
 * second call.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.internal.Utils;

public class EditProductFragment_ViewBinding implements Unbinder {
  public EditProductFragment target;

  /**
   * Title, confirm and cancel are not bound here; the fragment finds them itself by id.
   */
  @UiThread
  public EditProductFragment_ViewBinding(EditProductFragment target, View source) {
    this.target = target;

    // icon resolves through butterknife's R class, the other seven through the app's R, as in the
    // fragment's annotations.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.name, "field 'name'", TextView.class);
    target.imei = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.imei, "field 'imei'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.price, "field 'price'", TextView.class);
    target.input = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.input, "field 'input'", EditText.class);
    target.reduce = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.reduce, "field 'reduce'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.count, "field 'count'", TextView.class);
    target.add = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.add, "field 'add'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProductFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
    target.imei = null;
    target.price = null;
    target.input = null;
    target.reduce = null;
    target.count = null;
    target.add = null;
  }
}
