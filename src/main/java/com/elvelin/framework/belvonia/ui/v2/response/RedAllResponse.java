/*
 * Red packet data response; Data carries one RedAllEntity beside the BaseResponse fields.
 */
package com.elvelin.framework.belvonia.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.belvonia.ui.v2.entity.RedAllEntity;

/**
 * 红包数据
 */

public class RedAllResponse extends BaseResponse {
    public RedAllEntity Data;
}
