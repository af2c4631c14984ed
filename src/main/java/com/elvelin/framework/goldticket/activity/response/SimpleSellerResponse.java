/*
 * Response wrapper whose Data field carries one seller's id, nickname and phone number.
 */
package com.elvelin.framework.goldticket.activity.response;

import com.elvelin.framework.goldticket.activity.entity.SimpleSellerEntity;
import com.elvelin.framework.http.BaseResponse;

public class SimpleSellerResponse extends BaseResponse {

	public SimpleSellerEntity Data;
	
}
