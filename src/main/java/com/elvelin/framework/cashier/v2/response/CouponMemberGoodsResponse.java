/*
 * Response wrapper whose Data field holds the coupon member goods entity.
 */
package com.elvelin.framework.cashier.v2.response;

import com.elvelin.framework.cashier.v2.response.entity.CouponMemberGoodsEntity;
import com.elvelin.framework.http.BaseResponse;

public class CouponMemberGoodsResponse extends BaseResponse {
    public CouponMemberGoodsEntity Data;
}
