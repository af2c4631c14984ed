/*
 * Binds each view field of a CustomerOrderViewHolder to its child view in an inflated order row,
 * and clears those fields again. The constructor looks up every view in the source view through
 * ButterKnife's Utils helpers. A required view that is missing, or one of the wrong type, makes
 * that lookup fail. unbind nulls the same fields in the same order and works only once per binding
 * object.
 */
package com.elvelin.framework.customer.sale_stastic;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class CustomerOrderAdapter$CustomerOrderViewHolder_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can reach the holder; unbind sets it to null, which is how a second unbind
     * call is detected.
     */
    public CustomerOrderAdapter.CustomerOrderViewHolder target;

    @UiThread
    public CustomerOrderAdapter$CustomerOrderViewHolder_ViewBinding(CustomerOrderAdapter.CustomerOrderViewHolder target, View source) {
    this.target = target;

    // Looked up as a plain View with no type check, because the adapter only switches its
    // visibility.
    target.dateLayout = Utils.findRequiredView(source, R.id.dateLayout, "field 'dateLayout'");
    target.dateTitle = Utils.findRequiredViewAsType(source, R.id.dateTitle, "field 'dateTitle'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.order_no = Utils.findRequiredViewAsType(source, R.id.order_no, "field 'order_no'", TextView.class);
    target.seller = Utils.findRequiredViewAsType(source, R.id.seller, "field 'seller'", TextView.class);
    target.pay_way = Utils.findRequiredViewAsType(source, R.id.pay_way, "field 'pay_way'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, butterknife.R.id.info, "field 'info'", TextView.class);
  }

    @Override
    @CallSuper
    public void unbind() {
    CustomerOrderAdapter.CustomerOrderViewHolder target = this.target;
    // A second call throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding stops holding the
    // holder even though the holder's fields are nulled afterwards.
    this.target = null;

    target.dateLayout = null;
    target.dateTitle = null;
    target.img = null;
    target.date = null;
    target.state = null;
    target.lv = null;
    target.order_no = null;
    target.seller = null;
    target.pay_way = null;
    target.info = null;
  }
}
