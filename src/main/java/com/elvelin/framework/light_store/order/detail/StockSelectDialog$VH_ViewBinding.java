/*
 * Binds the label and check icon of a storage row holder in the stock selection dialog and clears
 * them on unbind, which throws if called a second time.
 */
package com.elvelin.framework.light_store.order.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class StockSelectDialog$VH_ViewBinding implements Unbinder {
  public StockSelectDialog.VH target;

  @UiThread
  public StockSelectDialog$VH_ViewBinding(
      StockSelectDialog.VH target, View source) {
    this.target = target;

    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    // The view with id check must be an ImageView in the row layout, or the lookup throws.
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StockSelectDialog.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
    target.check = null;
  }
}
