/*
 * Response wrapper whose Data field holds a list of promotion information entities.
 */
package com.elvelin.framework.cashier.v2.response;

import com.elvelin.framework.cashier.v2.response.entity.PromotionInfoEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class PromotionInfoResponse extends BaseResponse {
    public List<PromotionInfoEntity> Data;
}
