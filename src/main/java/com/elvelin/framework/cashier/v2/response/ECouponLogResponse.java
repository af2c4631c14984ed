/*
 * Response wrapper whose Data field holds a list of electronic coupon log entries.
 */
package com.elvelin.framework.cashier.v2.response;

import com.elvelin.framework.cashier.v2.response.entity.ECouponLogEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class ECouponLogResponse extends BaseResponse {
    public List<ECouponLogEntity> Data;
}
