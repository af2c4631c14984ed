/*
 * Binds an AchievementMutiFragment's ViewPager and dots container from a view tree into the
 * fragment's fields, and nulls those same two fields on unbind.
 */
package com.elvelin.framework.achievement;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class AchievementMutiFragment_ViewBinding implements Unbinder {
  public AchievementMutiFragment target;

  @UiThread
  public AchievementMutiFragment_ViewBinding(AchievementMutiFragment target, View source) {
    this.target = target;

    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.dotsLayout = Utils.findRequiredViewAsType(source, R.id.dotsLayout, "field 'dotsLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AchievementMutiFragment target = this.target;
    // Unbind may run only once per binding: the first call nulls target, so a second call throws
    // here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp = null;
    target.dotsLayout = null;
  }
}
