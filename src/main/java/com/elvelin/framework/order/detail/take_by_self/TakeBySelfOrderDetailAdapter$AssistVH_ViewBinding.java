/*
 * Copies the assist row's five views out of an inflated item view into the holder's fields, and
 * clears them again on unbind. The constructor looks up each required id under the source view and
 * casts it to the field's type. Unbind may run only once after that.
 */
package com.elvelin.framework.order.detail.take_by_self;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.Utils;

public class TakeBySelfOrderDetailAdapter$AssistVH_ViewBinding implements Unbinder {
  public TakeBySelfOrderDetailAdapter.AssistVH target;

  @UiThread
  public TakeBySelfOrderDetailAdapter$AssistVH_ViewBinding(TakeBySelfOrderDetailAdapter.AssistVH target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, when an id is missing or its view has
    // another type, so a layout without these ids breaks as soon as the holder is created.
    target.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, butterknife.R.id.info, "field 'info'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TakeBySelfOrderDetailAdapter.AssistVH target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.portrait = null;
    target.name = null;
    target.img = null;
    target.type = null;
    target.info = null;
  }
}
