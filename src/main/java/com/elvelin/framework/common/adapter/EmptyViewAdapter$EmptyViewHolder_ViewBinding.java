/*
 * Binds the empty-state holder's views. The constructor finds the R.id.tv TextView inside the
 * inflated row and stores it on the holder, and unbind clears it.
 */
package com.elvelin.framework.common.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class EmptyViewAdapter$EmptyViewHolder_ViewBinding implements Unbinder {
  public EmptyViewAdapter.EmptyViewHolder target;

  @UiThread
  public EmptyViewAdapter$EmptyViewHolder_ViewBinding(EmptyViewAdapter.EmptyViewHolder target,
      View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the layout has no R.id.tv or if that view is
    // not a TextView.
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmptyViewAdapter.EmptyViewHolder target = this.target;
    // Unbinding twice throws, because the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
  }
}
