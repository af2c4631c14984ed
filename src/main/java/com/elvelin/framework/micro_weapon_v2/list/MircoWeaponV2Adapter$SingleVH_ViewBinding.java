/*
 * Binds a single-image row's title, description and image view on top of the shared header fields.
 * unbind clears those three fields and then calls the base unbind to clear the header. The base
 * constructor runs first, so the header fields are already set when these lookups happen.
 */
package com.elvelin.framework.micro_weapon_v2.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.R;

import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.internal.Utils;

public class MircoWeaponV2Adapter$SingleVH_ViewBinding extends MircoWeaponV2Adapter$FennoLixVH_ViewBinding {
  public MircoWeaponV2Adapter.SingleVH target;

  @UiThread
  public MircoWeaponV2Adapter$SingleVH_ViewBinding(MircoWeaponV2Adapter.SingleVH target,
      View source) {
    super(target, source);

    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.desc, "field 'desc'", TextView.class);
    // The image is looked up as a SimpleDraweeView because the holder either loads a URL into it
    // or clears it with a null URI.
    target.img = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.img, "field 'img'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    MircoWeaponV2Adapter.SingleVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.desc = null;
    target.img = null;

    super.unbind();
  }
}
