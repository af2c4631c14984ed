/*
 * Adds a UserEntity Data payload, the same user type that AlipayAuthTask loads.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;

public class SellerBasicInfoResponse extends BaseResponse{
	public UserEntity Data;
}
