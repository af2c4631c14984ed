/*
 * BaseResponse subtype whose Data field holds a list of MyCouponEntity items, null until assigned.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;

import java.util.List;

public class MyCouponEntityResponse extends BaseResponse {

    public List<MyCouponEntity> Data;
}
