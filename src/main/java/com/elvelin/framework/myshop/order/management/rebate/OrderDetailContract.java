/*
 * The rebate order detail view receives the loaded Data from a presenter that is asked to fetch it
 * by order id.
 */
package com.elvelin.framework.myshop.order.management.rebate;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.RebateOrderDetailResponse;

/**
 * 返利订单详情
 */
public interface OrderDetailContract {

    interface View extends BaseView<Presenter> {
        void onGotOrderDetail(RebateOrderDetailResponse.Data data);
    }

    interface Presenter extends BasePresenter {
        void getOrderDetail(String orderId);
    }
}
