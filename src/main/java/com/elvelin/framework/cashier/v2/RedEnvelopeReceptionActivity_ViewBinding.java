/*
 * Binds the activity's refresh frame and list, and routes clicks on the back view to close through
 * a debouncing listener. unbind nulls those fields and removes the listener, and it throws if the
 * bindings were already cleared.
 */
package com.elvelin.framework.cashier.v2;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class RedEnvelopeReceptionActivity_ViewBinding implements Unbinder {
  public RedEnvelopeReceptionActivity target;

  public View backView;

  @UiThread
  public RedEnvelopeReceptionActivity_ViewBinding(final RedEnvelopeReceptionActivity target,
      View source) {
    this.target = target;

    View view;
    target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'mPtrFrame'", PtrClassicFrameLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'close'");
    // The back view is kept only so that unbind can detach its click listener, because it has no
    // field on the activity.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RedEnvelopeReceptionActivity target = this.target;
    // A null target means unbind already ran once, so a second call fails here instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPtrFrame = null;
    target.rv = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
