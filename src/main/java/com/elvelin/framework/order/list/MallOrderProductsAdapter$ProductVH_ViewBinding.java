/*
 * Fills the five view fields of a product row holder from the row's view, and clears them again on
 * unbind. The constructor looks up each view by id and expected type, so a layout that lacks one
 * of these ids, or holds a view of another class there, fails as soon as the holder is built.
 * Unbind nulls the target before the fields, so a second call finds no target and throws.
 */
package com.elvelin.framework.order.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.Utils;

public class MallOrderProductsAdapter$ProductVH_ViewBinding implements Unbinder {
    public MallOrderProductsAdapter.ProductVH target;

    @UiThread
    public MallOrderProductsAdapter$ProductVH_ViewBinding(MallOrderProductsAdapter.ProductVH productVH, View view) {
        this.target = productVH;
        // Each lookup throws if the id is absent or the view is not of the given class; the quoted
        // text names the field in that error.
        productVH.img = Utils.findRequiredViewAsType(view, R.id.img, "field 'img'", SimpleDraweeView.class);
        productVH.name = Utils.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
        productVH.spec = Utils.findRequiredViewAsType(view, R.id.spec, "field 'spec'", TextView.class);
        productVH.price = Utils.findRequiredViewAsType(view, R.id.price, "field 'price'", TextView.class);
        productVH.count = Utils.findRequiredViewAsType(view, R.id.count, "field 'count'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A null target means unbind has already run on this object.
        MallOrderProductsAdapter.ProductVH productVH = this.target;
        if (productVH != null) {
            this.target = null;
            productVH.img = null;
            productVH.name = null;
            productVH.spec = null;
            productVH.price = null;
            productVH.count = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
