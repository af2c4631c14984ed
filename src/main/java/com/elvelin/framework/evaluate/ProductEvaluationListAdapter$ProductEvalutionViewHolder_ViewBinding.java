/*
 * Binds the five fields of a product-row view holder to child views of the inflated row, and
 * clears them on unbind. The constructor sets every field through a required lookup. Unbind then
 * works once only: it nulls the stored target and each bound field.
 */
package com.elvelin.framework.evaluate;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.Utils;

public class ProductEvaluationListAdapter$ProductEvalutionViewHolder_ViewBinding implements Unbinder {
    public ProductEvaluationListAdapter.ProductEvalutionViewHolder target;

    @UiThread
    public ProductEvaluationListAdapter$ProductEvalutionViewHolder_ViewBinding(ProductEvaluationListAdapter.ProductEvalutionViewHolder target, View source) {
        this.target = target;
        // If any of these ids is missing from the row, or is of another view type, the lookup
        // throws; the quoted name is used in that error.
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field \'name\'", TextView.class);
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field \'img\'", SimpleDraweeView.class);
        target.info = Utils.findRequiredViewAsType(source, butterknife.R.id.info, "field \'info\'", TextView.class);
        target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field \'detail\'", TextView.class);
        target.action = Utils.findRequiredViewAsType(source, R.id.action, "field \'action\'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProductEvaluationListAdapter.ProductEvalutionViewHolder target = this.target;
        // A repeated unbind fails here, because the first call set the target to null.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.name = null;
        target.img = null;
        target.info = null;
        target.detail = null;
        target.action = null;
    }
}
