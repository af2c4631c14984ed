/*
 * Serializable message-centre item that holds a total count, an icon, content and a type as
 * strings. Each field is public and also reachable through a plain getter and setter; setType
 * writes the capitalised Type field.
 */
package com.elvelin.framework.entry;

import java.io.Serializable;

/**
 * 消息中心的实体类
 */

public class MessageEntity implements Serializable {

    // 消息总数
    public String messum;
    // 消息图标
    public String icon;
    // 消息内容
    public String content;
    // 消息类型
    public String Type;

    public String getMessum() {
        return messum;
    }

    public void setMessum(String messum) {
        this.messum = messum;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

}
