/*
 * Looks up each view field of the order-row holder in the inflated row and assigns it, then clears
 * all of them on unbind. The constructor resolves every id through ButterKnife's
 * Utils.findRequiredViewAsType. That call throws IllegalStateException naming the field when an id
 * is absent or the view has another type, so the row layout must contain all twelve ids. unbind
 * may run only once per binding object.
 */
package com.elvelin.framework.light_store.order.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class WelbeNixOrderListAdapter$OrderVH_ViewBinding implements Unbinder {
    public WelbeNixOrderListAdapter.OrderVH target;

    @UiThread
    public WelbeNixOrderListAdapter$OrderVH_ViewBinding(WelbeNixOrderListAdapter.OrderVH target, View source) {
        this.target = target;

        target.order_nick = Utils.findRequiredViewAsType(source, R.id.order_nick, "field 'order_nick'", TextView.class);
        target.order_no = Utils.findRequiredViewAsType(source, R.id.order_no, "field 'order_no'", TextView.class);
        target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
        target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
        // time and info are looked up by ids from butterknife.R rather than the app's R class, so
        // the row layout must use those same ids.
        target.time = Utils.findRequiredViewAsType(source, butterknife.R.id.time, "field 'time'", TextView.class);
        target.info = Utils.findRequiredViewAsType(source, butterknife.R.id.info, "field 'info'", TextView.class);
        target.action_layout = Utils.findRequiredViewAsType(source, R.id.action_layout, "field 'action_layout'", ViewGroup.class);
        target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
        target.action0 = Utils.findRequiredViewAsType(source, R.id.action0, "field 'action0'", TextView.class);
        target.action1 = Utils.findRequiredViewAsType(source, R.id.action1, "field 'action1'", TextView.class);
        target.more_layout = Utils.findRequiredViewAsType(source, R.id.more_layout, "field 'more_layout'", ViewGroup.class);
        target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WelbeNixOrderListAdapter.OrderVH target = this.target;
        // A second call finds target already null and throws, so unbinding twice fails at once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The stored reference is cleared before the fields are nulled, which is what makes the
        // check above catch a repeat call.
        this.target = null;

        target.order_nick = null;
        target.order_no = null;
        target.state = null;
        target.lv = null;
        target.time = null;
        target.info = null;
        target.action_layout = null;
        target.action = null;
        target.action0 = null;
        target.action1 = null;
        target.more_layout = null;
        target.more = null;
    }
}
