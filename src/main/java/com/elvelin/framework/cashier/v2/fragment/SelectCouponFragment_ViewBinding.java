/*
 * ButterKnife binding for SelectCouponFragment. It assigns tabLayout and the pager and routes
 * clicks on close to close() through a debouncing listener. A missing id throws during lookup.
 * unbind nulls the fields and the listener, and a second call throws IllegalStateException.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.selberix.rms.R;

public class SelectCouponFragment_ViewBinding implements Unbinder {
  public SelectCouponFragment target;

  /**
   * Kept only so that unbind can detach the click listener.
   */
  public View closeView;

  @UiThread
  public SelectCouponFragment_ViewBinding(final SelectCouponFragment target, View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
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
    SelectCouponFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
