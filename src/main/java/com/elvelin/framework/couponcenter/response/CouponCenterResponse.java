/*
 * Response envelope whose Data field carries a list of CouponCenterEntity items on top of
 * BaseResponse.
 */
package com.elvelin.framework.couponcenter.response;

import com.elvelin.framework.couponcenter.entity.CouponCenterEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class CouponCenterResponse extends BaseResponse {

    public List<CouponCenterEntity> Data;
}
