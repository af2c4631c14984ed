/*
 * Clears and fills the one bound view field of IMFragment for ButterKnife. The constructor looks
 * up the refresh layout in source; unbind nulls both the field and the target.
 */
package com.elvelin.framework.im;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class IMFragment_ViewBinding implements Unbinder {
  public IMFragment target;

  @UiThread
  public IMFragment_ViewBinding(IMFragment target, View source) {
    this.target = target;

    // Throws if source has no view with this id or if the view is not a SwipeRefreshLayout.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IMFragment target = this.target;
    // A second call to unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
  }
}
