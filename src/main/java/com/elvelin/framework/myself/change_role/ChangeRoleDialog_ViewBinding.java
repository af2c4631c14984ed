/*
 * Binds ChangeRoleDialog's list view and routes taps on the cancel and confirm buttons to its
 * close and confirm methods; unbind clears the list field and detaches both listeners.
 */
package com.elvelin.framework.myself.change_role;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChangeRoleDialog_ViewBinding implements Unbinder {
  public ChangeRoleDialog target;

  /**
   * Kept so unbind can remove the click listener; confirmView is held for the same reason.
   */
  public View cancelView;

  public View confirmView;

  @UiThread
  public ChangeRoleDialog_ViewBinding(ChangeRoleDialog target, View source) {
    this.target = target;

    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cancel, "method 'close'");
    cancelView = view;
    // DebouncingOnClickListener drops taps that arrive before the previous one has been handled,
    // so a double tap does not close or confirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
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
    ChangeRoleDialog target = this.target;
    // A second unbind throws, since the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
