/*
 * Looks up the pay channel dialog's two amount labels and its grid under the given root and stores
 * them in the fragment's fields; unbind clears them again.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.gridlayout.widget.GridLayout;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class PayChannelFragment_ViewBinding implements Unbinder {
  public PayChannelFragment target;
  
  @UiThread
  public PayChannelFragment_ViewBinding(PayChannelFragment fragment, View source) {
    this.target = fragment;
    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // provide all three views.
    fragment.agio_amount = Utils.<TextView>findRequiredViewAsType(source, R.id.agio_amount, "field 'agio_amount'", TextView.class);
    fragment.accept_amount = Utils.<TextView>findRequiredViewAsType(source, R.id.accept_amount, "field 'accept_amount'", TextView.class);
    fragment.glyt = Utils.<GridLayout>findRequiredViewAsType(source, R.id.glyt, "field 'glyt'", GridLayout.class);
  }
  
  @Override
  @CallSuper
  public void unbind() {
    PayChannelFragment payChannelFragment = this.target;
    // Clearing target first makes a second unbind throw rather than run again.
    if (payChannelFragment == null)
      throw new IllegalStateException("Bindings already cleared."); 
    this.target = null;
    payChannelFragment.agio_amount = null;
    payChannelFragment.accept_amount = null;
    payChannelFragment.glyt = null;
  }
}
