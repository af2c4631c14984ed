/*
 * Wires the order detail screen's views to its fields and routes taps on the remove and close
 * views to the screen's remove and close methods. The constructor looks up each view by id in
 * source and keeps the two clicked views so that unbind can detach their listeners. unbind then
 * nulls the screen's fields and may run only once.
 */
package com.elvelin.framework.ralvitec.detail;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class RalviTecOrderDetailActivity_ViewBinding implements Unbinder {
  public RalviTecOrderDetailActivity target;

  public View viewRemove;

  public View viewClose;

  @UiThread
  public RalviTecOrderDetailActivity_ViewBinding(final RalviTecOrderDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.remove, "field 'remove' and method 'remove'");
    target.remove = view;
    viewRemove = view;
    // DebouncingOnClickListener filters rapid repeated taps, so a double tap does not open the
    // delete dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.remove();
      }
    });
    target.actions = Utils.findRequiredViewAsType(source, butterknife.R.id.actions, "field 'actions'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RalviTecOrderDetailActivity target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.rv = null;
    target.remove = null;
    target.actions = null;

    // The listeners are detached through the kept references, since the screen's own fields were
    // already nulled above.
    viewRemove.setOnClickListener(null);
    viewRemove = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
