/*
 * Response for shared goods; Data holds a single ShareGoodsEntity on top of the BaseResponse
 * fields.
 */
package com.elvelin.framework.belvonia.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.belvonia.ui.v2.entity.ShareGoodsEntity;

/**
 * 分享商品
 */

public class ShareGoodsResponse extends BaseResponse {
    public ShareGoodsEntity Data;
}
