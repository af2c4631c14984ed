/*
 * Response whose Data holds the list of main page V2 entities.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.activity.entity.MainPageV2Entity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class MainPageV2Response extends BaseResponse {

    public List<MainPageV2Entity> Data;
}
