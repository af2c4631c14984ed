/*
 * Looks up the fragment's view pager and tab layout in the given root view and assigns them to its
 * fields. unbind nulls both fields and the stored target, so a second call throws instead of
 * silently doing nothing.
 */
package com.elvelin.framework.cashier.v2;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.google.android.material.tabs.TabLayout;
import com.selberix.rms.R;

/**
 * Binds OfflineOrderListFramgnet views by id; unbind may run only once.
 */
public class OfflineOrderListFramgnet_ViewBinding implements Unbinder {
  public OfflineOrderListFramgnet target;

  @UiThread
  public OfflineOrderListFramgnet_ViewBinding(final OfflineOrderListFramgnet target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view has a
    // different type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineOrderListFramgnet target = this.target;
    // A null target is the marker that unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
  }
}
