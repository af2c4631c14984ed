/*
 * Response for the goods list; Data holds GoodsEntity items, the same entity GoodResponse carries
 * singly.
 */
package com.elvelin.framework.belvonia.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;

import java.util.List;

/**
 * 获取商品列表Response
 */

public class GoodsResponse extends BaseResponse {
    public List<GoodsEntity> Data;
}
