/*
 * Binds the one image view of a picture holder, which serves both grid thumbnails and seller
 * avatars, and clears it on unbind. Unlike the row bindings, it has no base binding to call.
 */
package com.elvelin.framework.micro_weapon_v2.list;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.Utils;

public class MircoWeaponV2Adapter$PicVH_ViewBinding implements Unbinder {
  public MircoWeaponV2Adapter.PicVH target;

  @UiThread
  public MircoWeaponV2Adapter$PicVH_ViewBinding(MircoWeaponV2Adapter.PicVH target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MircoWeaponV2Adapter.PicVH target = this.target;
    // A repeated unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
