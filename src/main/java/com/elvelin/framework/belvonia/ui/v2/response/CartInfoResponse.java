/*
 * Response whose Data holds cart product entries as a nested list of lists, on top of the
 * BaseResponse fields.
 */
package com.elvelin.framework.belvonia.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.belvonia.ui.v2.entity.ProductCartInfoEntity;

import java.util.List;

/**
 * 购物车信息Response
 */

public class CartInfoResponse extends BaseResponse {
    public List<List<ProductCartInfoEntity>> Data;
}
