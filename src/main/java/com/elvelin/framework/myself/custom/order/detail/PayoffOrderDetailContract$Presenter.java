/*
 * Actions the order detail screen asks of its presenter: load one order by seller and order
 * number, and remove or cancel a given order for a seller.
 */
package com.elvelin.framework.myself.custom.order.detail;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.myself.custom.order.PayoffOrderEntity;

public interface PayoffOrderDetailContract$Presenter extends BasePresenter {
    void getOrderDetail(String seller_id, String order_no);
    void removeOrder(String seller_id,PayoffOrderEntity order);
    void cancelOrder(String seller_id,PayoffOrderEntity order);
}
