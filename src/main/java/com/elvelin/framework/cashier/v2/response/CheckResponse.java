/*
 * Response wrapper whose Data field holds a single check entity.
 */
package com.elvelin.framework.cashier.v2.response;

import com.elvelin.framework.cashier.v2.response.entity.CheckEntity;
import com.elvelin.framework.http.BaseResponse;

public class CheckResponse extends BaseResponse {
    public CheckEntity Data;
}
