/*
 * Response extending BaseResponse whose Data field holds one StreamDetailEntity.
 */
package com.elvelin.framework.cashier.response;

import com.elvelin.framework.cashier.response.entity.StreamDetailEntity;
import com.elvelin.framework.http.BaseResponse;

public class StreamDetailResponse extends BaseResponse {

    public StreamDetailEntity Data;
}
