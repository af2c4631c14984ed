/*
 * Extends BaseResponse with a public Data list of CommissionTableEntity rows; Data stays null
 * unless populated.
 */
package com.elvelin.framework.myself.commission.entity.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.commission.entity.CommissionTableEntity;

import java.util.List;

public class CommissionTableResponse extends BaseResponse {

    public List<CommissionTableEntity> Data;


}
