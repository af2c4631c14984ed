/*
 * Carries the store main page data, grouped by province, as the response payload.
 */
package com.elvelin.framework.store.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.store.response.entity.StoreMainData;

public class StoreMainResponse extends BaseResponse {
    public StoreMainData Data;
}
