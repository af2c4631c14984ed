/*
 * Connects SellerDetailActivity's views and click handlers to the activity. The constructor looks
 * up each required view in source, assigns it to the matching target field, and attaches debounced
 * click listeners to mobile, actionbar_back and steam that call the target's methods of the same
 * names. Those three views are kept so unbind can detach their listeners. unbind clears everything
 * and works only once.
 */
package com.elvelin.framework.cashier;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class SellerDetailActivity_ViewBinding implements Unbinder {
  public SellerDetailActivity target;

  public View mobileView;
  public View actionbarBackView;
  public View steamView;

  /**
   * Every lookup throws if its id is absent from source; the description string names the field or
   * method in that error. All ten ids must therefore be present in the layout.
   */
  @UiThread
  public SellerDetailActivity_ViewBinding(final SellerDetailActivity target, View source) {
    this.target = target;

    View view;
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    target.sellername = Utils.findRequiredViewAsType(source, R.id.sellername, "field 'sellername'", TextView.class);
    target.shopname = Utils.findRequiredViewAsType(source, R.id.shopname, "field 'shopname'", TextView.class);
    // mobile is both a field and a click target, so it is found once, cast to TextView, and kept
    // in mobileView for unbind.
    view= Utils.findRequiredView(source, R.id.mobile, "field 'mobile' and method 'mobile'");
    target.mobile = Utils.castView(view, R.id.mobile, "field 'mobile'", TextView.class);
    mobileView = view;
    // The debouncing listener ignores rapid repeated clicks, so one tap starts at most one dial
    // intent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.mobile();
      }
    });
    target.day_amount = Utils.findRequiredViewAsType(source, R.id.day_amount, "field 'day_amount'", TextView.class);
    target.month_amount = Utils.findRequiredViewAsType(source, R.id.month_amount, "field 'month_amount'", TextView.class);
    target.day_count = Utils.findRequiredViewAsType(source, R.id.day_count, "field 'day_count'", TextView.class);
    target.month_count = Utils.findRequiredViewAsType(source, R.id.month_count, "field 'month_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
    actionbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.actionbar_back();
      }
    });
    view = Utils.findRequiredView(source, R.id.steam, "method 'steam'");
    steamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.steam();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SellerDetailActivity target = this.target;
    // target is nulled on the first call, so a second unbind reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar_title = null;
    target.sellername = null;
    target.shopname = null;
    target.mobile = null;
    target.day_amount = null;
    target.month_amount = null;
    target.day_count = null;
    target.month_count = null;

    // Removing the listeners stops these views from calling back into the cleared activity.
    mobileView.setOnClickListener(null);
    mobileView = null;
    actionbarBackView.setOnClickListener(null);
    actionbarBackView = null;
    steamView.setOnClickListener(null);
    steamView = null;
  }
}
