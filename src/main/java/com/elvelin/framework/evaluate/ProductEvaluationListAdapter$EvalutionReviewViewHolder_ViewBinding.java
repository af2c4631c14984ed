/*
 * Binds each field of a review-row view holder to its child view in a row's view tree, and clears
 * them again on unbind. The constructor must run with the holder and the inflated row, so that
 * every field is set before the holder is used. Then unbind may be called exactly once; it drops
 * the reference to the holder and nulls each field it set.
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

public class ProductEvaluationListAdapter$EvalutionReviewViewHolder_ViewBinding implements Unbinder {
    public ProductEvaluationListAdapter.EvalutionReviewViewHolder target;

    @UiThread
    public ProductEvaluationListAdapter$EvalutionReviewViewHolder_ViewBinding(ProductEvaluationListAdapter.EvalutionReviewViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from the row or the view has another type, and
        // the quoted field name appears in that error message.
        target.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", SimpleDraweeView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
        target.goods_name_tv = Utils.findRequiredViewAsType(source, R.id.goods_name_tv, "field 'goods_name_tv'", TextView.class);
        target.info = Utils.findRequiredViewAsType(source, butterknife.R.id.info, "field 'info'", TextView.class);
        target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProductEvaluationListAdapter.EvalutionReviewViewHolder target = this.target;
        // A second call finds the target already null and throws, so unbind cannot be repeated.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is cleared before its fields, so even a partial unbind still counts
        // as done.
        this.target = null;

        target.portrait = null;
        target.name = null;
        target.date = null;
        target.img = null;
        target.goods_name_tv = null;
        target.info = null;
        target.action = null;
    }
}
