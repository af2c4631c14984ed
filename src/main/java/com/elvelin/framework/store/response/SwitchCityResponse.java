/*
 * Response for the city picker, carrying grouped, hot and browsed city lists.
 */
package com.elvelin.framework.store.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.store.response.entity.CityDataEntity;

public class SwitchCityResponse extends BaseResponse{
    public CityDataEntity Data;
}
