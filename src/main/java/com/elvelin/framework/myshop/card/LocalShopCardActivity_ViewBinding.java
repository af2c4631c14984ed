/*
 * Connects LocalShopCardActivity's view fields to views in an inflated hierarchy, and wires its
 * close and save buttons to the matching methods. The constructor looks up each view by id, and a
 * missing view or one of the wrong type throws with the quoted field description. unbind reverses
 * every assignment and listener, and it may run only once per binding.
 */
package com.elvelin.framework.myshop.card;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

public class LocalShopCardActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target means the bindings are already cleared.
   */
  public LocalShopCardActivity target;

  /**
   * Kept only so unbind can detach the close listener; no field holds this view.
   */
  public View viewClose;

  public View viewSave;

  @UiThread
  public LocalShopCardActivity_ViewBinding(final LocalShopCardActivity target, View source) {
    this.target = target;

    View view;
    target.sv = Utils.findRequiredView(source, R.id.sv, "field 'sv'");
    target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.cover = Utils.findRequiredView(source, R.id.cover, "field 'cover'");
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.tel = Utils.findRequiredViewAsType(source, R.id.tel, "field 'tel'", TextView.class);
    target.addr = Utils.findRequiredViewAsType(source, R.id.addr, "field 'addr'", TextView.class);
    target.layout2 = Utils.findRequiredView(source, R.id.layout2, "field 'layout2'");
    target.services = Utils.findRequiredViewAsType(source, R.id.services, "field 'services'", GridView.class);
    target.info = Utils.findRequiredViewAsType(source, butterknife.R.id.info, "field 'info'", TextView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", SimpleDraweeView.class);
    // The close and save buttons are click targets only, so they are looked up but not stored on
    // the activity.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    viewClose = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap runs close or
    // save only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "method 'save'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalShopCardActivity target = this.target;
    // A second call reaches this check with target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sv = null;
    target.content = null;
    target.img = null;
    target.cover = null;
    target.name = null;
    target.tel = null;
    target.addr = null;
    target.layout2 = null;
    target.services = null;
    target.info = null;
    target.code = null;

    // Clearing the listeners stops the buttons from keeping a reference to the activity through
    // the anonymous listeners.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
