/*
 * Response that adds to BaseResponse a Data list of ConversationNewEntity items.
 */
package com.elvelin.framework.message.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.message.entity.ConversationNewEntity;

import java.util.List;

public class ConversationNewResponse extends BaseResponse {
    public List<ConversationNewEntity> Data;
}
