/*
 * Adds a typed StageAmountEntity payload, Data, to the BaseResponse envelope.
 */
package com.elvelin.framework.stage.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.stage.entity.StageAmountEntity;

public class StageAmountResponse extends BaseResponse {
    public StageAmountEntity Data;
}
