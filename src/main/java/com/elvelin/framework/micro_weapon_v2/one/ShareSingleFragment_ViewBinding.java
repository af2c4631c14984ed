/*
 * Connects ShareSingleFragment to its layout. The constructor assigns the five view fields by id,
 * and unbind nulls them along with the target.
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

public class ShareSingleFragment_ViewBinding implements Unbinder {

  public ShareSingleFragment target;

  @UiThread
  public ShareSingleFragment_ViewBinding(ShareSingleFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent from source or the view has another type, so the
    // inflated layout must provide all five.
    target.store = Utils.findRequiredViewAsType(source, R.id.store, "field 'store'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareSingleFragment target = this.target;
    // Clearing target first makes a second unbind throw; ShareSingleFragment calls it once in each
    // onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.store = null;
    target.name = null;
    target.desc = null;
    target.img = null;
    target.code = null;
  }
}
