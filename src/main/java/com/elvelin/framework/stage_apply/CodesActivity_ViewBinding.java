/*
 * Connects CodesActivity to its layout: it assigns the content field and sends clicks on the close
 * and help views to the matching methods. unbind reverses every step and may run only once; a
 * second call throws IllegalStateException.
 */
package com.elvelin.framework.stage_apply;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CodesActivity_ViewBinding implements Unbinder {
  public CodesActivity target;

  public View closeView;

  public View helpView;

  @UiThread
  public CodesActivity_ViewBinding(final CodesActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups fail when the layout lacks the id, so a missing view shows up at bind
    // time.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.help, "method 'help'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.help();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CodesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as released before the remaining fields are reset.
    this.target = null;

    target.content = null;

    closeView.setOnClickListener(null);
    closeView = null;
    helpView.setOnClickListener(null);
    helpView = null;
  }
}
