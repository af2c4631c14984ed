/*
 * Response for an order-manager detail request, carrying its detail entities in the Data list.
 */
package com.elvelin.framework.myshop.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myshop.entity.OrderManagerDetailEntity;

import java.util.List;

public class OrderManagerDetailResponse extends BaseResponse{
	
	public List<OrderManagerDetailEntity> Data;
}
