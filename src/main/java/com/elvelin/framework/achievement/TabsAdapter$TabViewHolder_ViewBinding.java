package com.elvelin.framework.achievement;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

/**
 * The tv field is looked up with Utils.findRequiredViewAsType. Indicator uses plain findViewById,
 * so it stays null when the layout lacks it.
 */
public class TabsAdapter$TabViewHolder_ViewBinding implements Unbinder {
    public TabsAdapter.TabViewHolder target;

    @UiThread
    public TabsAdapter$TabViewHolder_ViewBinding(TabsAdapter.TabViewHolder target, View source) {
        this.target = target;

        target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
        target.indicator = source.findViewById(R.id.indicator);
    }

    @Override
    @CallSuper
    public void unbind() {
        TabsAdapter.TabViewHolder target = this.target;
        // Unbinding twice throws, so each binding may be cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv = null;
        target.indicator = null;
    }
}
