/*
 * Extends BaseResponse with a Data field holding one customer count-and-list object.
 */
package com.elvelin.framework.custom.response;

import com.elvelin.framework.custom.entity.CustomerDataEntity;
import com.elvelin.framework.http.BaseResponse;

public class CustomerResponse extends BaseResponse {
    public CustomerDataEntity Data;
}
