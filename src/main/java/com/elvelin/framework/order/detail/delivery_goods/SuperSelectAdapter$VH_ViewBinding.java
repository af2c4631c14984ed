/*
 * Binds the check image of a selectable row by id and clears it on unbind. The binding for
 * SelectAdapter.VH extends this class and calls both its constructor and its unbind.
 */
package com.elvelin.framework.order.detail.delivery_goods;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.Utils;

public class SuperSelectAdapter$VH_ViewBinding implements Unbinder {
    public SuperSelectAdapter.VH target;

    @UiThread
    public SuperSelectAdapter$VH_ViewBinding(SuperSelectAdapter.VH target, View source) {
        this.target = target;

        target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", ImageView.class);
    }

    /**
     * Overriding bindings must call this so that check is also cleared.
     */
    @CallSuper
    @Override
    public void unbind() {
        SuperSelectAdapter.VH target = this.target;
        // Only one unbind is allowed; a repeat throws because target was nulled the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.check = null;
    }
}
