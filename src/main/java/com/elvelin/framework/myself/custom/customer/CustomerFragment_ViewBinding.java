/*
 * Connects CustomerFragment to its inflated layout. Each required view is looked up in source,
 * type-checked and stored in the fragment's fields. The two tab containers and the close view get
 * debouncing click listeners that call comprehensive, order and onFinish, and this binding keeps
 * those three views so unbind can remove their listeners. unbind may run only once.
 */
package com.elvelin.framework.myself.custom.customer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class CustomerFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the bindings as released.
   */
  public CustomerFragment target;

  public View customerNumView;

  public View customerNum2View;

  public View closeView;

  @UiThread
  public CustomerFragment_ViewBinding(final CustomerFragment target, View source) {
    this.target = target;

    // The quoted text only names the field or method in the error raised when the id is missing or
    // has the wrong type.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrClassicFrameLayout.class);
    View view;
    // One lookup serves both the field and the click handler, and castView checks that it is a
    // LinearLayout.
    view = Utils.findRequiredView(source, R.id.llyt_customer_num, "field 'llyt_customer_num' and method 'comprehensive'");
    target.llyt_customer_num = Utils.castView(view, R.id.llyt_customer_num, "field 'llyt_customer_num'", LinearLayout.class);
    customerNumView = view;
    // Debouncing drops a click that comes too soon after another, so a double tap does not reload
    // the tab twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.comprehensive();
      }
    });
    target.customer_num = Utils.findRequiredViewAsType(source, R.id.customer_num, "field 'customer_num'", TextView.class);
    target.customer_num_tv = Utils.findRequiredViewAsType(source, R.id.customer_num_tv, "field 'customer_num_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llyt_customer_num2, "field 'llyt_customer_num2' and method 'order'");
    target.llyt_customer_num2 = Utils.castView(view, R.id.llyt_customer_num2, "field 'llyt_customer_num2'", LinearLayout.class);
    customerNum2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.order();
      }
    });
    target.customer_num2 = Utils.findRequiredViewAsType(source, R.id.customer_num2, "field 'customer_num2'", TextView.class);
    target.customer_num2_tv = Utils.findRequiredViewAsType(source, R.id.customer_num2_tv, "field 'customer_num2_tv'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.footerView = Utils.findRequiredView(source, R.id.footerview, "field 'footerView'");
    // The close view is not stored on the fragment; only this binding holds it, for unbind.
    view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // View fields are nulled so the fragment keeps no views after its view is destroyed; its
    // non-view state is left as is.
    target.swipeRefreshLayout = null;
    target.llyt_customer_num = null;
    target.customer_num = null;
    target.customer_num_tv = null;
    target.llyt_customer_num2 = null;
    target.customer_num2 = null;
    target.customer_num2_tv = null;
    target.line = null;
    target.scrollView = null;
    target.mRecyclerView = null;
    target.footerView = null;

    // Listeners are removed as well, because they hold a reference to the fragment.
    customerNumView.setOnClickListener(null);
    customerNumView = null;
    customerNum2View.setOnClickListener(null);
    customerNum2View = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
