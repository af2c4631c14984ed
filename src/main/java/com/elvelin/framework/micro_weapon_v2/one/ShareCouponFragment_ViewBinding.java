/*
 * Connects ShareCouponFragment's layout to its eight view fields: six TextViews and two
 * SimpleDraweeViews. The constructor assigns them all, and unbind() nulls them once. This fragment
 * has no click handlers, so no listeners are attached or removed.
 */
package com.elvelin.framework.micro_weapon_v2.one;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.Utils;

public class ShareCouponFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. Null means the bindings are already released.
   */
  public ShareCouponFragment target;

  @UiThread
  public ShareCouponFragment_ViewBinding(ShareCouponFragment target, View source) {
    this.target = target;

    // Each lookup is required and type-checked, so a missing id or wrong view class fails while
    // the fragment's view is being created.
    target.store = Utils.findRequiredViewAsType(source, R.id.store, "field 'store'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.meet_amount = Utils.findRequiredViewAsType(source, R.id.meet_amount, "field 'meet_amount'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.date2 = Utils.findRequiredViewAsType(source, R.id.date2, "field 'date2'", TextView.class);
    // img and code must be SimpleDraweeView, because the fragment calls Fresco hierarchy and
    // controller methods on them.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareCouponFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field leaves the fragment without references to the destroyed view.
    target.store = null;
    target.name = null;
    target.desc = null;
    target.meet_amount = null;
    target.amount = null;
    target.date2 = null;
    target.img = null;
    target.code = null;
  }
}
