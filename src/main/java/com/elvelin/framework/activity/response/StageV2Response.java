/*
 * Response whose Data holds the list of StageV2Entity items.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.activity.entity.StageV2Entity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class StageV2Response extends BaseResponse {

    public List<StageV2Entity> Data;
}
