/*
 * Fills the ten view fields of an OrderVH holder from its item view, and clears them again on
 * unbind. Each lookup is required and typed. A layout that lacks one of the ids, or holds a view
 * of another class there, fails while the holder is built instead of later during binding.
 */
package com.elvelin.framework.co_user.order.pre_distribute;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class PreDistributeOrderListAdapter$OrderVH_ViewBinding implements Unbinder {
    public PreDistributeOrderListAdapter.OrderVH target;

    @UiThread
    public PreDistributeOrderListAdapter$OrderVH_ViewBinding(PreDistributeOrderListAdapter.OrderVH target, View source) {
        this.target = target;

        target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
        target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
        // Only the visibility of action_layout is used by the adapter, so a plain View is enough
        // here.
        target.action_layout = Utils.findRequiredView(source, R.id.action_layout, "field 'action_layout'");
        target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
        target.action0 = Utils.findRequiredViewAsType(source, R.id.action0, "field 'action0'", TextView.class);
        target.action1 = Utils.findRequiredViewAsType(source, R.id.action1, "field 'action1'", TextView.class);
        // The ids for time and info come from butterknife's R class rather than the app's, so the
        // item layout must use those same ids.
        target.time = Utils.findRequiredViewAsType(source, butterknife.R.id.time, "field 'time'", TextView.class);
        target.info = Utils.findRequiredViewAsType(source, butterknife.R.id.info, "field 'info'", TextView.class);
        target.order_no = Utils.findRequiredViewAsType(source, R.id.order_no, "field 'order_no'", TextView.class);
        target.client = Utils.findRequiredViewAsType(source, R.id.client, "field 'client'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PreDistributeOrderListAdapter.OrderVH target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a repeated unbind() throw instead of nulling the fields
        // twice.
        this.target = null;

        target.state = null;
        target.lv = null;
        target.action_layout = null;
        target.action = null;
        target.action0 = null;
        target.action1 = null;
        target.time = null;
        target.info = null;
        target.order_no = null;
        target.client = null;
    }
}
