/*
 * Response extending BaseResponse whose Data field is a list of StageEntity records.
 */
package com.elvelin.framework.cashier.response;

import com.elvelin.framework.cashier.response.entity.StageEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class StageResponse extends BaseResponse {

    public List<StageEntity> Data;


}
