/*
 * Response wrapper whose Data field holds a single order entity.
 */
package com.elvelin.framework.cashier.v2.response;

import com.elvelin.framework.cashier.v2.response.entity.OrderEntity;
import com.elvelin.framework.http.BaseResponse;

public class OrderResponse extends BaseResponse {
    public OrderEntity Data;
}
