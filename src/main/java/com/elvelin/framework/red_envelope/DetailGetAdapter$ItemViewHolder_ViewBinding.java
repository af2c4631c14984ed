/*
 * Binds the five view fields of a DetailGetAdapter row holder to children of the row view by id,
 * and clears them on unbind. Utils.findRequiredViewAsType throws with the field name in its
 * message if a view is absent or has another type, so the row layout must hold all five. After
 * unbind, target is null, and a second call throws.
 */
package com.elvelin.framework.red_envelope;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.internal.Utils;

public class DetailGetAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    public DetailGetAdapter.ItemViewHolder target;

    @UiThread
    public DetailGetAdapter$ItemViewHolder_ViewBinding(DetailGetAdapter.ItemViewHolder target, View source) {
        this.target = target;

        // The icon is looked up as a SimpleDraweeView, so the layout's view with this id must be
        // one.
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", SimpleDraweeView.class);
        target.unopen = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.unopen, "field 'unopen'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.name, "field 'name'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.amount = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.amount, "field 'amount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailGetAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icon = null;
        target.unopen = null;
        target.name = null;
        target.time = null;
        target.amount = null;
    }
}
