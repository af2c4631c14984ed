/*
 * Finds the dialog's title, list and button views in the inflated layout and assigns them to the
 * fragment. It wires the confirm and cancel views to the fragment's methods, and unbind releases
 * all of these again.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShopChangeDialogFragment_ViewBinding implements Unbinder {
  public ShopChangeDialogFragment target;

  public View viewConfirm;

  public View viewCancel;

  @UiThread
  public ShopChangeDialogFragment_ViewBinding(final ShopChangeDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mListView'", ListView.class);
    view = Utils.findRequiredView(source, com.selberix.rms.R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, com.selberix.rms.R.id.confirm, "field 'confirm'", TextView.class);
    viewConfirm = view;
    // The Butter Knife debouncing listener drops clicks that arrive in quick succession, so
    // confirm is not triggered twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, com.selberix.rms.R.id.cancel, "field 'cancel' and method 'cancel'");
    target.cancel = Utils.castView(view, com.selberix.rms.R.id.cancel, "field 'cancel'", TextView.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopChangeDialogFragment target = this.target;
    // A second unbind call fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.mListView = null;
    target.confirm = null;
    target.cancel = null;

    // Removing the listeners drops the anonymous classes' references to the fragment.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
