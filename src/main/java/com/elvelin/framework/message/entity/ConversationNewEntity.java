/*
 * Serializable conversation item with type, title, date, count, content, goods id and link.
 */
package com.elvelin.framework.message.entity;

import java.io.Serializable;

public class ConversationNewEntity implements Serializable {
    public String type;
    public String title;
    public String Rdate;
    public int mcount;
    public String content;
    public String gid;
    public String link_url;
}
