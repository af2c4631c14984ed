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
 * Binds ShareSingleFragment's views by id and clears them on unbind.
 */
public class ShareSingleFragment_ViewBinding implements Unbinder {

  public ShareSingleFragment target;

  @UiThread
  public ShareSingleFragment_ViewBinding(ShareSingleFragment target, View source) {
    this.target = target;

    target.store = c_2.d(source, R.id.store, "field 'store'", TextView.class);
    target.name = c_2.d(source, R.id.name, "field 'name'", TextView.class);
    target.desc = c_2.d(source, R.id.desc, "field 'desc'", TextView.class);
    target.img = c_2.d(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.code = c_2.d(source, R.id.code, "field 'code'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareSingleFragment target = this.target;
    // Unbinding twice throws; the target is cleared before the fields so a repeat call is
    // detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.store = null;
    target.name = null;
    target.desc = null;
    target.img = null;
    target.code = null;
  }
}
