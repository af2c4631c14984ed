/*
 * Serializable message record read by MessageListAdapter, where type and flag pick the tap route,
 * and link, entity, state and id feed it.
 */
package com.elvelin.framework.message.entity;

import java.io.Serializable;

public class MessageEntity implements Serializable {

    public String action;
    public int type;
    public int flag;
    public int format;
    public String id;
    public String timestamp;
    public String title;
    public String content;
    public String sender;
    public String receiver;
    public long timeMillis;
    public int status;
    public String imgurl;
    public String link;
    public String entity;
    public String state;
    public String gid;
}
