/*
 * Declares the order list's presenter calls: paged loading filtered by an order status, and
 * cancelling or removing one order. The view callbacks receive a loaded page with its page number,
 * or the single order that was cancelled or removed.
 */
package com.elvelin.framework.myself.custom.order.list;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.myself.custom.order.PayoffOrderEntity;

import java.util.List;

/**
 * 买单订单列表：分页加载、取消与删除订单。
 */
public interface PayOffOrderListContract {

    interface View extends BaseView<Presenter> {
        void updateList(List<PayoffOrderEntity> data, int page);

        void onCancleSuccess(PayoffOrderEntity item);

        void onRemoveSuccess(PayoffOrderEntity item);
    }

    interface Presenter extends BasePresenter {
        void getOrderList(String userId, int pageIndex, int orderStatus, int pageSize);

        void removeOrder(String userId, PayoffOrderEntity orderEntity);

        void cancelOrder(String userId, PayoffOrderEntity orderEntity);
    }
}
