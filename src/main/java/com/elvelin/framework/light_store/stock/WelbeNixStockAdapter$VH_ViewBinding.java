/*
 * Fills the seven row views of a stock list item into the VH fields by id. unbind nulls them again
 * and throws on a second call.
 */
package com.elvelin.framework.light_store.stock;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.Utils;

public class WelbeNixStockAdapter$VH_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind; that null is what marks the binding as cleared.
     */
    public WelbeNixStockAdapter.VH holder;

    @UiThread
    public WelbeNixStockAdapter$VH_ViewBinding(WelbeNixStockAdapter.VH holder, View source) {
        this.holder = holder;

        // Each lookup requires the id to exist with the given type, so item_light_store must
        // define all seven.
        holder.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
        holder.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        holder.id = Utils.findRequiredViewAsType(source, R.id.id, "field 'id'", TextView.class);
        holder.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
        holder.stock = Utils.findRequiredViewAsType(source, R.id.stock, "field 'stock'", TextView.class);
        holder.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", TextView.class);
        holder.sync = Utils.findRequiredViewAsType(source, R.id.sync, "field 'sync'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        WelbeNixStockAdapter.VH holder = this.holder;
        // A second unbind throws because holder has already been cleared.
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;

        holder.img = null;
        holder.name = null;
        holder.id = null;
        holder.code = null;
        holder.stock = null;
        holder.edit = null;
        holder.sync = null;
    }
}
