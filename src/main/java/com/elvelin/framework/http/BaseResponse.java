/*
 * Base for every reply type here, holding a string Code and a Message, with "0000" as the success
 * code.
 */
package com.elvelin.framework.http;

import android.text.TextUtils;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    public static String CODE_SUCCESS = "0000";

    /**
     * 返回码
     */
    public String Code;
    /**
     * 返回消息
     */
    public String Message;

    /**
     * 成功返回
     */
    public static BaseResponse success() {
        BaseResponse bean = new BaseResponse();
        bean.Code = CODE_SUCCESS;
        return bean;
    }

    /**
     * 获取返回状态
     */
    public boolean isSuccess() {
        // True only when Code equals CODE_SUCCESS exactly, so a null or empty Code gives false.
        return !TextUtils.isEmpty(Code) && TextUtils.equals(Code, CODE_SUCCESS);
    }
}
