package com.elvelin.framework.cashier.v2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import viewbind.internal.DebouncedClickListener;
import viewbind.internal.ViewFinder;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Binds RedEnvelopeCodeActivity's views and its back and list click handlers. Every id is required
 * to be present in the layout.
 */
public class RedEnvelopeCodeActivity_ViewBinding implements Unbinder {
  public RedEnvelopeCodeActivity target;

  public View viewBack;

  public View viewList;

  @UiThread
  public RedEnvelopeCodeActivity_ViewBinding(final RedEnvelopeCodeActivity target, View source) {
    this.target = target;

    View view;
    target.mPtrFrame = ViewFinder.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'mPtrFrame'", PtrClassicFrameLayout.class);
    target.qrcode = ViewFinder.findRequiredViewAsType(source, R.id.qrcode, "field 'qrcode'", ImageView.class);
    target.tv_timer = ViewFinder.findRequiredViewAsType(source, R.id.tv_timer, "field 'tv_timer'", TextView.class);
    target.tv_count = ViewFinder.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.back, "method 'back'");
    viewBack = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.back();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.list, "method 'list'");
    viewList = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.list();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RedEnvelopeCodeActivity target = this.target;
    // unbind is single-use: the target is cleared first, so any further call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPtrFrame = null;
    target.qrcode = null;
    target.tv_timer = null;
    target.tv_count = null;

    // Listeners are detached so the views stop referencing the destroyed activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewList.setOnClickListener(null);
    viewList = null;
  }
}
