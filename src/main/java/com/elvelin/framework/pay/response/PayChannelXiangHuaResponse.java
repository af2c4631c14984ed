/*
 * Response whose Data payload is a single StageEntity rather than a list of channels.
 */
package com.elvelin.framework.pay.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.stage.entity.StageEntity;

public class PayChannelXiangHuaResponse extends BaseResponse{
    public StageEntity Data;
}
