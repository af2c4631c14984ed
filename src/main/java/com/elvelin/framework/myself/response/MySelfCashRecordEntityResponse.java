/*
 * BaseResponse subtype whose Data field holds a list of MySelfCashRecordEntity rows, null until
 * assigned.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.guide.entry.MySelfCashRecordEntity;

import java.util.List;

public class MySelfCashRecordEntityResponse extends BaseResponse{

    public List<MySelfCashRecordEntity> Data;
}
