/*
 * Connects the icon, count and total_amount fields of a DetailSendAdapter row holder to views
 * found by id in the row, and sets them back to null on unbind. A missing view, or one of the
 * wrong type, makes the constructor throw. Unbind may run only once, because the second call finds
 * target null and throws.
 */
package com.elvelin.framework.red_envelope;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;

import butterknife.internal.Utils;

public class DetailSendAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    public DetailSendAdapter.ItemViewHolder target;

    @UiThread
    public DetailSendAdapter$ItemViewHolder_ViewBinding(DetailSendAdapter.ItemViewHolder target, View source) {
        this.target = target;

        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.count = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.count, "field 'count'", TextView.class);
        target.total_amount = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.total_amount, "field 'total_amount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailSendAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icon = null;
        target.count = null;
        target.total_amount = null;
    }
}
