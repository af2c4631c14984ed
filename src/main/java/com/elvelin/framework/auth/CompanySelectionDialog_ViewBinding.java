/*
 * Connects CompanySelectionDialog's rv field and its close() method to views in the inflated
 * layout, and undoes this on unbind. The constructor looks up both views, throwing if either id is
 * absent, and sends clicks on the close view to target.close() through a debouncing listener.
 * unbind clears the field and the click listener and may run only once.
 */
package com.elvelin.framework.auth;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class CompanySelectionDialog_ViewBinding implements Unbinder {
  public CompanySelectionDialog target;

  public View closeView;

  @UiThread
  public CompanySelectionDialog_ViewBinding(CompanySelectionDialog target, View source) {
    this.target = target;

    View view;
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    // The close view is kept in a field so unbind can detach its click listener later.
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
    CompanySelectionDialog target = this.target;
    // A second unbind finds target already null and throws, so each binding is unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
