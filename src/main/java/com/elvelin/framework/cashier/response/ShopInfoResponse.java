/*
 * Response extending BaseResponse whose Data field holds one ShopInfoEntity.
 */
package com.elvelin.framework.cashier.response;

import com.elvelin.framework.cashier.response.entity.ShopInfoEntity;
import com.elvelin.framework.http.BaseResponse;

public class ShopInfoResponse extends BaseResponse {

    public ShopInfoEntity Data;
}
