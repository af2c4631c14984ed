/*
 * Response for the cart order list; Data is a nested list of CartEntity values added to
 * BaseResponse.
 */
package com.elvelin.framework.belvonia.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.belvonia.ui.v2.entity.CartEntity;

import java.util.List;

/**
 * 获取购物车订单列表 response
 */

public class CartResponse extends BaseResponse {
    public List<List<CartEntity>> Data;
}
