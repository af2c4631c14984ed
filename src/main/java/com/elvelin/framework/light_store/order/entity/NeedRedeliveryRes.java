/*
 * Response type whose Data wraps one boolean flag, is_repeat, on top of the BaseResponse fields.
 */
package com.elvelin.framework.light_store.order.entity;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class NeedRedeliveryRes extends BaseResponse{

    public Data Data;


    public static class Data implements Serializable {
        public boolean is_repeat;
    }
}
