/*
 * Response wrapper that adds a VipTypeData payload, Data, to BaseResponse.
 */
package com.elvelin.framework.vip.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.vip.entity.VipTypeData;

public class VipTypeResponse extends BaseResponse {
    public VipTypeData Data;
}
