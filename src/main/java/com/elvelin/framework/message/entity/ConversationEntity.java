/*
 * Serializable record for one conversation row: chat id, type, title, description, timestamps,
 * unread count, last message and icon.
 */
package com.elvelin.framework.message.entity;

import java.io.Serializable;

public class ConversationEntity implements Serializable {

    public String chatId;
    public int type;
    public String title;
    public String desc;
    public String timestamp;
    public long timeMillis;
    public int unread;
    public String message;
    public String icon;
}
