/*
 * Connects CashierFragment's fields and click handlers to views in its layout, in the same way as
 * CashierFragment2_ViewBinding but with six click targets. The constructor finds ten views by id
 * and writes them into the fragment's fields. For each clickable view it keeps the view in a field
 * here and attaches a debounced listener that calls the fragment method of the same name. unbind
 * reverses this: it nulls the fragment fields, removes the six listeners, and throws on a repeat
 * call.
 */
package com.elvelin.framework.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.gridlayout.widget.GridLayout;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CashierFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  public CashierFragment target;

  /**
   * These six view fields are held only so unbind can remove their click listeners.
   */
  public View viewShopChange;

  public View viewCode;

  public View viewScan;

  public View viewHuabei;

  public View viewLease;

  public View viewRecovery;

  @UiThread
  public CashierFragment_ViewBinding(final CashierFragment target, View source) {
    this.target = target;

    View view;
    target.shopName = Utils.findRequiredViewAsType(source, R.id.shopName, "field 'shopName'", TextView.class);
    // The description string goes into the error raised when the id is missing, and names both the
    // field and the method tied to this view.
    view = Utils.findRequiredView(source, R.id.shopChange, "field 'shopChange' and method 'shopChange'");
    target.shopChange = Utils.castView(view, R.id.shopChange, "field 'shopChange'", ImageView.class);
    viewShopChange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shopChange();
      }
    });
    // The two GridLayout grids and the vip title are plain fields with no click handler.
    target.grid_money = Utils.findRequiredViewAsType(source, R.id.grid_money, "field 'grid_money'", GridLayout.class);
    target.vip_title = Utils.findRequiredViewAsType(source, R.id.vip_title, "field 'vip_title'", TextView.class);
    target.grid_vip = Utils.findRequiredViewAsType(source, R.id.grid_vip, "field 'grid_vip'", GridLayout.class);
    // llyt_code, llyt_scan, llyt_huabei, llyt_lease and llyt_recovery all follow one pattern: find
    // the view, cast it into a LinearLayout field of the fragment, remember it, then attach a
    // listener. Unlike in CashierFragment2_ViewBinding, scan and huabei are fragment fields here
    // as well.
    view = Utils.findRequiredView(source, R.id.llyt_code, "field 'llyt_code' and method 'llyt_code'");
    target.llyt_code = Utils.castView(view, R.id.llyt_code, "field 'llyt_code'", LinearLayout.class);
    viewCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.llyt_code();
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_scan, "field 'llyt_scan' and method 'llyt_scan'");
    target.llyt_scan = Utils.castView(view, R.id.llyt_scan, "field 'llyt_scan'", LinearLayout.class);
    viewScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.llyt_scan();
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_huabei, "field 'llyt_huabei' and method 'llyt_huabei'");
    target.llyt_huabei = Utils.castView(view, R.id.llyt_huabei, "field 'llyt_huabei'", LinearLayout.class);
    viewHuabei = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.llyt_huabei();
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_lease, "field 'llyt_lease' and method 'llyt_lease'");
    target.llyt_lease = Utils.castView(view, R.id.llyt_lease, "field 'llyt_lease'", LinearLayout.class);
    viewLease = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.llyt_lease();
      }
    });
    view = Utils.findRequiredView(source, R.id.llyt_recovery, "field 'llyt_recovery' and method 'llyt_recovery'");
    target.llyt_recovery = Utils.castView(view, R.id.llyt_recovery, "field 'llyt_recovery'", LinearLayout.class);
    viewRecovery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.llyt_recovery();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CashierFragment target = this.target;
    // A repeat call throws here, since the first call set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All ten fragment fields set by the constructor are cleared, so the fragment holds none of
    // these views after unbind.
    target.shopName = null;
    target.shopChange = null;
    target.grid_money = null;
    target.vip_title = null;
    target.grid_vip = null;
    target.llyt_code = null;
    target.llyt_scan = null;
    target.llyt_huabei = null;
    target.llyt_lease = null;
    target.llyt_recovery = null;

    // Each anonymous listener captured the constructor's target, so it is removed from its kept
    // view to stop clicks reaching the fragment; the kept field is then cleared too.
    viewShopChange.setOnClickListener(null);
    viewShopChange = null;
    viewCode.setOnClickListener(null);
    viewCode = null;
    viewScan.setOnClickListener(null);
    viewScan = null;
    viewHuabei.setOnClickListener(null);
    viewHuabei = null;
    viewLease.setOnClickListener(null);
    viewLease = null;
    viewRecovery.setOnClickListener(null);
    viewRecovery = null;
  }
}
