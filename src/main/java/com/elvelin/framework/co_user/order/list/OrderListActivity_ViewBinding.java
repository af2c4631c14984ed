/*
 * Connects OrderListActivity's view fields and its close button to the inflated layout, and
 * reverses that in unbind. The constructor looks up each required view by id, casts it to the
 * field's type, and stores it on the target. It gives the close view a debouncing listener that
 * calls target.close(), and keeps that view so the listener can be removed later. unbind nulls the
 * stored target first, so a second call throws, and then clears every field and the listener.
 */
package com.elvelin.framework.co_user.order.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class OrderListActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; unbind also uses it to tell whether the bindings were already cleared.
   */
  public OrderListActivity target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  public View closeView;

  @UiThread
  public OrderListActivity_ViewBinding(final OrderListActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted description when the view is absent or has another type.
    target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.client = Utils.findRequiredViewAsType(source, R.id.client, "field 'client'", ViewGroup.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    // The debouncing listener drops rapid repeat taps before close() runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListActivity target = this.target;
    // A second unbind throws instead of failing on already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.input = null;
    target.progress = null;
    target.client = null;
    target.tabs = null;
    target.swipeRefreshLayout = null;
    target.content = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
