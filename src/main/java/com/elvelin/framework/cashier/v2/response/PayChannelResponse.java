/*
 * Response wrapper whose Data field holds a list of payment channel entities.
 */
package com.elvelin.framework.cashier.v2.response;

import com.elvelin.framework.cashier.v2.response.entity.PayChannelEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class PayChannelResponse extends BaseResponse {
    public List<PayChannelEntity> Data;
}
