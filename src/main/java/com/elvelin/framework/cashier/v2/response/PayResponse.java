/*
 * Response wrapper whose Data field holds a single pay entity.
 */
package com.elvelin.framework.cashier.v2.response;

import com.elvelin.framework.cashier.v2.response.entity.PayEntity;
import com.elvelin.framework.http.BaseResponse;

public class PayResponse extends BaseResponse {
    public PayEntity Data;
}
