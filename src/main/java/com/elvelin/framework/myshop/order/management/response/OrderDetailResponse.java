/*
 * Defines the response type for an order-detail request, carrying its order detail entities in
 * Data.
 */
package com.elvelin.framework.myshop.order.management.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myshop.entity.OrderDetailEntity;

import java.util.List;

public class OrderDetailResponse extends BaseResponse {
    public List<OrderDetailEntity> Data;
}
