/*
 * Connects PayOfflineCodeActivity's view fields and click handlers to the views under a given
 * root. The constructor looks up each required view by id, fills the activity's fields and keeps
 * the two clickable views so their listeners can be removed later. unbind() reverses every step
 * and may run only once, because it clears target first and a second call finds it null and
 * throws.
 */
package com.elvelin.framework.cashier.v2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class PayOfflineCodeActivity_ViewBinding implements Unbinder {
  public PayOfflineCodeActivity target;

  /**
   * Kept only so unbind can remove the listener from the back view; the same holds for
   * viewConfirm.
   */
  public View viewBack;

  public View viewConfirm;

  @UiThread
  public PayOfflineCodeActivity_ViewBinding(final PayOfflineCodeActivity target, View source) {
    this.target = target;

    View view;
    // A findRequired lookup fails when the id is missing from the layout, and the quoted text
    // names the field or method in that error.
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    view = Utils.findRequiredView(source, R.id.back, "method 'cancelOrder'");
    viewBack = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap calls
    // cancelOrder once rather than stacking dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    viewConfirm = view;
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
    PayOfflineCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the views means a repeated unbind hits the check above instead of
    // touching views already cleared.
    this.target = null;

    target.amount = null;
    target.img = null;
    target.progress = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
