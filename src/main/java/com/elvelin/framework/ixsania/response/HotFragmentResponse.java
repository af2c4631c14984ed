package com.elvelin.framework.ixsania.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.ixsania.activity.newtask.entity.RewardTaskEntity;

import java.util.ArrayList;

/**
 * Response wrapper for the bounty task lists (hot, new, all): a list of RewardTaskEntity in Data.
 */
public class HotFragmentResponse extends BaseResponse {

    public ArrayList<RewardTaskEntity> Data;
}
