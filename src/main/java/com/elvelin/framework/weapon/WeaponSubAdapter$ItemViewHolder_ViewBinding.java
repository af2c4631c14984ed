/*
 * Fills the five view fields of a WeaponSubAdapter.ItemViewHolder from its row view, and clears
 * them again. The constructor looks up each child by id as a required view of the given type, so a
 * missing or mistyped view fails when binding rather than later. unbind nulls the target reference
 * before the fields, which makes a second unbind throw.
 */
package com.elvelin.framework.weapon;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.gridlayout.widget.GridLayout;

import butterknife.R;
import butterknife.Unbinder;

import butterknife.internal.Utils;

public class WeaponSubAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    public WeaponSubAdapter.ItemViewHolder target;

    @UiThread
    public WeaponSubAdapter$ItemViewHolder_ViewBinding(WeaponSubAdapter.ItemViewHolder target, View source) {
        this.target = target;
        // The quoted field name is used only in the error message when the lookup fails.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.desc = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.desc, "field 'desc'", TextView.class);
        target.imgUrls = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.imgUrls, "field 'imgUrls'", GridLayout.class);
        target.share = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.share, "field 'share'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WeaponSubAdapter.ItemViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.title = null;
        target.time = null;
        target.desc = null;
        target.imgUrls = null;
        target.share = null;
    }
}
