/*
 * ButterKnife binding for PromotionSelectDialog. The constructor finds close, recycle_view and
 * confirm in the inflated view, assigns them to the dialog's fields and routes clicks on close and
 * confirm to the dialog methods of the same names through debouncing listeners. findRequiredView
 * throws if an id is missing from the layout. unbind nulls the fields and detaches the listeners.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class PromotionSelectDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then treats null as already released.
   */
  public PromotionSelectDialog target;

  /**
   * Kept only so that unbind can detach the click listener; the same holds for confirmView.
   */
  public View closeView;

  public View confirmView;

  @UiThread
  public PromotionSelectDialog_ViewBinding(final PromotionSelectDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'close'");
    target.close = Utils.castView(view, R.id.close, "field 'close'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    target.main_recyce_view = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'main_recyce_view'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionSelectDialog target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.close = null;
    target.main_recyce_view = null;
    target.confirm = null;

    closeView.setOnClickListener(null);
    closeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
