package com.elvelin.framework.recharge.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.recharge.entity.RechargeRecordEntity;

import java.util.List;

public class RechargeRecordResponse extends BaseResponse {
    /**
     * One entry per recharge order, in the shape of RechargeRecordEntity.
     */
    public List<RechargeRecordEntity> Data;
}
