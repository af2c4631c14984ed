/*
 * Response wrapper whose Data field carries one ProfitInfoEntity besides the BaseResponse fields.
 */
package com.elvelin.framework.zensanex.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.zensanex.v2.response.entity.ProfitInfoEntity;

public class ProfitResponse extends BaseResponse {

    public ProfitInfoEntity Data;
}
