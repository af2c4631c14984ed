/*
 * Extends BaseResponse with a Data field holding one detail object, a customer count and contacts.
 */
package com.elvelin.framework.custom.response;

import com.elvelin.framework.custom.entity.StatisticsDetailEntity;
import com.elvelin.framework.http.BaseResponse;

public class StatisticsDetailResponse extends BaseResponse {
    public StatisticsDetailEntity Data;
}
