/*
 * Connects OneShareActivity's layout to its fields and click handlers. The constructor looks up
 * title and progress, and attaches debounced listeners that call close() and share(). unbind()
 * undoes all of this in one pass and may run only once.
 */
package com.elvelin.framework.micro_weapon_v2.one;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OneShareActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind. A null target marks the bindings as already cleared.
   */
  public OneShareActivity target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  public View closeView;
  public View shareView;

  @UiThread
  public OneShareActivity_ViewBinding(OneShareActivity target, View source) {
    this.target = target;

    // The required-view lookups fail with a message naming the field when the layout lacks the id
    // or the view has the wrong type.
    target.title = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.title, "field 'title'", TextView.class);
    target.progress = Utils.findRequiredView(source, com.selberix.rms.R.id.progress, "field 'progress'");
    closeView = Utils.findRequiredView(source, com.selberix.rms.R.id.close, "method 'close'");
    // DebouncingOnClickListener drops rapid repeat clicks, so close() or share() runs once per
    // burst.
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    shareView = Utils.findRequiredView(source, com.selberix.rms.R.id.share, "method 'share'");
    shareView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OneShareActivity target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.progress = null;

    // Listeners are removed first, so the views no longer hold a reference to the activity.
    closeView.setOnClickListener(null);
    closeView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
