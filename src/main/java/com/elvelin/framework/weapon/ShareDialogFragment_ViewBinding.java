/*
 * ButterKnife binding that connects the confirm view to ShareDialogFragment.confirm through a
 * debouncing listener. Its unbind removes that listener and drops the references; calling unbind
 * twice throws an IllegalStateException.
 */
package com.elvelin.framework.weapon;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShareDialogFragment_ViewBinding implements Unbinder {
  public ShareDialogFragment target;

  public View viewConfirm;

  @UiThread
  public ShareDialogFragment_ViewBinding(final ShareDialogFragment target, View source) {
    this.target = target;

    View view;
    // This lookup throws if the layout has no view with the confirm id.
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
