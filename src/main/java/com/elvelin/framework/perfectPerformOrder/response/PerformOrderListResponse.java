/*
 * Reply envelope for the perform-order list: the BaseResponse fields plus Data, the list of
 * returned orders.
 */
package com.elvelin.framework.perfectPerformOrder.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.perfectPerformOrder.entity.PerformOrderListEntity;

import java.util.List;

public class PerformOrderListResponse extends BaseResponse{

    public List<PerformOrderListEntity> Data;
}
