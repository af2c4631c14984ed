/*
 * Connects a GoodSelectSpecDialog to its inflated layout. The constructor fills the dialog's id,
 * stock, price, image, spec container and confirm fields with required lookups. It routes confirm
 * and close taps to the dialog's methods through debouncing listeners. unbind may run once: it
 * clears those fields, removes both listeners and nulls its own references. A missing view or
 * wrong type makes the lookup fail, and the description string names the field or method involved.
 */
package com.elvelin.framework.evaluate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GoodSelectSpecDialog_ViewBinding implements Unbinder {
  public GoodSelectSpecDialog target;

  public View confirmView;
  public View closeView;

  @UiThread
  public GoodSelectSpecDialog_ViewBinding(GoodSelectSpecDialog target, View source) {
    this.target = target;

    target.id = Utils.findRequiredViewAsType(source, R.id.id, "field 'id'", TextView.class);
    target.stock = Utils.findRequiredViewAsType(source, R.id.stock, "field 'stock'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.spec_layout = Utils.findRequiredViewAsType(source, R.id.spec_layout, "field 'spec_layout'", ViewGroup.class);
    View confirmView;
    // confirm is declared as a plain View, so it is assigned directly with no cast.
    target.confirm = confirmView = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    this.confirmView = confirmView;
    // Debouncing drops rapid repeat taps, so a double tap does not report the chosen product
    // twice.
    confirmView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.confirm();
      }
    });

    this.closeView = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodSelectSpecDialog target = this.target;
    // Guards against a second unbind, which would otherwise call setOnClickListener on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.id = null;
    target.stock = null;
    target.price = null;
    target.img = null;
    target.spec_layout = null;
    target.confirm = null;

    this.confirmView.setOnClickListener(null);
    this.confirmView = null;
    this.closeView.setOnClickListener(null);
    this.closeView = null;
  }
}
