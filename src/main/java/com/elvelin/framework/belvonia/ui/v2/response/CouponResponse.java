/*
 * Response whose Data wraps a single CouponEntity inside the nested MaxCoupon holder, so callers
 * read it as Data.maxCoupon.
 */
package com.elvelin.framework.belvonia.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.belvonia.ui.v2.entity.CouponEntity;

import java.io.Serializable;

public class CouponResponse extends BaseResponse {
    public MaxCoupon Data;

    public class MaxCoupon implements Serializable {
        public CouponEntity maxCoupon;
    }
}
