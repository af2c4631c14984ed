/*
 * Connects the stock selection dialog to its layout. It finds the list view and attaches click
 * handlers on the cancel and confirm views that call close and confirm. Both views are kept so
 * unbind can detach the handlers; unbind throws if run twice.
 */
package com.elvelin.framework.light_store.order.detail;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class StockSelectDialog_ViewBinding implements Unbinder {
  public StockSelectDialog target;

  public View cancelView;

  public View confirmView;

  @UiThread
  public StockSelectDialog_ViewBinding(final StockSelectDialog target, View source) {
    this.target = target;

    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cancel, "method 'close'");
    cancelView = view;
    // The debouncing listener drops a click that arrives before the main thread has finished
    // handling the previous one, which guards close and confirm against rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StockSelectDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;

    // Removing the listeners drops the references from these views back to the dialog.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
