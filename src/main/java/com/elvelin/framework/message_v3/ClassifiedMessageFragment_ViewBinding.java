/*
 * Connects ClassifiedMessageFragment to its inflated view: the constructor looks up the required
 * RecyclerView by id and stores it in the fragment's rv field, and unbind clears that field again.
 */
package com.elvelin.framework.message_v3;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class ClassifiedMessageFragment_ViewBinding implements Unbinder {
  public ClassifiedMessageFragment target;

  @UiThread
  public ClassifiedMessageFragment_ViewBinding(ClassifiedMessageFragment target, View source) {
    this.target = target;

    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassifiedMessageFragment target = this.target;
    // target is nulled by the first unbind, so a second call throws here instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
  }
}
