/*
 * Connects the coupon row's views to the public fields of CouponAdapter.ItemViewHolder, and
 * releases them again. ButterKnife.bind in the holder's constructor uses this class to fill the
 * fields. A call to unbind then nulls them, and a second unbind throws.
 */
package com.elvelin.framework.cashier.v2.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class CouponAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * A null value means unbind has already run.
   */
  public CouponAdapter.ItemViewHolder holder;

  @UiThread
  public CouponAdapter$ItemViewHolder_ViewBinding(CouponAdapter.ItemViewHolder holder,
      View source) {
    this.holder = holder;

    // Each lookup throws, naming the quoted field, if the id is missing from the row layout, and
    // each result is cast to the given class.
    holder.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    holder.reduce_cost_yuan = Utils.findRequiredViewAsType(source, R.id.reduce_cost_yuan, "field 'reduce_cost_yuan'", TextView.class);
    holder.least_cost_yuan = Utils.findRequiredViewAsType(source, R.id.least_cost_yuan, "field 'least_cost_yuan'", TextView.class);
    holder.card_title = Utils.findRequiredViewAsType(source, R.id.card_title, "field 'card_title'", TextView.class);
    // This id comes from butterknife's R class, not the app's.
    holder.time = Utils.findRequiredViewAsType(source, butterknife.R.id.time, "field 'time'", TextView.class);
    holder.choose = Utils.findRequiredViewAsType(source, R.id.choose, "field 'choose'", CheckBox.class);
    holder.expire_soon = Utils.findRequiredViewAsType(source, R.id.expire_soon, "field 'expire_soon'", ImageView.class);
    holder.rules = Utils.findRequiredViewAsType(source, R.id.rules, "field 'rules'", LinearLayout.class);
    holder.rules_icon = Utils.findRequiredViewAsType(source, R.id.rules_icon, "field 'rules_icon'", ImageView.class);
    holder.rules_desc = Utils.findRequiredViewAsType(source, R.id.rules_desc, "field 'rules_desc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is nulled before the views are cleared, so a repeated unbind hits the exception
    // above.
    CouponAdapter.ItemViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    // Dropping these references stops the holder from keeping the row's views reachable.
    holder.content = null;
    holder.reduce_cost_yuan = null;
    holder.least_cost_yuan = null;
    holder.card_title = null;
    holder.time = null;
    holder.choose = null;
    holder.expire_soon = null;
    holder.rules = null;
    holder.rules_icon = null;
    holder.rules_desc = null;
  }
}
