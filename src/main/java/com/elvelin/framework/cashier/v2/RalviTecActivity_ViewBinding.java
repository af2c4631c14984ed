/*
 * Looks up the activity's title TextView and WebView by id and stores them in its fields, then
 * attaches click listeners to four views that call the matching handler methods. Unbind reverses
 * this and may run only once.
 */
package com.elvelin.framework.cashier.v2;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds RalviTecActivity's views and click methods; unbind clears them.
 */
public class RalviTecActivity_ViewBinding implements Unbinder {
  public RalviTecActivity target;

  public View ycxdView;
  public View ddcxView;
  public View sqbxView;
  public View backView;

  @UiThread
  public RalviTecActivity_ViewBinding(RalviTecActivity target, View source) {
    this.target = target;

    // These locals shadow the fields of the same names; each view is copied into its field right
    // after lookup so unbind can reach it.
    View ycxdView;
    View ddcxView;
    View sqbxView;
    View backView;
    // A missing id or a view of another type makes binding fail at once, and the description
    // string names the field or method in that error.
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.mWebView, "field 'mWebView'", WebView.class);
    ycxdView = Utils.findRequiredView(source, R.id.llyt_ycxd, "method 'llyt_ycxd'");
    this.ycxdView = ycxdView;
    // DebouncingOnClickListener wraps every click so rapid repeats do not fire duplicate requests.
    ycxdView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.llyt_ycxd();
      }
    });
    ddcxView = Utils.findRequiredView(source, R.id.llyt_ddcx, "method 'llyt_ddcx'");
    this.ddcxView = ddcxView;
    ddcxView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.llyt_ddcx();
      }
    });
    sqbxView = Utils.findRequiredView(source, R.id.llyt_sqbx, "method 'llyt_sqbx'");
    this.sqbxView = sqbxView;
    sqbxView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.llyt_sqbx();
      }
    });
    backView = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
    this.backView = backView;
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.actionbar_back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Target is copied and cleared first, so a second unbind finds null and throws instead of
    // touching the views again.
    RalviTecActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar_title = null;
    target.mWebView = null;

    // Listeners are removed before the references are dropped, because each listener captures
    // target and would otherwise keep the activity reachable from its view.
    ycxdView.setOnClickListener(null);
    ycxdView = null;
    ddcxView.setOnClickListener(null);
    ddcxView = null;
    sqbxView.setOnClickListener(null);
    sqbxView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
