/*
 * Response model whose Data holds a flat list of messages, with every message field kept as a
 * String.
 */
package com.elvelin.framework.message_v3.entity;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class MessageListRes extends BaseResponse {
    public List<Message> Data;

    /**
     * Also used as the element type of each group's dt list in ClassifiedMessageListRes.
     */
    public static class Message implements Serializable {
        public String id;
        public String name;
        public String title;
        public String alert;
        public String alias;
        public String islink;
        public String orderid;
        public String sendtime;
        public String ordersource;
    }
}
