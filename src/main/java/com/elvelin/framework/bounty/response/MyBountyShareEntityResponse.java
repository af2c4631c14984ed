/*
 * Response wrapper whose Data field holds a list of BountyShareEntity records on top of the
 * BaseResponse fields.
 */
package com.elvelin.framework.bounty.response;

import com.elvelin.framework.bounty.entiy.BountyShareEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class MyBountyShareEntityResponse extends BaseResponse {

	public List<BountyShareEntity> Data;

}
