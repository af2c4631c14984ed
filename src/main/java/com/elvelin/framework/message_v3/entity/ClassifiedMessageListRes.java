/*
 * Response model for messages grouped by push type, where each group carries its type code,
 * display name, unread count and a list of messages.
 */
package com.elvelin.framework.message_v3.entity;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ClassifiedMessageListRes extends BaseResponse {
    public List<ClassifiedMessage> Data;

    public static class ClassifiedMessage implements Serializable {
        public int pushtype;
        public String pushtypename;
        public int noreadcount;
        public List<MessageListRes.Message> dt;
    }
}
