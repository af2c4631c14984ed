/*
 * Binds CustomerFragment's tab layout, pager and contacts button to a view and clears them again
 * in unbind. The constructor looks each view up by id, failing if one is missing or has the wrong
 * type, and wires the contacts view to target.contacts() through a debouncing listener. unbind may
 * run once: a second call finds target null and throws.
 */
package com.elvelin.framework.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.elvelin.framework.widget.UnScrollableViewPager;
import com.google.android.material.tabs.TabLayout;
import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CustomerFragment_ViewBinding implements Unbinder {
  public CustomerFragment target;

  public View contactsView;

  @UiThread
  public CustomerFragment_ViewBinding(final CustomerFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", UnScrollableViewPager.class);
    contactsView = Utils.findRequiredView(source, R.id.contacts, "method 'contacts'");
    contactsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.contacts();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;

    contactsView.setOnClickListener(null);
    contactsView = null;
  }
}
