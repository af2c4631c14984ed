/*
 * Assigns the tab row's name and count TextViews and its indicator view from an inflated row, then
 * nulls them on unbind. indicator uses findRequiredView, so any view type is accepted there, while
 * name and num must be TextViews.
 */
package com.elvelin.framework.light_store.order.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class WelbeNixOrderTabsAdapter$OrderTabVH_ViewBinding implements Unbinder {
    public WelbeNixOrderTabsAdapter.OrderTabVH target;

    @UiThread
    public WelbeNixOrderTabsAdapter$OrderTabVH_ViewBinding(WelbeNixOrderTabsAdapter.OrderTabVH target, View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
        target.indicator = Utils.findRequiredView(source, R.id.indicator, "field 'indicator'");
    }

    @Override
    @CallSuper
    public void unbind() {
        WelbeNixOrderTabsAdapter.OrderTabVH target = this.target;
        // A second unbind throws because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.num = null;
        target.indicator = null;
    }
}
