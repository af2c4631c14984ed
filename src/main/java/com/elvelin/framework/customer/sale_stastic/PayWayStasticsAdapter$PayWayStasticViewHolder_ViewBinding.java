/*
 * Binds the six views of a PayWayStasticViewHolder from a pay-channel row and clears them on
 * unbind. These are the icon, the name, and the count and amount of orders and of returns. Each
 * lookup goes through ButterKnife's Utils and fails when a view is missing or of the wrong type.
 */
package com.elvelin.framework.customer.sale_stastic;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

public class PayWayStasticsAdapter$PayWayStasticViewHolder_ViewBinding implements Unbinder {
    public PayWayStasticsAdapter.PayWayStasticViewHolder target;

    @UiThread
    public PayWayStasticsAdapter$PayWayStasticViewHolder_ViewBinding(PayWayStasticsAdapter.PayWayStasticViewHolder target, View source) {
    this.target = target;

    // The icon is a Fresco SimpleDraweeView, so the adapter loads it from a URI rather than
    // setting a resource id.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.order_num = Utils.findRequiredViewAsType(source, R.id.order_num, "field 'order_num'", TextView.class);
    target.order_amount = Utils.findRequiredViewAsType(source, R.id.order_amount, "field 'order_amount'", TextView.class);
    target.return_num = Utils.findRequiredViewAsType(source, R.id.return_num, "field 'return_num'", TextView.class);
    target.return_amount = Utils.findRequiredViewAsType(source, R.id.return_amount, "field 'return_amount'", TextView.class);
  }

    @Override
    @CallSuper
    public void unbind() {
    PayWayStasticsAdapter.PayWayStasticViewHolder target = this.target;
    // Guards against a second unbind by throwing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder reference is dropped before its fields are nulled.
    this.target = null;

    target.img = null;
    target.name = null;
    target.order_num = null;
    target.order_amount = null;
    target.return_num = null;
    target.return_amount = null;
  }
}
