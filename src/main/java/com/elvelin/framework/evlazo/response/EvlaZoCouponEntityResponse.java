/*
 * Response wrapper adding a list of coupon entries as Data to the inherited BaseResponse fields.
 */
package com.elvelin.framework.evlazo.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.evlazo.entry.EvlaZoCouponEntry;

import java.util.List;

/**
 * 积分商城的优惠券实体类
 */

public class EvlaZoCouponEntityResponse extends BaseResponse {
    public List<EvlaZoCouponEntry> Data;
}
