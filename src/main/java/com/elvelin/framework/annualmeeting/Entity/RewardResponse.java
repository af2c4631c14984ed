/*
 * Extends BaseResponse with a Data field carrying one RewardListEntity payload.
 */
package com.elvelin.framework.annualmeeting.Entity;

import com.elvelin.framework.http.BaseResponse;

public class RewardResponse extends BaseResponse {
    public RewardListEntity Data;
}
