/*
 * Callback that receives a row's adapter position together with that row's product-with-IMEI
 * entry.
 */
package com.elvelin.framework.light_store.order.delivery_goods;

import com.elvelin.framework.order.entity.MallOrderListResponse;

public interface WelbeNixDeliveryGoodsAdapter$OnGetImeiListner {
    void onGetImei(int adapterPosition, MallOrderListResponse.ResOrderProductWithImei productWithImei);
}
