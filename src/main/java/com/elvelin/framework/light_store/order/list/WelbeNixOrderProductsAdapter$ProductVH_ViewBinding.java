/*
 * Assigns the product row's image, name, spec, price and count views from an inflated row, and
 * nulls them again on unbind. ButterKnife's Utils.findRequiredViewAsType throws
 * IllegalStateException naming the field when an id is missing or the view has another type, so
 * the row layout must contain all five ids.
 */
package com.elvelin.framework.light_store.order.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.Utils;

public class WelbeNixOrderProductsAdapter$ProductVH_ViewBinding implements Unbinder {
    public WelbeNixOrderProductsAdapter.ProductVH target;

    @UiThread
    public WelbeNixOrderProductsAdapter$ProductVH_ViewBinding(WelbeNixOrderProductsAdapter.ProductVH target, View source) {
        this.target = target;

        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.spec = Utils.findRequiredViewAsType(source, R.id.spec, "field 'spec'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WelbeNixOrderProductsAdapter.ProductVH target = this.target;
        // A second unbind throws because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.img = null;
        target.name = null;
        target.spec = null;
        target.price = null;
        target.count = null;
    }
}
