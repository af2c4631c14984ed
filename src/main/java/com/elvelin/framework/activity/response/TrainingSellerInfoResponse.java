/*
 * Response whose Data holds one TrainingSellerInfoEntity record.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.activity.entity.TrainingSellerInfoEntity;
import com.elvelin.framework.http.BaseResponse;

/**
 * 教育培训
 */
public class TrainingSellerInfoResponse extends BaseResponse {

    public TrainingSellerInfoEntity Data;
}
