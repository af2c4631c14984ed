package com.elvelin.framework.recharge.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.recharge.entity.RechargeEntity;

import java.util.List;

public class RechargeResponse extends BaseResponse {
    /**
     * One entry per amount option, in the shape of RechargeEntity.
     */
    public List<RechargeEntity> Data;
}
