/*
 * Response wrapper whose Data field carries one GoodsTypeData besides the BaseResponse fields.
 */
package com.elvelin.framework.zensanex.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.zensanex.v2.response.entity.GoodsTypeData;

public class GoodsTypeResponse extends BaseResponse {

    public GoodsTypeData Data;
}
