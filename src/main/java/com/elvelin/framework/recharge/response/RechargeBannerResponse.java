/*
 * Response body carrying a list of MainPageEntity items in its Data field.
 */
package com.elvelin.framework.recharge.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.entity.MainPageEntity;

import java.util.List;

public class RechargeBannerResponse extends BaseResponse {
    public List<MainPageEntity> Data;
}
