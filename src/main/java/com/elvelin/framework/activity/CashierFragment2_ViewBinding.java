/*
 * Connects CashierFragment2's fields and click handlers to views in its inflated layout;
 * ButterKnife.bind in the fragment creates this class for it. The constructor finds each id in
 * source, writes the views into the fragment, and keeps the three clickable views so unbind can
 * detach their listeners. unbind clears every fragment field the constructor set and may be called
 * only once.
 */
package com.elvelin.framework.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CashierFragment2_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second call is detected.
   */
  public CashierFragment2 target;

  public View viewShopChange;

  public View viewScan;

  public View viewHuabei;

  @UiThread
  public CashierFragment2_ViewBinding(final CashierFragment2 target, View source) {
    this.target = target;

    View view;
    // The required lookups fail when the id is missing from source; the quoted text names the
    // field or method for that error.
    target.shopName = Utils.findRequiredViewAsType(source, R.id.shopName, "field 'shopName'", TextView.class);
    // shopChange is both a field and a click target, so the found view is cast into the field and
    // also kept for unbind.
    view = Utils.findRequiredView(source, R.id.shopChange, "field 'shopChange' and method 'shopChange'");
    target.shopChange = Utils.castView(view, R.id.shopChange, "field 'shopChange'", ImageView.class);
    viewShopChange = view;
    // Each click goes through DebouncingOnClickListener before calling the fragment method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shopChange();
      }
    });
    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    target.store = Utils.findRequiredViewAsType(source, R.id.store, "field 'store'", GridView.class);
    target.layout2 = Utils.findRequiredView(source, R.id.layout2, "field 'layout2'");
    target.vip = Utils.findRequiredViewAsType(source, R.id.vip, "field 'vip'", GridView.class);
    // llyt_scan and llyt_huabei are bound only as click targets, so no fragment field is set for
    // them.
    view = Utils.findRequiredView(source, R.id.llyt_scan, "method 'llyt_scan'");
    viewScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.llyt_scan();
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_huabei, "method 'llyt_huabei'");
    viewHuabei = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.llyt_huabei();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CashierFragment2 target = this.target;
    // Throws on a second call because the first call already cleared this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shopName = null;
    target.shopChange = null;
    target.layout = null;
    target.store = null;
    target.layout2 = null;
    target.vip = null;

    // The listeners capture the constructor's target, so removing them stops later clicks from
    // reaching the fragment.
    viewShopChange.setOnClickListener(null);
    viewShopChange = null;
    viewScan.setOnClickListener(null);
    viewScan = null;
    viewHuabei.setOnClickListener(null);
    viewHuabei = null;
  }
}
