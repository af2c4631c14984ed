/*
 * Binds the list view and the pull-to-refresh frame of the content fragment into its fields by id,
 * and clears them on unbind.
 */
package com.elvelin.framework.sydalio;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.rms.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class SydaLioContentView_ViewBinding implements Unbinder {
    public SydaLioContentView target;

    @UiThread
    public SydaLioContentView_ViewBinding(SydaLioContentView target, View source) {
        this.target = target;

        // Fails at once when a view with this id is missing or of another type, naming the field
        // in the message.
        target.rv = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'rv'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrClassicFrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SydaLioContentView target = this.target;
        // A second unbind throws rather than clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv = null;
        target.swipeRefreshLayout = null;
    }
}
