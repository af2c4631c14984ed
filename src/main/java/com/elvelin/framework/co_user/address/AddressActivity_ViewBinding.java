/*
 * Attaches AddressActivity to its layout. The constructor fills rv and hooks the close view to
 * target.close() through a debouncing click listener. It keeps that view so unbind can detach the
 * listener after clearing rv.
 */
package com.elvelin.framework.co_user.address;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class AddressActivity_ViewBinding implements Unbinder {
  public AddressActivity target;

  public View viewClose;

  @UiThread
  public AddressActivity_ViewBinding(final AddressActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups fail at once if the layout lacks rv or close, instead of leaving a null
    // field.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressActivity target = this.target;
    // A second unbind throws here, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
