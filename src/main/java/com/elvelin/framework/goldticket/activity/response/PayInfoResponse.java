/*
 * Response wrapper whose Data field carries the fee rules held in PayInfoEntity.
 */
package com.elvelin.framework.goldticket.activity.response;

import com.elvelin.framework.goldticket.activity.entity.PayInfoEntity;
import com.elvelin.framework.http.BaseResponse;

public class PayInfoResponse extends BaseResponse
{
	public PayInfoEntity Data;
}
