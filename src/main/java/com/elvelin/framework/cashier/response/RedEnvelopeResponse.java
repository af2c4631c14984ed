/*
 * Response extending BaseResponse whose Data field is a list of RedEnvelopeEntity records.
 */
package com.elvelin.framework.cashier.response;

import com.elvelin.framework.cashier.response.entity.RedEnvelopeEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class RedEnvelopeResponse extends BaseResponse {

    public List<RedEnvelopeEntity> Data;
}
