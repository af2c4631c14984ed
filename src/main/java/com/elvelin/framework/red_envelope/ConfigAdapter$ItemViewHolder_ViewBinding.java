/*
 * Wires each of the six view fields of a ConfigAdapter row holder to the matching child of the row
 * view by id, and clears them again on unbind. The constructor fills the fields through
 * Utils.findRequiredViewAsType, which throws with a message naming the field if a view is missing
 * or has another type. So the row layout must contain all six. The binding can be unbound once
 * only.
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

public class ConfigAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    public ConfigAdapter.ItemViewHolder target;

    @UiThread
    public ConfigAdapter$ItemViewHolder_ViewBinding(ConfigAdapter.ItemViewHolder target, View source) {
        // Kept so that unbind can later null the holder's fields.
        this.target = target;

        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.already_title = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.already_title, "field 'already_title'", TextView.class);
        target.already = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.already, "field 'already'", TextView.class);
        target.subtract = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.subtract, "field 'subtract'", ImageView.class);
        target.count = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.count, "field 'count'", TextView.class);
        target.add = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.add, "field 'add'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConfigAdapter.ItemViewHolder target = this.target;
        // A second unbind call ends here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icon = null;
        target.already_title = null;
        target.already = null;
        target.subtract = null;
        target.count = null;
        target.add = null;
    }
}
