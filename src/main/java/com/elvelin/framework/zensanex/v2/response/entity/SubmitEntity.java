/*
 * The Data payload of SubmitResponse, holding a wechat string and a message.
 */
package com.elvelin.framework.zensanex.v2.response.entity;

import java.io.Serializable;

public class SubmitEntity implements Serializable {

    public String wechat;
    public String msg;
}
