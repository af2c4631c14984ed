/*
 * Response type extending BaseResponse whose Data field holds the reward count and URL.
 */
package com.elvelin.framework.red_envelope.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.red_envelope.entity.RewardEntity;

public class RewardResponse extends BaseResponse {
    public RewardEntity Data;
}
