/*
 * Connects SettlementFragment's view fields to the views of its layout and routes eight clicks to
 * the fragment methods of the same names. The constructor looks up each id in source, casts the
 * view to the field's type and stores it on the target. Clickable views are also kept in fields
 * here so that unbind can take their listeners off. unbind sets every bound field and listener to
 * null, and it may run only once per binding.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.view.View;
import android.widget.ImageView;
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

/**
 * Binds SettlementFragment views by id and forwards the coupon, e-coupon, promotion and remark
 * clicks; unbind may run only once.
 */
public class SettlementFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; it becomes null once unbind has run, and that null is how a second unbind
   * is detected.
   */
  public SettlementFragment target;

  /**
   * Views that got a click listener, kept only so unbind can clear it; actionbar_back has no
   * matching field on the fragment.
   */
  public View viewcoupon_amount_use_layout;
  public View viewecoupon_amount_use_layout;
  public View viewpromotion_use_layout;
  public View viewremark;
  public View viewclear;
  public View viewscan;
  public View viewpay;
  public View viewactionbar_back;

  /**
   * Runs on the main thread after the layout is inflated; every id is required, so a layout
   * missing any of them fails here and not later with a null field.
   */
  @UiThread
  public SettlementFragment_ViewBinding(final SettlementFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException with this description when the id is absent,
    // and castView throws in the same way if the view is not a LinearLayout.
    view = Utils.findRequiredView(source, R.id.coupon_amount_use_layout, "field 'coupon_amount_use_layout' and method 'coupon_amount_use_layout'");
    target.coupon_amount_use_layout = Utils.castView(view, R.id.coupon_amount_use_layout, "field 'coupon_amount_use_layout'", LinearLayout.class);
    viewcoupon_amount_use_layout = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first,
    // so a quick double tap runs the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.coupon_amount_use_layout();
      }
    });
    view = Utils.findRequiredView(source, R.id.ecoupon_amount_use_layout, "field 'ecoupon_amount_use_layout' and method 'ecoupon_amount_use_layout'");
    target.ecoupon_amount_use_layout = Utils.castView(view, R.id.ecoupon_amount_use_layout, "field 'ecoupon_amount_use_layout'", LinearLayout.class);
    viewecoupon_amount_use_layout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ecoupon_amount_use_layout();
      }
    });
    view = Utils.findRequiredView(source, R.id.promotion_use_layout, "field 'promotion_use_layout' and method 'promotion_use_layout'");
    target.promotion_use_layout = Utils.castView(view, R.id.promotion_use_layout, "field 'promotion_use_layout'", LinearLayout.class);
    viewpromotion_use_layout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.promotion_use_layout();
      }
    });
    view = Utils.findRequiredView(source, R.id.remark, "field 'remark' and method 'remark'");
    target.remark = Utils.castView(view, R.id.remark, "field 'remark'", TextView.class);
    viewremark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.remark();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear, "field 'clear' and method 'clear'");
    target.clear = Utils.castView(view, R.id.clear, "field 'clear'", ImageView.class);
    viewclear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clear();
      }
    });
    view = Utils.findRequiredView(source, R.id.scan, "field 'scan' and method 'scan'");
    target.scan = Utils.castView(view, R.id.scan, "field 'scan'", ImageView.class);
    viewscan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scan();
      }
    });
    // The pay button is debounced like the others, so a double tap calls pay once.
    view = Utils.findRequiredView(source, R.id.pay, "field 'pay' and method 'pay'");
    target.pay = Utils.castView(view, R.id.pay, "field 'pay'", TextView.class);
    viewpay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pay();
      }
    });
    // Only the click is bound here; the fragment has no field for this view.
    view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
    viewactionbar_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionbar_back();
      }
    });
    // Views from here on have no click handler, so they are only found, cast and stored.
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    target.vip = Utils.findRequiredViewAsType(source, R.id.vip, "field 'vip'", TextView.class);
    target.content_bg = Utils.findRequiredViewAsType(source, R.id.content_bg, "field 'content_bg'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", NestedScrollView.class);
    target.coupon_amount_use_count = Utils.findRequiredViewAsType(source, R.id.coupon_amount_use_count, "field 'coupon_amount_use_count'", TextView.class);
    target.coupon_amount_use = Utils.findRequiredViewAsType(source, R.id.coupon_amount_use, "field 'coupon_amount_use'", TextView.class);
    target.ecoupon_amount_use_count = Utils.findRequiredViewAsType(source, R.id.ecoupon_amount_use_count, "field 'ecoupon_amount_use_count'", TextView.class);
    target.ecoupon_amount_use = Utils.findRequiredViewAsType(source, R.id.ecoupon_amount_use, "field 'ecoupon_amount_use'", TextView.class);
    target.ecoupon_amount_layout = Utils.findRequiredViewAsType(source, R.id.ecoupon_amount_layout, "field 'ecoupon_amount_layout'", LinearLayout.class);
    target.ecoupon_amount = Utils.findRequiredViewAsType(source, R.id.ecoupon_amount, "field 'ecoupon_amount'", TextView.class);
    target.promotion_use_count = Utils.findRequiredViewAsType(source, R.id.promotion_use_count, "field 'promotion_use_count'", TextView.class);
    target.promotion_use = Utils.findRequiredViewAsType(source, R.id.promotion_use, "field 'promotion_use'", TextView.class);
    target.pay_amount = Utils.findRequiredViewAsType(source, R.id.pay_amount, "field 'pay_amount'", TextView.class);
    target.total_count = Utils.findRequiredViewAsType(source, R.id.total_count, "field 'total_count'", TextView.class);
    target.total_amount = Utils.findRequiredViewAsType(source, R.id.total_amount, "field 'total_amount'", TextView.class);
    target.agio_amount = Utils.findRequiredViewAsType(source, R.id.agio_amount, "field 'agio_amount'", TextView.class);
    target.coupon_amount_layout = Utils.findRequiredViewAsType(source, R.id.coupon_amount_layout, "field 'coupon_amount_layout'", LinearLayout.class);
    target.coupon_amount = Utils.findRequiredViewAsType(source, R.id.coupon_amount, "field 'coupon_amount'", TextView.class);
    target.agio_amount_layout = Utils.findRequiredViewAsType(source, R.id.agio_amount_layout, "field 'agio_amount_layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettlementFragment target = this.target;
    // A second call throws instead of passing silently, because the first call has already set the
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fragment's view fields to null stops it referencing the views once unbinding is
    // done; any later use of them fails with a NullPointerException.
    target.actionbar_title = null;
    target.vip = null;
    target.scan = null;
    target.clear = null;
    target.content_bg = null;
    target.mRecyclerView = null;
    target.scrollview = null;
    target.coupon_amount_use_layout = null;
    target.coupon_amount_use_count = null;
    target.coupon_amount_use = null;
    target.ecoupon_amount_use_layout = null;
    target.ecoupon_amount_use_count = null;
    target.ecoupon_amount_use = null;
    target.ecoupon_amount_layout = null;
    target.ecoupon_amount = null;
    target.promotion_use_layout = null;
    target.promotion_use_count = null;
    target.promotion_use = null;
    target.remark = null;
    target.pay_amount = null;
    target.total_count = null;
    target.total_amount = null;
    target.agio_amount = null;
    target.coupon_amount_layout = null;
    target.coupon_amount = null;
    target.pay = null;
    target.agio_amount_layout = null;

    // Each listener holds the target fragment, so it is removed before the stored view is set to
    // null.
    viewcoupon_amount_use_layout.setOnClickListener(null);
    viewcoupon_amount_use_layout = null;
    viewecoupon_amount_use_layout.setOnClickListener(null);
    viewecoupon_amount_use_layout = null;
    viewpromotion_use_layout.setOnClickListener(null);
    viewpromotion_use_layout = null;
    viewremark.setOnClickListener(null);
    viewremark = null;
    viewclear.setOnClickListener(null);
    viewclear = null;
    viewscan.setOnClickListener(null);
    viewscan = null;
    viewpay.setOnClickListener(null);
    viewpay = null;
    viewactionbar_back.setOnClickListener(null);
    viewactionbar_back = null;
  }
}
