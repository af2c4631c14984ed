/*
 * Response wrapper whose Data pairs an order detail record with the selected gold stamp, both held
 * in a nested serializable class.
 */
package com.elvelin.framework.goldticket.activity.response;

import com.elvelin.framework.goldticket.activity.entity.GoldStampEntity;
import com.elvelin.framework.goldticket.activity.entity.OrderDetlEntity;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class OrderDetailResponse extends BaseResponse
{

	public OrderDetailEntity Data;

	public class OrderDetailEntity implements Serializable
	{
		public OrderDetlEntity order_detl;
		// 所选金票
		public GoldStampEntity goldstamp;
	}
}
