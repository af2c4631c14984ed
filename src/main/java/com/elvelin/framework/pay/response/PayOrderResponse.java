/*
 * Response whose Data holds one order's header as an OrderHead together with its products as a
 * list of ProductEntity.
 */
package com.elvelin.framework.pay.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pay.entity.OrderHead;
import com.elvelin.framework.pay.entity.ProductEntity;

import java.io.Serializable;
import java.util.List;

public class PayOrderResponse extends BaseResponse {
    public PayOrderEntity Data;

    public class PayOrderEntity implements Serializable {
        public List<ProductEntity> products;
        public OrderHead order_head;
    }
}
