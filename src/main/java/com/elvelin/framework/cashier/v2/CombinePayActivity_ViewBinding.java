/*
 * Connects CombinePayActivity's annotated fields and click methods to views found under a source
 * view. The constructor looks up each required view by id and assigns the six view fields. It also
 * attaches debouncing click listeners that call pay() and actionbar_back(). unbind clears those
 * fields and listeners, and it can run only once.
 */
package com.elvelin.framework.cashier.v2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CombinePayActivity_ViewBinding implements Unbinder {
  public CombinePayActivity target;

  /**
   * The two clickable views are kept here so unbind can remove their listeners.
   */
  public View payView;

  public View actionbarBackView;

  @UiThread
  public CombinePayActivity_ViewBinding(final CombinePayActivity target, View source) {
    this.target = target;

    View view;
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", NestedScrollView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.total_amount = Utils.findRequiredViewAsType(source, R.id.total_amount, "field 'total_amount'", TextView.class);
    // The pay view is looked up once, then used both as the typed field and as the click source.
    // castView checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.pay, "field 'pay' and method 'pay'");
    target.pay = Utils.castView(view, R.id.pay, "field 'pay'", TextView.class);
    payView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pay();
      }
    });
    view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
    actionbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionbar_back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CombinePayActivity target = this.target;
    // target is nulled right after this check, so a second unbind throws here instead of clearing
    // views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar_title = null;
    target.scrollview = null;
    target.amount = null;
    target.mRecyclerView = null;
    target.total_amount = null;
    target.pay = null;

    payView.setOnClickListener(null);
    payView = null;
    actionbarBackView.setOnClickListener(null);
    actionbarBackView = null;
  }
}
