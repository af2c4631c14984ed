/*
 * Adds a typed StageWebpayDataEntity payload, Data, to the BaseResponse envelope for web-pay.
 */
package com.elvelin.framework.stage.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.stage.entity.StageWebpayDataEntity;

public class StageWebpayResponse extends BaseResponse {
    public StageWebpayDataEntity Data;
}
