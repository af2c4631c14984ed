/*
 * Extends BaseResponse with a Data field that combines top totals and a list of statistic entries.
 */
package com.elvelin.framework.custom.response;

import com.elvelin.framework.custom.entity.StatisticsDataEntity;
import com.elvelin.framework.http.BaseResponse;

public class StatisticsResponse extends BaseResponse {
    public StatisticsDataEntity Data;
}
