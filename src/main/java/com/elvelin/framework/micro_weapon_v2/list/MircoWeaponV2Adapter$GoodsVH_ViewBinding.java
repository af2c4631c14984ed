/*
 * Binds the product row's image, name, price and group-size views on top of the header fields that
 * the base constructor binds. unbind clears these four fields and then delegates to the base
 * unbind.
 */
package com.elvelin.framework.micro_weapon_v2.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.Utils;

public class MircoWeaponV2Adapter$GoodsVH_ViewBinding extends MircoWeaponV2Adapter$FennoLixVH_ViewBinding {
  public MircoWeaponV2Adapter.GoodsVH target;

  @UiThread
  public MircoWeaponV2Adapter$GoodsVH_ViewBinding(MircoWeaponV2Adapter.GoodsVH target,
      View source) {
    super(target, source);

    this.target = target;

    // The image is cast to SimpleDraweeView to match the holder field that ImageLoader2 later
    // loads into.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", TextView.class);
  }

  @Override
  public void unbind() {
    MircoWeaponV2Adapter.GoodsVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.name = null;
    target.price = null;
    target.group = null;

    // This runs after this class's fields are cleared, because the base unbind clears the header
    // fields and the base target.
    super.unbind();
  }
}
