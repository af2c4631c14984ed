/*
 * Response wrapper whose Data field carries the gold ticket payload on top of BaseResponse.
 */
package com.elvelin.framework.goldticket.activity.response;

import com.elvelin.framework.goldticket.activity.entity.GoldTicketEntity;
import com.elvelin.framework.http.BaseResponse;

public class GoldTicketResponse extends BaseResponse
{
	public GoldTicketEntity Data;
}
