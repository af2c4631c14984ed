/*
 * Connects ShareGoodsFragment to its inflated layout. The constructor looks up each of the eight
 * views by id and stores it in the matching public field, and unbind clears those fields and the
 * target reference.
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

public class ShareGoodsFragment_ViewBinding implements Unbinder {

  public ShareGoodsFragment target;

  @UiThread
  public ShareGoodsFragment_ViewBinding(ShareGoodsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is absent from source or the
    // view has another type, so the layout must provide all eight ids with these types.
    target.store = Utils.findRequiredViewAsType(source, R.id.store, "field 'store'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.price2 = Utils.findRequiredViewAsType(source, R.id.price2, "field 'price2'", TextView.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareGoodsFragment target = this.target;
    // Clearing target first makes a second unbind throw. Nulling the fields drops the fragment's
    // references to the destroyed view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.store = null;
    target.desc = null;
    target.price = null;
    target.price2 = null;
    target.group = null;
    target.name = null;
    target.img = null;
    target.code = null;
  }
}
