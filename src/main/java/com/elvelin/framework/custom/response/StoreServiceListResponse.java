/*
 * Extends BaseResponse with a Data list of store-service rows; the field stays null until
 * assigned.
 */
package com.elvelin.framework.custom.response;

import com.elvelin.framework.custom.entity.StoreServiceEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class StoreServiceListResponse extends BaseResponse {
    public List<StoreServiceEntity> Data;
}
