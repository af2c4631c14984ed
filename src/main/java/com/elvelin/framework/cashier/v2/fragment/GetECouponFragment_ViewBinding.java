/*
 * Connects GetECouponFragment's bound fields and its get and close click methods to the views of
 * an inflated layout, and undoes that link. The constructor looks up each required view by id and
 * assigns it to the target. It also installs debouncing click listeners that call the target's
 * methods. unbind clears the fields and listeners and can succeed only once per binding.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

/**
 * 领用虚拟券
 */
public class GetECouponFragment_ViewBinding implements Unbinder {
  /**
   * Cleared to null by unbind, which is how a second unbind is detected.
   */
  public GetECouponFragment target;

  /**
   * Kept so unbind can remove the get view's click listener.
   */
  public View viewGet;

  public View viewClose;

  /**
   * A view missing from source makes the required lookups throw, so the layout must contain every
   * id used here.
   */
  @UiThread
  public GetECouponFragment_ViewBinding(final GetECouponFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.llyt_mobile = Utils.findRequiredViewAsType(source, R.id.llyt_mobile, "field 'llyt_mobile'", LinearLayout.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", EditText.class);
    // The get view is both a bound field and a click target, so it is found once and then cast to
    // TextView.
    view = Utils.findRequiredView(source, R.id.get, "field 'get' and method 'get'");
    target.get = Utils.castView(view, R.id.get, "field 'get'", TextView.class);
    viewGet = view;
    // The debouncing listener drops rapid repeated clicks, so one tap triggers at most one lookup
    // or exchange.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.get();
      }
    });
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
    GetECouponFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.llyt_mobile = null;
    target.mobile = null;
    target.get = null;

    // Removing the listeners stops them from calling a fragment whose bound fields are now null.
    viewGet.setOnClickListener(null);
    viewGet = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
