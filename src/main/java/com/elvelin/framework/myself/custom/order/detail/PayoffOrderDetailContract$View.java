/*
 * Callbacks the presenter makes on the order detail screen: show a loaded order and report a
 * successful removal or cancellation. The constants are request codes for the loading callbacks.
 */
package com.elvelin.framework.myself.custom.order.detail;

import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.myself.custom.order.PayoffOrderEntity;

public interface PayoffOrderDetailContract$View extends BaseView<PayoffOrderDetailContract$Presenter> {
    int REQ_CODE_GET_ORDER_DETAIL = 1;
    int REQ_CODE_ORDER_REMOVE = 4;
    int REQ_CODE_ORDER_CANCLE = 6;
    int REQ_CODE_ORDER_LOGISTIC = 7;
    void updateView(PayoffOrderEntity order);
    void onRemoveSuccess(PayoffOrderEntity entity);
    void onCancleSuccess(PayoffOrderEntity entity);
}
