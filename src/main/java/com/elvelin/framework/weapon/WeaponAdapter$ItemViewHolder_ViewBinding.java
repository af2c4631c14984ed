/*
 * Fills a WeaponAdapter.ItemViewHolder's theme_name and nested list fields from the row view and
 * clears them in unbind. It has no click handlers, so unbind only nulls the two fields and drops
 * the holder; calling it twice throws.
 */
package com.elvelin.framework.weapon;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class WeaponAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    public WeaponAdapter.ItemViewHolder target;

    @UiThread
    public WeaponAdapter$ItemViewHolder_ViewBinding(WeaponAdapter.ItemViewHolder target, View source) {
        this.target = target;

        target.theme_name = Utils.findRequiredViewAsType(source, R.id.theme_name, "field 'theme_name'", TextView.class);
        // The row's subList view becomes the holder's nested RecyclerView, which WeaponAdapter
        // sets up on each bind.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.subList, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WeaponAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.theme_name = null;
        target.mRecyclerView = null;
    }
}
