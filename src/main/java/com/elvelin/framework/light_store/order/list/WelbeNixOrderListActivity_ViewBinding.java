/*
 * Binds the order-list activity's views and click handlers by resource id, and undoes the binding.
 * The constructor fills the activity's four view fields and attaches debounced click listeners
 * that call close and switchStore. unbind nulls those fields and detaches the listeners.
 */
package com.elvelin.framework.light_store.order.list;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WelbeNixOrderListActivity_ViewBinding implements Unbinder {
  public WelbeNixOrderListActivity target;

  public View closeView;

  public View switchStoreView;

  @UiThread
  public WelbeNixOrderListActivity_ViewBinding(final WelbeNixOrderListActivity target, View source) {
    this.target = target;

    View view;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", RecyclerView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.switchstore, "method 'switchStore'");
    switchStoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.switchStore();
      }
    });
  }

  /**
   * Can run only once. The first call clears target, so a second call throws
   * IllegalStateException. Both listeners are detached and all view references dropped, so the
   * binding no longer keeps the views reachable.
   */
  @Override
  @CallSuper
  public void unbind() {
    WelbeNixOrderListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.progress = null;
    target.tabs = null;
    target.content = null;

    closeView.setOnClickListener(null);
    closeView = null;
    switchStoreView.setOnClickListener(null);
    switchStoreView = null;
  }
}
