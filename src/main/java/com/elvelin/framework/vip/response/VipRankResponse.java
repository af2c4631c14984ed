/*
 * Response wrapper that adds a VipRankDataEntity payload, Data, to BaseResponse.
 */
package com.elvelin.framework.vip.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.vip.entity.VipRankDataEntity;

public class VipRankResponse extends BaseResponse {
    public VipRankDataEntity Data;

}
