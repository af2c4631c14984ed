/*
 * Holds the four views of one goods row: image, name, info text and action label.
 * WelbeNixDeliveryGoodsAdapter$GoodsViewHolder_ViewBinding fills these fields by id.
 */
package com.elvelin.framework.light_store.order.delivery_goods;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

public class WelbeNixDeliveryGoodsAdapter$GoodsViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.goods_img)
    public SimpleDraweeView goods_img;
    @BindView(R.id.goods_name)
    public TextView goods_name;

    @BindView(butterknife.R.id.info)
    public TextView info;

    @BindView(R.id.action)
    public TextView action;

    protected WelbeNixDeliveryGoodsAdapter$GoodsViewHolder() {
        super(null);
    }
}
