/*
 * Looks up the four views of a delivery goods row by id and puts them into the holder's fields,
 * failing at once if any is missing or has the wrong type. unbind later nulls those fields and
 * marks this binding as cleared.
 */
package com.elvelin.framework.order.detail.delivery_goods;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.Utils;

public class DeliveryGoodsAdapter$GoodsViewHolder_ViewBinding implements Unbinder {
    public DeliveryGoodsAdapter.GoodsViewHolder target;

    @UiThread
    public DeliveryGoodsAdapter$GoodsViewHolder_ViewBinding(DeliveryGoodsAdapter.GoodsViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent from source or the view is not of
        // the given class, and the quoted field name appears in that error message.
        target.goods_img = Utils.findRequiredViewAsType(source, R.id.goods_img, "field 'goods_img'", SimpleDraweeView.class);
        target.goods_name = Utils.findRequiredViewAsType(source, R.id.goods_name, "field 'goods_name'", TextView.class);
        target.info = Utils.findRequiredViewAsType(source, butterknife.R.id.info, "field 'info'", TextView.class);
        target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        DeliveryGoodsAdapter.GoodsViewHolder target = this.target;
        // A second unbind call throws here, because the first call set target to null on the next
        // line.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.goods_img = null;
        target.goods_name = null;
        target.info = null;
        target.action = null;
    }
}
