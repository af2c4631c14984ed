package com.elvelin.framework.micro_weapon_v2.one;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;

import f.c.b_2;
import f.c.c_2;

/**
 * Wires OneShareActivity's title, progress and two click targets; unbind releases them.
 */
public class OneShareActivity_ViewBinding implements Unbinder {
  public OneShareActivity target;

  public View closeView;
  public View shareView;

  @UiThread
  public OneShareActivity_ViewBinding(OneShareActivity target, View source) {
    this.target = target;

    // Only title is type-checked as a TextView; the others are kept as plain View.
    target.title = c_2.d(source, R.id.title, "field 'title'", TextView.class);
    target.progress = c_2.c(source, com.selberix.rms.R.id.progress, "field 'progress'");
    closeView = c_2.c(source, com.selberix.rms.R.id.close, "method 'close'");
    closeView.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.close();
      }
    });
    shareView = c_2.c(source, com.selberix.rms.R.id.share, "method 'share'");
    shareView.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.share();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OneShareActivity target = this.target;
    // A second unbind fails fast instead of silently clearing nulls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.progress = null;

    closeView.setOnClickListener(null);
    closeView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
