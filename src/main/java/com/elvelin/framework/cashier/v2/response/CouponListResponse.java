/*
 * Response wrapper whose Data field holds one coupon list data entity.
 */
package com.elvelin.framework.cashier.v2.response;

import com.elvelin.framework.cashier.v2.response.entity.CouponDataEntity;
import com.elvelin.framework.http.BaseResponse;

/**
 * Data holds a paged or grouped coupon data entity rather than a bare list.
 */
public class CouponListResponse extends BaseResponse {
    public CouponDataEntity Data;
}
