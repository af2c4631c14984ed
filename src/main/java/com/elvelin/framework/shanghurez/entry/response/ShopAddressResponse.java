/*
 * Response type extending BaseResponse whose Data field carries a list of ShopAddressEntity
 * records.
 */
package com.elvelin.framework.shanghurez.entry.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.shanghurez.entry.ShopAddressEntity;

import java.util.List;

public class ShopAddressResponse extends BaseResponse {
    public List<ShopAddressEntity> Data;
}
