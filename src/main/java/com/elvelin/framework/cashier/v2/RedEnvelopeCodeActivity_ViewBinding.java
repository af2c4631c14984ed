/*
 * Connects RedEnvelopeCodeActivity to its views. The constructor assigns the refresh frame, QR
 * image and two text fields, and routes the back and list buttons to the activity's back and list
 * methods through ButterKnife's debouncing listener. A missing id or a view of the wrong type
 * throws IllegalStateException at bind time.
 */
package com.elvelin.framework.cashier.v2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class RedEnvelopeCodeActivity_ViewBinding implements Unbinder {
  public RedEnvelopeCodeActivity target;

  public View viewBack;

  public View viewList;

  @UiThread
  public RedEnvelopeCodeActivity_ViewBinding(final RedEnvelopeCodeActivity target, View source) {
    this.target = target;

    View view;
    target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'mPtrFrame'", PtrClassicFrameLayout.class);
    target.qrcode = Utils.findRequiredViewAsType(source, R.id.qrcode, "field 'qrcode'", ImageView.class);
    target.tv_timer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tv_timer'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.list, "method 'list'");
    viewList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.list();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RedEnvelopeCodeActivity target = this.target;
    // A second unbind throws. Otherwise the target is cleared first, then its view fields are
    // nulled and the button listeners are removed, so neither the views nor their listeners keep a
    // reference to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPtrFrame = null;
    target.qrcode = null;
    target.tv_timer = null;
    target.tv_count = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewList.setOnClickListener(null);
    viewList = null;
  }
}
