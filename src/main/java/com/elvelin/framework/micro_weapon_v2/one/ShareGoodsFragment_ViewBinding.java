package com.elvelin.framework.micro_weapon_v2.one;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import f.c.c_2;

/**
 * Binds ShareGoodsFragment's views by id from the inflated layout and clears them again on unbind.
 */
public class ShareGoodsFragment_ViewBinding implements Unbinder {

  public ShareGoodsFragment target;

  @UiThread
  public ShareGoodsFragment_ViewBinding(ShareGoodsFragment target, View source) {
    this.target = target;

    target.store = c_2.d(source, R.id.store, "field 'store'", TextView.class);
    target.desc = c_2.d(source, R.id.desc, "field 'desc'", TextView.class);
    target.price = c_2.d(source, R.id.price, "field 'price'", TextView.class);
    target.price2 = c_2.d(source, R.id.price2, "field 'price2'", TextView.class);
    target.group = c_2.d(source, R.id.group, "field 'group'", TextView.class);
    target.name = c_2.d(source, R.id.name, "field 'name'", TextView.class);
    target.img = c_2.d(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.code = c_2.d(source, R.id.code, "field 'code'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareGoodsFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes any later unbind hit the check above.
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
