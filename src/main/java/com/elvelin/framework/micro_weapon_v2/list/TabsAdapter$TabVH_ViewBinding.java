/*
 * Finds a tab row's title TextView and indicator view in the inflated item layout and stores them
 * on the TabVH, which later sizes the indicator and colors both. unbind nulls the two fields and
 * refuses to run twice.
 */
package com.elvelin.framework.micro_weapon_v2.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class TabsAdapter$TabVH_ViewBinding implements Unbinder {
  public TabsAdapter.TabVH target;

  @UiThread
  public TabsAdapter$TabVH_ViewBinding(TabsAdapter.TabVH target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // findRequiredView applies no type check, which matches the holder's plain View field.
    target.indicator = Utils.findRequiredView(source, R.id.indicator, "field 'indicator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TabsAdapter.TabVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.indicator = null;
  }
}
