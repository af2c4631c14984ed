/*
 * Order submission response; Data carries one SubmitEntity along with the BaseResponse fields.
 */
package com.elvelin.framework.belvonia.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.belvonia.ui.v2.entity.SubmitEntity;

/**
 * 提交订单
 */

public class SubmitV2Response extends BaseResponse {
    public SubmitEntity Data;
}
