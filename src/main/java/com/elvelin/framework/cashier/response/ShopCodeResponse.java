/*
 * Response extending BaseResponse whose Data field holds one ShopCodeEntity.
 */
package com.elvelin.framework.cashier.response;

import com.elvelin.framework.cashier.response.entity.ShopCodeEntity;
import com.elvelin.framework.http.BaseResponse;

public class ShopCodeResponse extends BaseResponse {

    public ShopCodeEntity Data;
}
