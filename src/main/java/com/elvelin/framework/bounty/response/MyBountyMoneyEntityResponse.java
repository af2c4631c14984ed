/*
 * Response wrapper whose Data field holds a list of RewardTaskAppEntity records on top of the
 * BaseResponse fields.
 */
package com.elvelin.framework.bounty.response;

import com.elvelin.framework.bounty.entiy.RewardTaskAppEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class MyBountyMoneyEntityResponse extends
		BaseResponse {
	public List<RewardTaskAppEntity> Data ;
}
