/*
 * Response wrapper whose Data field holds one electronic coupon data entity.
 */
package com.elvelin.framework.cashier.v2.response;

import com.elvelin.framework.cashier.v2.response.entity.ECouponDataEntity;
import com.elvelin.framework.http.BaseResponse;

public class ECouponListResponse extends BaseResponse {
    public ECouponDataEntity Data;
}
