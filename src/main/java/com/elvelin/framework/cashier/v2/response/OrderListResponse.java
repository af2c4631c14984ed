/*
 * Response wrapper whose Data field holds one order list data entity.
 */
package com.elvelin.framework.cashier.v2.response;

import com.elvelin.framework.cashier.v2.response.entity.OrderDataEntity;
import com.elvelin.framework.http.BaseResponse;

public class OrderListResponse extends BaseResponse {
    public OrderDataEntity Data;
}
