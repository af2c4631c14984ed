/*
 * Response wrapper whose Data field holds a single order detail entity.
 */
package com.elvelin.framework.cashier.v2.response;

import com.elvelin.framework.cashier.v2.response.entity.OrderDetailEntity;
import com.elvelin.framework.http.BaseResponse;

public class OrderDetailResponse extends BaseResponse {
    public OrderDetailEntity Data;
}
