/*
 * Response extending BaseResponse whose Data field carries the bounty publishing configuration of
 * minimum amount and types.
 */
package com.elvelin.framework.ixsania.activity.newtask.response;

import com.elvelin.framework.ixsania.activity.newtask.entity.RewardTaskTypeEntity;
import com.elvelin.framework.http.BaseResponse;

public class RewardTaskTypeResponse extends BaseResponse {

    public RewardTaskTypeEntity Data;
}
