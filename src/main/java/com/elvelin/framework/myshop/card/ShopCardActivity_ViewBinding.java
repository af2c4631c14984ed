/*
 * Connects ShopCardActivity's view fields to views in an inflated hierarchy, and wires its code,
 * close, save and share clicks through debouncing listeners. Each lookup throws with the quoted
 * description if the id is missing or the view has the wrong type. The code view is both a field
 * and a click target, so it is found once, cast for the field and given a listener. unbind clears
 * every field and listener and must run only once.
 */
package com.elvelin.framework.myshop.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

public class ShopCardActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the binding as cleared.
   */
  public ShopCardActivity target;

  /**
   * Kept only so unbind can remove the listeners; close, save and share have no activity fields of
   * their own.
   */
  public View viewCode;

  public View viewClose;

  public View viewSave;

  public View viewShare;

  @UiThread
  public ShopCardActivity_ViewBinding(final ShopCardActivity target, View source) {
    this.target = target;

    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ViewGroup.class);
    target.actions = Utils.findRequiredView(source, butterknife.R.id.actions, "field 'actions'");
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.cover = Utils.findRequiredView(source, R.id.cover, "field 'cover'");
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.tel = Utils.findRequiredViewAsType(source, R.id.tel, "field 'tel'", TextView.class);
    target.addr = Utils.findRequiredViewAsType(source, R.id.addr, "field 'addr'", TextView.class);
    target.layout2 = Utils.findRequiredView(source, R.id.layout2, "field 'layout2'");
    target.services = Utils.findRequiredViewAsType(source, R.id.services, "field 'services'", GridView.class);
    target.info = Utils.findRequiredViewAsType(source, butterknife.R.id.info, "field 'info'", TextView.class);
    // A single lookup serves both the code field and the code click handler, so its description
    // names both.
    View view = Utils.findRequiredView(source, R.id.code, "field 'code' and method 'code'");
    target.code = Utils.castView(view, R.id.code, "field 'code'", SimpleDraweeView.class);
    viewCode = view;
    // Rapid repeat taps are dropped, so one tap opens the image viewer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.code();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    viewClose = view;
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
    // The share handler starts a network request each time it runs, so the debouncing avoids
    // duplicate requests from a double tap.
    view = Utils.findRequiredView(source, R.id.share, "method 'share'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopCardActivity target = this.target;
    // Calling unbind a second time throws here, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sv = null;
    target.actions = null;
    target.img = null;
    target.cover = null;
    target.name = null;
    target.tel = null;
    target.addr = null;
    target.layout2 = null;
    target.services = null;
    target.info = null;
    target.code = null;

    // Removing the listeners drops the references the anonymous listeners hold to the activity.
    viewCode.setOnClickListener(null);
    viewCode = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
