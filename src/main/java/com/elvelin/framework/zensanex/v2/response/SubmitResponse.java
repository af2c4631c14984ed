/*
 * Response wrapper whose Data field carries one SubmitEntity besides the BaseResponse fields.
 */
package com.elvelin.framework.zensanex.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.zensanex.v2.response.entity.SubmitEntity;

public class SubmitResponse extends BaseResponse {

    public SubmitEntity Data;
}
