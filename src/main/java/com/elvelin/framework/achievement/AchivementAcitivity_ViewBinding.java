/*
 * Binds the title text and the progress view into AchivementAcitivity, and routes clicks on the
 * close view to its close method. It keeps closeView so that unbind can detach that click listener
 * and clear the fields.
 */
package com.elvelin.framework.achievement;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.selberix.rms.R;
import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AchivementAcitivity_ViewBinding implements Unbinder {
  public AchivementAcitivity target;

  public View closeView;

  @UiThread
  public AchivementAcitivity_ViewBinding(AchivementAcitivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.progressBar = Utils.findRequiredView(source, com.selberix.rms.R.id.progressBar, "field 'progressBar'");
    closeView = Utils.findRequiredView(source, com.selberix.rms.R.id.close, "method 'close'");
    // DebouncingOnClickListener ignores further clicks that arrive right after one has been
    // handled, so close is not invoked twice in a burst.
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AchivementAcitivity target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.progressBar = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
