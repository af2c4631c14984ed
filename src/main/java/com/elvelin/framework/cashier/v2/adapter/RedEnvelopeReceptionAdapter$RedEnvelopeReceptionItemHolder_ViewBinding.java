/*
 * Looks up the four views of one red-envelope row by id inside the row's root view, stores them on
 * the holder's public fields, and clears those fields again on unbind. The constructor runs first;
 * unbind may then run once, because a second call finds the target already cleared and throws.
 */
package com.elvelin.framework.cashier.v2.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.Utils;

public class RedEnvelopeReceptionAdapter$RedEnvelopeReceptionItemHolder_ViewBinding implements Unbinder {
  public RedEnvelopeReceptionAdapter.RedEnvelopeReceptionItemHolder target;

  @UiThread
  public RedEnvelopeReceptionAdapter$RedEnvelopeReceptionItemHolder_ViewBinding(
      RedEnvelopeReceptionAdapter.RedEnvelopeReceptionItemHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, butterknife.R.id.time, "field 'time'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, butterknife.R.id.info, "field 'info'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedEnvelopeReceptionAdapter.RedEnvelopeReceptionItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the views so that any later unbind call stops at the check
    // above instead of touching a released holder.
    this.target = null;

    target.name = null;
    target.time = null;
    target.info = null;
    target.img = null;
  }
}
