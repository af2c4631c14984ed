/*
 * Looks up the header views that every weapon row shares: date, share button, share count, avatar
 * strip and the tappable share-info area. It stores them on the holder, and unbind nulls them
 * again. Each row binding extends this one, so this constructor runs first and this unbind runs
 * last.
 */
package com.elvelin.framework.micro_weapon_v2.list;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class MircoWeaponV2Adapter$FennoLixVH_ViewBinding implements Unbinder {
  public MircoWeaponV2Adapter.FennoLixVH target;

  @UiThread
  public MircoWeaponV2Adapter$FennoLixVH_ViewBinding(MircoWeaponV2Adapter.FennoLixVH target,
      View source) {
    this.target = target;

    // Each lookup fails with an error that names the field if the id is missing from the row or
    // the view has the wrong type.
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, butterknife.R.id.info, "field 'info'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", LinearLayout.class);
    target.shareInfoLayout = Utils.findRequiredView(source, R.id.layout, "field 'shareInfoLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MircoWeaponV2Adapter.FennoLixVH target = this.target;
    // Setting target to null before clearing the fields means any later unbind throws, so the
    // bindings are released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.share = null;
    target.info = null;
    target.list = null;
    target.shareInfoLayout = null;
  }
}
