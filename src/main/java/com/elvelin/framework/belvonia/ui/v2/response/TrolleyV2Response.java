/*
 * Response for the cart list; Data is a flat list of TrolleyV2Entity, unlike the nested cart
 * responses.
 */
package com.elvelin.framework.belvonia.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.belvonia.ui.v2.entity.TrolleyV2Entity;

import java.util.List;

/**
 * 获取购物车列表
 */

public class TrolleyV2Response extends BaseResponse {
    public List<TrolleyV2Entity> Data;
}
