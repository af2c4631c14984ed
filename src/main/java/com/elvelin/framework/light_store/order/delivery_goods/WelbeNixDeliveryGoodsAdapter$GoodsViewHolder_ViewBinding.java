/*
 * Fills the goods row holder's image, name, info and action fields from a row view. unbind clears
 * them again. Each lookup throws if the id is missing from the row layout, and unbind nulls its
 * target first so that a second call throws instead of running twice.
 */
package com.elvelin.framework.light_store.order.delivery_goods;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

public class WelbeNixDeliveryGoodsAdapter$GoodsViewHolder_ViewBinding implements Unbinder {
    public WelbeNixDeliveryGoodsAdapter$GoodsViewHolder target;

    @UiThread
    public WelbeNixDeliveryGoodsAdapter$GoodsViewHolder_ViewBinding(WelbeNixDeliveryGoodsAdapter$GoodsViewHolder target, View source) {
        this.target = target;

        target.goods_img = Utils.findRequiredViewAsType(source, R.id.goods_img, "field 'goods_img'", SimpleDraweeView.class);
        target.goods_name = Utils.findRequiredViewAsType(source, R.id.goods_name, "field 'goods_name'", TextView.class);

        target.info = Utils.findRequiredViewAsType(source, butterknife.R.id.info, "field 'info'", TextView.class);

        target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        WelbeNixDeliveryGoodsAdapter$GoodsViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.goods_img = null;
        target.goods_name = null;

        target.info = null;

        target.action = null;
    }
}
