/*
 * Response envelope whose Data field carries a list of CouponCenterSubEntity items, extending
 * BaseResponse.
 */
package com.elvelin.framework.couponcenter.response;

import com.elvelin.framework.couponcenter.entity.CouponCenterSubEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class CouponCenterSubResponse extends BaseResponse {

    public List<CouponCenterSubEntity> Data;
}
