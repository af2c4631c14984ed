/*
 * Response wrapper whose Data field holds a list of BountyNewEntity records on top of the
 * BaseResponse fields.
 */
package com.elvelin.framework.bounty.response;

import com.elvelin.framework.bounty.entiy.BountyNewEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class MyBountyNewEntityResponse extends BaseResponse {

	public List<BountyNewEntity> Data;

}
