/*
 * Response wrapper whose Data field holds a list of shop storage entities.
 */
package com.elvelin.framework.cashier.v2.response;

import com.elvelin.framework.cashier.v2.response.entity.ShopStorageEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class ShopStorageResponse extends BaseResponse {
    public List<ShopStorageEntity> Data;
}
