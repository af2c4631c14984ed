/*
 * Serializable message with creation time, content and receiver.
 */
package com.elvelin.framework.message.entity;

import java.io.Serializable;

public class SchoolMsgEntity implements Serializable {

    public String createTime;
    public String content;
    public String receiver;
}
