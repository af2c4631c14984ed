/*
 * Response carrying one GoodsEntity in Data, where GoodsResponse carries a list of them.
 */
package com.elvelin.framework.belvonia.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;

public class GoodResponse extends BaseResponse {
    public GoodsEntity Data;
}
