/*
 * Connects a RalvitecPriceDialog to its view tree. It finds the name, price and reward text views
 * and wires the back and confirm views to the target's back() and confirm() through debouncing
 * listeners. Those two views are kept in fields only so unbind can remove their listeners. unbind
 * clears everything and works once; a second call throws IllegalStateException because target is
 * already null.
 */
package com.elvelin.framework.ralvitec.other;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class RalvitecPriceDialog_ViewBinding implements Unbinder {
  public RalvitecPriceDialog target;

  public View backView;

  public View confirmView;

  @UiThread
  public RalvitecPriceDialog_ViewBinding(final RalvitecPriceDialog target, View source) {
    this.target = target;

    View view;
    // Throws if an id is missing or of another type; the description string names the field or
    // method in that error.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.reward = Utils.findRequiredViewAsType(source, R.id.reward, "field 'reward'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RalvitecPriceDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.price = null;
    target.reward = null;

    backView.setOnClickListener(null);
    backView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
