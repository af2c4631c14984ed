/*
 * Adds the row's text view to the base selectable-row binding. The constructor lets the parent
 * bind the check image first and then finds tv. unbind clears tv and then hands off to the parent,
 * which clears check.
 */
package com.elvelin.framework.order.detail.delivery_goods;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class SelectAdapter$VH_ViewBinding extends SuperSelectAdapter$VH_ViewBinding {
    public SelectAdapter.VH target;

    @UiThread
    public SelectAdapter$VH_ViewBinding(SelectAdapter.VH target, View source) {
        super(target, source);

        this.target = target;

        target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectAdapter.VH target = this.target;
        // A repeated unbind throws here, before the parent's unbind is reached.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv = null;

        super.unbind();
    }
}
