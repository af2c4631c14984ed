/*
 * Response carrying one StageInfoEntity in Data alongside the BaseResponse fields.
 */
package com.elvelin.framework.belvonia.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.belvonia.ui.v2.entity.StageInfoEntity;

public class StageResponse extends BaseResponse {
    public StageInfoEntity Data;
}
