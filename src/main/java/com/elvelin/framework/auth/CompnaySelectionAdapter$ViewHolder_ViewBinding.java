/*
 * Assigns the row's tv TextView on a CompnaySelectionAdapter.ViewHolder from the item view,
 * throwing if the id is missing, and sets it back to null on unbind.
 */
package com.elvelin.framework.auth;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class CompnaySelectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  public CompnaySelectionAdapter.ViewHolder target;

  @UiThread
  public CompnaySelectionAdapter$ViewHolder_ViewBinding(CompnaySelectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompnaySelectionAdapter.ViewHolder target = this.target;
    // Clearing target first makes a repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
  }
}
