/*
 * Binds ModifyCustomerPhoneFragment to its inflated layout. The constructor finds each view by id,
 * sets the fragment's et and clear, and routes clicks on clear, save and close to clear(), save()
 * and onFinish(). ButterKnife.bind in onCreateView builds it, and unbind tears it down and may run
 * only one time.
 */
package com.elvelin.framework.myself.custom.info.info_modify;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class ModifyCustomerPhoneFragment_ViewBinding implements Unbinder {
  public ModifyCustomerPhoneFragment target;

  public View closeView;

  public View saveView;

  public View clearView;

  @UiThread
  public ModifyCustomerPhoneFragment_ViewBinding(final ModifyCustomerPhoneFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequired throws IllegalStateException with the quoted description when an id is absent,
    // so each id here has to be present in the inflated layout.
    target.et = Utils.findRequiredViewAsType(source, R.id.et, "field 'et'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear, "field 'clear' and method 'clear'");
    target.clear = view;
    clearView = view;
    // The debouncing listener ignores clicks until the main thread has moved on past the last one,
    // so a rapid double tap on save calls save() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clear();
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "method 'save'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyCustomerPhoneFragment target = this.target;
    // target is nulled first, so calling unbind again throws instead of reaching the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et = null;
    target.clear = null;

    // Removing the listeners stops the views from reaching into the fragment after unbinding.
    clearView.setOnClickListener(null);
    clearView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
