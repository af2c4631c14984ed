/*
 * Wraps a single store record as the Data payload of a base HTTP response.
 */
package com.elvelin.framework.store.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.store.response.entity.StoreEntity;

public class StoreDetailResponse extends BaseResponse {
    public StoreEntity Data;
}
