/*
 * Response type extending BaseResponse whose Data holds one VipEntity.
 */
package com.elvelin.framework.cashier.response;

import com.elvelin.framework.cashier.response.entity.VipEntity;
import com.elvelin.framework.http.BaseResponse;

public class VipResponse extends BaseResponse {
    public VipEntity Data;
}
