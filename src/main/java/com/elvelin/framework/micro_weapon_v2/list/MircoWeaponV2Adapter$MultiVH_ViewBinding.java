/*
 * Binds a multi-image row's title, description and picture grid after the base constructor has
 * bound the shared header views. unbind clears these three fields and then hands off to the base
 * unbind.
 */
package com.elvelin.framework.micro_weapon_v2.list;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.R;

import butterknife.internal.Utils;

public class MircoWeaponV2Adapter$MultiVH_ViewBinding extends MircoWeaponV2Adapter$FennoLixVH_ViewBinding {
  public MircoWeaponV2Adapter.MultiVH target;

  @UiThread
  public MircoWeaponV2Adapter$MultiVH_ViewBinding(MircoWeaponV2Adapter.MultiVH target,
      View source) {
    super(target, source);

    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.desc, "field 'desc'", TextView.class);
    // The view must be a GridView, because the holder later gives it a list adapter and an item
    // click listener.
    target.pics = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.pics, "field 'pics'", GridView.class);
  }

  @Override
  public void unbind() {
    MircoWeaponV2Adapter.MultiVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.desc = null;
    target.pics = null;

    super.unbind();
  }
}
