/*
 * The Data payload of AuthStateResponse: an image count and a state code.
 */
package com.elvelin.framework.zensanex.v2.response.entity;

import java.io.Serializable;

public class AuthStateEntity implements Serializable {

    public int img_number; //授权图片数
    public int state;      //判断标识
}
