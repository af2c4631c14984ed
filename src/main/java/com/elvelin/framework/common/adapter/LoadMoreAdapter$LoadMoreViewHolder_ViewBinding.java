/*
 * Binds the load-more holder's views. The constructor finds the R.id.progressbar
 * ContentLoadingProgressBar and the R.id.tv TextView in the footerview3 row, and unbind clears
 * both.
 */
package com.elvelin.framework.common.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class LoadMoreAdapter$LoadMoreViewHolder_ViewBinding implements Unbinder {
  public LoadMoreAdapter.LoadMoreViewHolder target;

  @UiThread
  public LoadMoreAdapter$LoadMoreViewHolder_ViewBinding(LoadMoreAdapter.LoadMoreViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view has another type, so the load-more
    // layout must provide both views.
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ContentLoadingProgressBar.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadMoreAdapter.LoadMoreViewHolder target = this.target;
    // Calling unbind again after the target was cleared throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressbar = null;
    target.tv = null;
  }
}
