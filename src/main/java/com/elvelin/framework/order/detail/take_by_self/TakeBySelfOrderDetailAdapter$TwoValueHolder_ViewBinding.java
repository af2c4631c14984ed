/*
 * Fills the two text fields of the label-value holder from the inflated view and nulls them on
 * unbind. TwoValueHolder.bind writes to both fields, so it works only between this constructor and
 * unbind.
 */
package com.elvelin.framework.order.detail.take_by_self;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class TakeBySelfOrderDetailAdapter$TwoValueHolder_ViewBinding implements Unbinder {
  public TakeBySelfOrderDetailAdapter.TwoValueHolder target;

  @UiThread
  public TakeBySelfOrderDetailAdapter$TwoValueHolder_ViewBinding(TakeBySelfOrderDetailAdapter.TwoValueHolder target,
      View source) {
    this.target = target;

    target.value1 = Utils.findRequiredViewAsType(source, R.id.value1, "field 'value1'", TextView.class);
    target.value2 = Utils.findRequiredViewAsType(source, R.id.value2, "field 'value2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TakeBySelfOrderDetailAdapter.TwoValueHolder target = this.target;
    // Only one unbind per binding is allowed; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.value1 = null;
    target.value2 = null;
  }
}
