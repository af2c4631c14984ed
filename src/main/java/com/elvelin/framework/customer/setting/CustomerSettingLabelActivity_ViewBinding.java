/*
 * Binds the activity's three containers to their view ids and wires the close and confirm buttons
 * to its methods. Each lookup requires the view to exist in the layout. Clicks go through
 * ButterKnife's debouncing listener, which drops rapid repeat taps. unbind() clears the fields and
 * listeners and may be called only once.
 */
package com.elvelin.framework.customer.setting;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class CustomerSettingLabelActivity_ViewBinding implements Unbinder {
  public CustomerSettingLabelActivity target;

  public View closeView;

  public View confirmView;

  @UiThread
  public CustomerSettingLabelActivity_ViewBinding(final CustomerSettingLabelActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ViewGroup.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", ViewGroup.class);
    target.content2 = Utils.findRequiredViewAsType(source, R.id.content2, "field 'content2'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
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
    CustomerSettingLabelActivity target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.content = null;
    target.content2 = null;

    closeView.setOnClickListener(null);
    closeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
