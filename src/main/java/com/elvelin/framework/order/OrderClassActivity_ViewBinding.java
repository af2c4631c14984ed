/*
 * Binds OrderClassActivity to its layout. Four required views are looked up in the source view,
 * and each gets a debounced click listener that calls one activity method. Each view is kept so
 * unbind can detach its listener. unbind may run once; a second call throws because target is
 * already null.
 */
package com.elvelin.framework.order;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OrderClassActivity_ViewBinding implements Unbinder {
  public OrderClassActivity target;

  public View closeView;

  public View perfectOrderView;

  public View selfView;

  public View welbeNixDeliveryView;

  @UiThread
  public OrderClassActivity_ViewBinding(OrderClassActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming this description when the id is not in
    // source, so a layout without it fails at bind time rather than at the first click.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener captures the constructor parameter, not the field, so removing the listener
        // in unbind is what lets go of the activity.
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout0, "method 'perfectOrder'");
    perfectOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.perfectOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout, "method 'self'");
    selfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.self();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout2, "method 'welbeNixDelivery'");
    welbeNixDeliveryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.welbeNixDelivery();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    closeView.setOnClickListener(null);
    closeView = null;
    perfectOrderView.setOnClickListener(null);
    perfectOrderView = null;
    selfView.setOnClickListener(null);
    selfView = null;
    welbeNixDeliveryView.setOnClickListener(null);
    welbeNixDeliveryView = null;
  }
}
