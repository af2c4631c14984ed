/*
 * Response body whose Data splits stores into two lists, as described by StoreNearData.
 */
package com.elvelin.framework.store.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.store.response.entity.StoreNearData;

/**
 * 关注的和附近的门店
 */
public class StoreNearResponse extends BaseResponse {
    public StoreNearData Data;
}
