/*
 * Fills the tv and indicator fields of a TabsPopupAdapter.TabViewHolder from its item view when
 * the holder is bound, and sets them back to null on unbind.
 */
package com.elvelin.framework.achievement;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class TabsPopupAdapter$TabViewHolder_ViewBinding implements Unbinder {
    public TabsPopupAdapter.TabViewHolder target;

    @UiThread
    public TabsPopupAdapter$TabViewHolder_ViewBinding(TabsPopupAdapter.TabViewHolder target, View source) {
        this.target = target;

        // Binding fails at once if the view is missing or is not a TextView.
        target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
        // Unlike the RecyclerView holder, indicator goes through Utils.findRequiredView here, so
        // the popup layout is expected to contain it.
        target.indicator = Utils.findRequiredView(source, R.id.indicator, "field 'indicator'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // A binding can be cleared only once; a second unbind finds target already null and
        // throws.
        TabsPopupAdapter.TabViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv = null;
        target.indicator = null;
    }
}
