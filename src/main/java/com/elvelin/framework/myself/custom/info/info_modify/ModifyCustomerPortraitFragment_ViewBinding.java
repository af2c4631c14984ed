/*
 * Connects a ModifyCustomerPortraitFragment to its inflated views. The constructor looks up four
 * required clickable views and two fields, and wires each click to the matching fragment method
 * through a debouncing listener. unbind reverses all of it. The view fields hold the clickable
 * views so that unbind can detach their listeners.
 */
package com.elvelin.framework.myself.custom.info.info_modify;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.selberix.rms.R;
import uk.co.senab.photoview.PhotoView;

/**
 * Binds ModifyCustomerPortraitFragment views by id and forwards the close, more, cancel and
 * confirm clicks; unbind may run only once.
 */
public class ModifyCustomerPortraitFragment_ViewBinding implements Unbinder {
  public ModifyCustomerPortraitFragment target;

  public View viewclose;
  public View viewmore;
  public View viewcancel;
  public View viewconfirm;

  @UiThread
  public ModifyCustomerPortraitFragment_ViewBinding(final ModifyCustomerPortraitFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent and names the bound method in its message. A
    // layout missing any of these ids therefore fails at bind time.
    view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    viewclose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinish();
      }
    });
    view = Utils.findRequiredView(source, R.id.more, "method 'more'");
    viewmore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    viewcancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    viewconfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    // The img view must be a PhotoView; any other type makes the typed lookup throw.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", PhotoView.class);
    target.action = Utils.findRequiredView(source, R.id.action, "field 'action'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyCustomerPortraitFragment target = this.target;
    // Clearing target first makes a second unbind throw here instead of working on fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.action = null;

    // The listeners are removed so these views no longer reach the fragment after unbinding.
    viewclose.setOnClickListener(null);
    viewclose = null;
    viewmore.setOnClickListener(null);
    viewmore = null;
    viewcancel.setOnClickListener(null);
    viewcancel = null;
    viewconfirm.setOnClickListener(null);
    viewconfirm = null;
  }
}
