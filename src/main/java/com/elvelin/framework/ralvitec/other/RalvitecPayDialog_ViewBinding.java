/*
 * ButterKnife binding for RalvitecPayDialog: the constructor finds rv, amount and progressBar in
 * the inflated view and stores them in the dialog's fields, and unbind nulls them again.
 */
package com.elvelin.framework.ralvitec.other;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class RalvitecPayDialog_ViewBinding implements Unbinder {
  public RalvitecPayDialog target;

  @UiThread
  public RalvitecPayDialog_ViewBinding(RalvitecPayDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or has the wrong view type, so a layout
    // change fails at bind time.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RalvitecPayDialog target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.amount = null;
    target.progressBar = null;
  }
}
