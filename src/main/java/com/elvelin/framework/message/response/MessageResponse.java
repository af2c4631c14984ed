/*
 * Response that adds to BaseResponse a Data list of SchoolMsgEntity items.
 */
package com.elvelin.framework.message.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.message.entity.SchoolMsgEntity;

import java.util.List;

public class MessageResponse extends BaseResponse {
    public List<SchoolMsgEntity> Data;

}
