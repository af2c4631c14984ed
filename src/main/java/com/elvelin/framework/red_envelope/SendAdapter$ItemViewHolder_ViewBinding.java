/*
 * Finds the time and detail text views of a SendAdapter row holder by id and stores them in its
 * fields; the nested list comes from the subList id. It nulls all three on unbind. Any view that
 * is missing or of the wrong type makes the constructor throw, and a second unbind throws because
 * target is already null.
 */
package com.elvelin.framework.red_envelope;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.R;
import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SendAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    public SendAdapter.ItemViewHolder target;

    @UiThread
    public SendAdapter$ItemViewHolder_ViewBinding(SendAdapter.ItemViewHolder target, View source) {
        this.target = target;

        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.detail = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.detail, "field 'detail'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.subList, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SendAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.time = null;
        target.detail = null;
        target.mRecyclerView = null;
    }
}
