/*
 * Adds a typed StageStateEntity payload, Data, to the BaseResponse envelope.
 */
package com.elvelin.framework.stage.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.stage.entity.StageStateEntity;

public class StageStateResponse extends BaseResponse {
    public StageStateEntity Data;
}
