package com.elvelin.framework.recharge.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.recharge.entity.Carrier;

//CU : 联通
//CM : 移动
//CT : 电信
public class CarrierResponse extends BaseResponse {
    /**
     * Data.carrier holds CU, CM or CT as listed above.
     */
    public Carrier Data;
}
