/*
 * Response type extending BaseResponse whose Data holds one OrderState value.
 */
package com.elvelin.framework.cashier.response;

import com.elvelin.framework.cashier.response.entity.OrderState;
import com.elvelin.framework.http.BaseResponse;

public class OrderStateResponse extends BaseResponse {
    public OrderState Data;
}
