/*
 * Fills the view fields of one MallOrderListAdapter.OrderVH row from its item view and clears them
 * on unbind. Each required lookup fails with the field name when an id is missing or the view has
 * a different type. unbind nulls holder before touching the fields, so it can run only once per
 * binding.
 */
package com.elvelin.framework.order.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class MallOrderListAdapter$OrderVH_ViewBinding implements Unbinder {
    public MallOrderListAdapter.OrderVH holder;

    @UiThread
    public MallOrderListAdapter$OrderVH_ViewBinding(MallOrderListAdapter.OrderVH holder, View source) {
        this.holder = holder;

        holder.order_no = Utils.findRequiredViewAsType(source, R.id.order_no, "field 'order_no'", TextView.class);
        holder.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
        holder.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
        // time and info are looked up with butterknife.R ids rather than the app's R, so the row
        // layout has to use those ids.
        holder.time = Utils.findRequiredViewAsType(source, butterknife.R.id.time, "field 'time'", TextView.class);
        holder.info = Utils.findRequiredViewAsType(source, butterknife.R.id.info, "field 'info'", TextView.class);
        holder.action_layout = Utils.findRequiredViewAsType(source, R.id.action_layout, "field 'action_layout'", ViewGroup.class);
        holder.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
        holder.action0 = Utils.findRequiredViewAsType(source, R.id.action0, "field 'action0'", TextView.class);
        holder.action1 = Utils.findRequiredViewAsType(source, R.id.action1, "field 'action1'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // A second unbind finds holder already null and throws instead of silently repeating the
        // clear.
        MallOrderListAdapter.OrderVH holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.holder = null;

        holder.order_no = null;
        holder.state = null;
        holder.lv = null;
        holder.time = null;
        holder.info = null;
        holder.action_layout = null;
        holder.action = null;
        holder.action0 = null;
        holder.action1 = null;
    }
}
