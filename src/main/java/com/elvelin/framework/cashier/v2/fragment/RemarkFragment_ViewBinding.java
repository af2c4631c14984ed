/*
 * ButterKnife binding for RemarkFragment. It assigns the input EditText and routes clicks on
 * cancel and confirm to the methods of the same names through debouncing listeners. Only their
 * views are kept, because the fragment has no fields for those buttons. A missing id throws during
 * lookup, and unbind clears the input field and both listeners.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class RemarkFragment_ViewBinding implements Unbinder {
  public RemarkFragment target;

  /**
   * Kept only so that unbind can detach the click listener; confirmView serves the same purpose.
   */
  public View cancelView;

  public View confirmView;

  @UiThread
  public RemarkFragment_ViewBinding(final RemarkFragment target, View source) {
    this.target = target;

    View view;
    target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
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
    RemarkFragment target = this.target;
    // The first unbind nulls target, so any further call fails here with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.input = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
