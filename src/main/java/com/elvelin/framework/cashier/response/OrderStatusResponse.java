/*
 * Response type extending BaseResponse whose Data holds one OrderStatus value.
 */
package com.elvelin.framework.cashier.response;

import com.elvelin.framework.cashier.response.entity.OrderStatus;
import com.elvelin.framework.http.BaseResponse;

public class OrderStatusResponse extends BaseResponse {
    public OrderStatus Data;
}
