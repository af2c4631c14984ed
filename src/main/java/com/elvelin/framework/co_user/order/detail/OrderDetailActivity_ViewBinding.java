/*
 * Wires the order detail screen's views into the fields of an OrderDetailActivity, sends two
 * clicks to its methods, and undoes all of it on unbind. The constructor looks up each view by
 * resource id inside the source view and fails if one is missing. It keeps the two clickable views
 * in its own fields so unbind can detach their listeners later. unbind is meant to run once after
 * the constructor, and a second call throws.
 */
package com.elvelin.framework.co_user.order.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  public OrderDetailActivity target;

  public View name;

  public View close;

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has the wrong type, and the
    // quoted text names the field in that error.
    target.stateImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'stateImg'",
        ImageView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.prompt = Utils.findRequiredViewAsType(source, R.id.prompt, "field 'prompt'", TextView.class);
    target.address_layout = Utils.findRequiredView(source, R.id.address_layout, "field 'address_layout'");
    View view;
    // One view serves as both the name field and a click target; the second lookup starts from
    // that view itself, so it resolves to the view found here.
    view = Utils.findRequiredView(source, R.id.name, "field 'name' and method 'name'");
    target.name = Utils.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
    this.name = view;
    // A debounced listener drops a tap that arrives while an earlier one is still being handled,
    // then calls name() on the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.name();
      }
    });
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, butterknife.R.id.info, "field 'info'", RecyclerView.class);
    target.products = Utils.findRequiredViewAsType(source, R.id.products, "field 'products'", RecyclerView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.action_layout = Utils.findRequiredView(source, R.id.action_layout, "field 'action_layout'");
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
    target.action0 = Utils.findRequiredViewAsType(source, R.id.action0, "field 'action0'", TextView.class);
    target.action1 = Utils.findRequiredViewAsType(source, R.id.action1, "field 'action1'", TextView.class);
    target.pay_info = Utils.findRequiredView(source, R.id.pay_info, "field 'pay_info'");
    target.pictures = Utils.findRequiredViewAsType(source, R.id.pictures, "field 'pictures'", RecyclerView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    // close is bound only as a click target, and no activity field receives it.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    this.close = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding counts as spent even if a later step throws.
    this.target = null;

    target.stateImg = null;
    target.state = null;
    target.prompt = null;
    target.address_layout = null;
    target.name = null;
    target.address = null;
    target.info = null;
    target.products = null;
    target.amount = null;
    target.count = null;
    target.action_layout = null;
    target.action = null;
    target.action0 = null;
    target.action1 = null;
    target.pay_info = null;
    target.pictures = null;
    target.content = null;

    // Listeners are removed because the anonymous listeners capture the activity, and clearing
    // them stops the kept views from pointing back to it.
    name.setOnClickListener(null);
    name = null;
    close.setOnClickListener(null);
    close = null;
  }
}
