/*
 * Response for goods details; Data carries a single GoodsInfoEntity next to the BaseResponse
 * fields.
 */
package com.elvelin.framework.belvonia.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsInfoEntity;

/**
 * 商品详情
 */

public class GoodsInfoResponse extends BaseResponse {
    public GoodsInfoEntity Data;
}
