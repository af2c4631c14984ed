/*
 * Response that adds to BaseResponse a single MsgInfoEntity in Data.
 */
package com.elvelin.framework.message.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.message.entity.MsgInfoEntity;

public class MsgInfoResponse extends BaseResponse {
    public MsgInfoEntity Data;
}
