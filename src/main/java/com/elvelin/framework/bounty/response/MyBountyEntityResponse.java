/*
 * Response wrapper whose Data field holds a list of BountyEntity records on top of the
 * BaseResponse fields.
 */
package com.elvelin.framework.bounty.response;

import com.elvelin.framework.bounty.entiy.BountyEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class MyBountyEntityResponse extends BaseResponse {

	public List<BountyEntity> Data;

}
