/*
 * Response extending BaseResponse whose Data field is a list of ShopInfodyEntity records.
 */
package com.elvelin.framework.cashier.response;

import com.elvelin.framework.cashier.response.entity.ShopInfodyEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class ShopInfodyResponse extends BaseResponse {

    public List<ShopInfodyEntity> Data;
}
