/*
 * Response carrying a single OrderAccountEntity in Data on top of the BaseResponse fields.
 */
package com.elvelin.framework.belvonia.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.belvonia.ui.v2.entity.OrderAccountEntity;

public class OrderAccountResponse extends BaseResponse {
    public OrderAccountEntity Data;
}
