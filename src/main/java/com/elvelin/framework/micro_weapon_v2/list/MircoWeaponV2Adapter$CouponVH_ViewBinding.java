/*
 * Binds a coupon row holder's title, description, spend threshold, amount and second date
 * TextViews from the inflated row, after the base constructor has bound the shared header views.
 * unbind clears these five fields first and then calls the base unbind, so release runs in the
 * reverse order of binding.
 */
package com.elvelin.framework.micro_weapon_v2.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.R;

import butterknife.internal.Utils;

public class MircoWeaponV2Adapter$CouponVH_ViewBinding extends MircoWeaponV2Adapter$FennoLixVH_ViewBinding {
  /**
   * This points to the same holder as the base class's target. It is kept separately so this
   * unbind can check and clear it before the base unbind checks its own copy.
   */
  public MircoWeaponV2Adapter.CouponVH target;

  @UiThread
  public MircoWeaponV2Adapter$CouponVH_ViewBinding(MircoWeaponV2Adapter.CouponVH target,
      View source) {
    super(target, source);

    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.desc, "field 'desc'", TextView.class);
    target.meet_amount = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.meet_amount, "field 'meet_amount'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.amount, "field 'amount'", TextView.class);
    target.date2 = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.date2, "field 'date2'", TextView.class);
  }

  @Override
  public void unbind() {
    MircoWeaponV2Adapter.CouponVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.desc = null;
    target.meet_amount = null;
    target.amount = null;
    target.date2 = null;

    // This must come last, because the base unbind clears the header fields and its own target.
    super.unbind();
  }
}
