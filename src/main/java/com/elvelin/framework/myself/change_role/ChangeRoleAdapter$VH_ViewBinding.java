/*
 * Fills a ChangeRoleAdapter.VH's title, subtitle and check views from a row view, and clears them
 * again on unbind.
 */
package com.elvelin.framework.myself.change_role;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ChangeRoleAdapter$VH_ViewBinding implements Unbinder {
  public ChangeRoleAdapter.VH target;

  @UiThread
  public ChangeRoleAdapter$VH_ViewBinding(ChangeRoleAdapter.VH target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, naming the field in
    // the message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.subtitle, "field 'subtitle'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.check, "field 'check'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeRoleAdapter.VH target = this.target;
    // A second unbind throws; the target is dropped before its fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subtitle = null;
    target.check = null;
  }
}
