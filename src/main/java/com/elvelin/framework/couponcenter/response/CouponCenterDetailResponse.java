/*
 * Response envelope adding a CouponCenterDetailEntity payload in Data to the fields inherited from
 * BaseResponse.
 */
package com.elvelin.framework.couponcenter.response;

import com.elvelin.framework.couponcenter.entity.CouponCenterDetailEntity;
import com.elvelin.framework.http.BaseResponse;

public class CouponCenterDetailResponse extends BaseResponse {

    public CouponCenterDetailEntity Data;
}
